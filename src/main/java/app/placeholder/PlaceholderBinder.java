/*
 * Scans a target object's declared fields for PlaceholderView and PlaceholderList annotations, and
 * wraps each annotated view in a ViewPlaceholder or ListPlaceholder. The builder sets timing and
 * colors, and build runs the scan, so options set after build don't reach placeholders already
 * made. Placeholders are kept in a SparseArray keyed by view id. start, stop and their tag
 * variants walk that array in key order. Annotation values of 0 fall back to the binder's own spec
 * and colors.
 */
package app.placeholder;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

public class PlaceholderBinder {
    /**
     * Default spec pairing the library drawable and layout, shared by every binder that keeps it.
     */
    static final PlaceholderSpec defaultSpec =  PlaceholderSpec.of(DrawableResources.placeholderDrawableRes, LayoutResources.placeholderLayoutRes);
    static final int defaultStartColorRes =  ColorResources.startColorRes;
    static final int defaultEndColorRes =  ColorResources.endColorRes;

    private Object target;
    private int repeatCount;

    /**
     * Keyed by view id, so fields whose views share an id keep only the last placeholder.
     */
    private SparseArray<Placeholder> placeholders = new SparseArray<>();

    /**
     * Animator timings in milliseconds: duration is one leg of the color swing, and delay is the
     * start delay.
     */
    private long duration = 500;
    private long delay = 100;

    private PlaceholderSpec spec = defaultSpec;
    private int startColorRes = defaultStartColorRes;
    private int endColorRes = defaultEndColorRes;

    private PlaceholderErrorListener errorListener = null;



    private PlaceholderBinder(Context context, Object target) {
        this.target = target;
    }


    private void createPlaceholders() {
        // Only the target's own class is scanned, not inherited fields.
        Field[] fields = target.getClass().getDeclaredFields();
        for (Field field : fields) {
            if (field.isAnnotationPresent(PlaceholderView.class)) {

                //VIEW PLACEHOLDER
                PlaceholderView annotation = field.getAnnotation(PlaceholderView.class);
                // Lets private fields be read.
                field.setAccessible(true);
                try {
                    // A field that is null or not a View throws inside this try. The error is
                    // reported, and the scan goes on with the next field.
                    View view = (View) field.get(target);
                    ViewPlaceholder viewPlaceholder = new ViewPlaceholder.ViewPlaceholderBuilder(view)
                            .setTag(annotation.tag())
                            .setSpec(annotation.placeholderDrawableResId() == 0 ? spec : PlaceholderSpec.ofDrawable(annotation.placeholderDrawableResId()))
                            .setColors(annotation.startColorResId() == 0 ? startColorRes : annotation.startColorResId(), annotation.endColorResId() == 0 ? endColorRes : annotation.endColorResId())
                            .createAnimator(duration, delay)
                            .build();

                    placeholders.append(viewPlaceholder.getViewId(), viewPlaceholder);
                } catch (Exception e) {
                    if (errorListener != null)
                        errorListener.error(e.getLocalizedMessage());
                    e.printStackTrace();
                }


            } else if (field.isAnnotationPresent(PlaceholderList.class)) {
                //LIST PLACEHOLDER
                PlaceholderList annotation = field.getAnnotation(PlaceholderList.class);
                field.setAccessible(true);
                try {
                    ViewGroup viewGroup = (ViewGroup) field.get(target);
                    // A custom layout builds a new spec, using the binder drawable when the
                    // annotation gives none. Without a layout, the binder spec is used and the
                    // annotation's drawable and view ids are ignored. A placeholderCount of 0
                    // means 5 copies.
                    ListPlaceholder listPlaceholder = new ListPlaceholder.ListPlaceholderBuilder(viewGroup)
                            .setTag(annotation.tag())
                            .setSpec(
                                    annotation.placeholderLayoutResId() == 0 ? spec : PlaceholderSpec.of(
                                            annotation.placeholderDrawableResId() == 0 ? spec.getDrawableResId() : annotation.placeholderDrawableResId(),
                                            annotation.placeholderLayoutResId(),
                                            annotation.placeholderLayoutViewIds()),
                                    annotation.placeholderCount() == 0 ? 5 : annotation.placeholderCount())
                            .setColors(annotation.startColorResId() == 0 ? startColorRes : annotation.startColorResId(), annotation.endColorResId() == 0 ? endColorRes : annotation.endColorResId())
                            .setOrientation(annotation.orientation())
                            .setDurationAndDelay(duration, delay)
                            .build();
                    placeholders.append(listPlaceholder.getViewId(), listPlaceholder);
                } catch (Exception e) {
                    if (errorListener != null)
                        errorListener.error(e.getLocalizedMessage());
                    e.printStackTrace();
                }
            }
        }
    }


    public void start() {
        startByTag(null);
    }

    /**
     * A null tag matches every placeholder. Otherwise tags are compared with equals, and the
     * annotations' default tag is the empty string.
     */
    public void startByTag(String tag) {
            for (int i = 0; i < placeholders.size(); i++) {
                if (tag == null || placeholders.valueAt(i).getTag().equals(tag))
                    placeholders.valueAt(i).start();
            }
    }


    public void stop() {
        stopByTag(null);
    }

    /**
     * Matches tags the same way as startByTag.
     */
    public void stopByTag(String tag) {
            for (int i = 0; i < placeholders.size(); i++) {
                if (tag == null || placeholders.valueAt(i).getTag().equals(tag))
                    placeholders.valueAt(i).stop();
            }
    }

    /**
     * Receives the localized message of each exception caught during the field scan, when one is
     * set.
     */
    public interface PlaceholderErrorListener {
        void error(String string);
    }


    /**
     * Setters change the binder directly, and build runs the scan.
     */
    public static class PlaceholderBinderBuilder {
        private PlaceholderBinder binder = null;

        public PlaceholderBinderBuilder(Context context, Object target) {
            binder = new PlaceholderBinder(context, target);
        }

        public PlaceholderBinder build() {
            binder.createPlaceholders();
            return binder;
        }

        /**
         * Replaces the default duration of 500 ms, while the delay stays 100 ms.
         */
        public PlaceholderBinderBuilder setRepeatAndDuration(int repeatCount, long duration) {
            binder.repeatCount = repeatCount;
            binder.duration = duration;
            return this;
        }

        public PlaceholderBinderBuilder setColors(int startColorRes, int endColorRes){
            binder.startColorRes = startColorRes;
            binder.endColorRes = endColorRes;
            return this;
        }

        /**
         * Keeps the current layout id, so list placeholders without their own layout still inflate
         * it.
         */
        public PlaceholderBinderBuilder setDrawableResId(int drawableResId){
            // A spec of the binder's own, so the shared default stays as it is.
            binder.spec = PlaceholderSpec.of(drawableResId, binder.spec.getLayoutResId());
            return this;
        }

    }
}
