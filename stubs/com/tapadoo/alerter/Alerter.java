/*
 * Stand-in for the Alerter library (com.tapadoo.alerter), which no registry here serves: only the
 * members that the app calls. It shows a banner with a title, a text or a progress bar at the top
 * of the activity for a given time.
 */
package com.tapadoo.alerter;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public final class Alerter {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static View current;

    private final Activity activity;
    private String title;
    private String text;
    private int backgroundColorRes;
    private boolean dismissable = true;
    private boolean progress;
    private long duration = 3000L;

    private Alerter(Activity activity) {
        this.activity = activity;
    }

    public static Alerter create(Activity activity) {
        return new Alerter(activity);
    }

    public Alerter setTitle(String title) {
        this.title = title;
        return this;
    }

    public Alerter setText(String text) {
        this.text = text;
        return this;
    }

    public Alerter setBackgroundColorRes(int colorRes) {
        this.backgroundColorRes = colorRes;
        return this;
    }

    public Alerter setDismissable(boolean dismissable) {
        this.dismissable = dismissable;
        return this;
    }

    public Alerter setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public Alerter enableProgress(boolean progress) {
        this.progress = progress;
        return this;
    }

    /**
     * Replaces the banner on screen, if any, with this one.
     */
    public void show() {
        hide();
        LinearLayout banner = new LinearLayout(activity);
        banner.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(16 * activity.getResources().getDisplayMetrics().density);
        banner.setPadding(padding, padding * 2, padding, padding);
        if (backgroundColorRes != 0) {
            banner.setBackgroundColor(ContextCompat.getColor(activity, backgroundColorRes));
        }
        if (title != null) {
            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setTextColor(0xFFFFFFFF);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            banner.addView(titleView);
        }
        if (text != null) {
            TextView textView = new TextView(activity);
            textView.setText(text);
            textView.setTextColor(0xFFFFFFFF);
            banner.addView(textView);
        }
        if (progress) {
            banner.addView(new ProgressBar(activity));
        }
        if (dismissable) {
            banner.setOnClickListener(v -> hide());
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The banner appears at once here, and hide removes it at once, unlike Alerter, which
        // slides it in from the top and out again.
        decor.addView(banner, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        current = banner;
        HANDLER.postDelayed(() -> {
            if (current == banner) hide();
        }, duration);
    }

    /**
     * Removes the banner on screen, if any.
     */
    public static void hide() {
        if (current != null && current.getParent() instanceof ViewGroup) {
            ((ViewGroup) current.getParent()).removeView(current);
        }
        current = null;
    }
}
