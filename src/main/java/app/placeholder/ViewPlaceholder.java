/*
 * Animates one view between two colors by tinting a drawable and setting it as the view's
 * foreground on API 23 and later, or as its background before that. The constructor saves the
 * original drawable. The builder sets tag, spec and colors and then creates the animator, whose
 * updates call applyColor. setColors has to come before createAnimator, because the animator reads
 * the color ids when it is created. stop ends the animator and restores the saved drawable.
 */
package app.placeholder;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

class ViewPlaceholder extends Placeholder {

    private View view;

    private String tag;
    private PlaceholderSpec spec;
    private int startColorRes;
    private int endColorRes;

    private ValueAnimator animator;

    /**
     * Only one of these is saved, chosen by API level, and stop restores that one.
     */
    private Drawable foreground;
    private Drawable background;

    private ViewPlaceholder() {
    }

    private ViewPlaceholder(View view) {
        this.view = view;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            foreground = view.getForeground();
        else
            background = view.getBackground();
    }

    private void applyColor(int color) {
        Drawable drawable;
        // A spec drawable is loaded anew on every animation frame; otherwise the saved original
        // drawable gets the tint.
        if(spec.getDrawableResId()!=0)
            drawable = view.getResources().getDrawable(spec.getDrawableResId(), null);
        else
            drawable = foreground != null ? foreground : background;
        // SRC_ATOP paints the color only over the drawable's opaque pixels.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            view.setForeground(drawable);
        else
            view.setBackground(drawable);
    }

    @Override
    String getTag() {
        return tag;
    }

    @Override
    void start() {
        // Clicks are blocked while animating and re-enabled by stop.
        view.setClickable(false);
        animator.start();
    }

    @Override
    void stop() {
        view.setClickable(true);
        if (animator != null) {
            // Ending before the restore means no later frame repaints the tint over the original
            // drawable.
            animator.end();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            view.setForeground(foreground);
        else
            view.setBackground(background);
    }

    int getViewId(){
        return view.getId();
    }

    public static class ViewPlaceholderBuilder {
        private ViewPlaceholder placeholder = null;

        public ViewPlaceholderBuilder(View view) {
            placeholder = new ViewPlaceholder(view);
        }

        private void onAnimationUpdate(ValueAnimator animation) {
            placeholder.applyColor((Integer) animation.getAnimatedValue());
        }

        public ViewPlaceholder build() {
            return placeholder;
        }

        public ViewPlaceholderBuilder createAnimator(long duration, long delay) {
            // ArgbEvaluator blends the colors channel by channel, and REVERSE with INFINITE repeat
            // swings start, end, start without stopping. Example: with duration 500 and delay 100,
            // the animator waits 100 ms, then each leg takes 500 ms.
            ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(),
                    placeholder.view.getContext().getResources().getColor(placeholder.startColorRes),
                    placeholder.view.getContext().getResources().getColor(placeholder.endColorRes));
            animator.setDuration(duration);
            animator.setStartDelay(delay);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            // Each frame passes the blended color to applyColor.
            animator.addUpdateListener((animation) -> onAnimationUpdate(animation));
            placeholder.animator = animator;
            return this;
        }

        public ViewPlaceholderBuilder setColors(int startColorRes, int endColorRes) {
            placeholder.startColorRes = startColorRes;
            placeholder.endColorRes = endColorRes;
            return this;
        }

        public ViewPlaceholderBuilder setSpec(PlaceholderSpec spec) {
            placeholder.spec = spec;
            return this;
        }

        public ViewPlaceholderBuilder setTag(String tag) {
            placeholder.tag = tag;
            return this;
        }
    }
}
