/*
 * Shows Alerter banners at the top of an activity. Plain, success and error messages can be
 * dismissed by the user. The loading banner cannot be dismissed; it stays up to 25 seconds unless
 * a later call with false hides it.
 */
package com.wellalix.imap_app.presentation.views.top_alert;

import android.app.Activity;

import com.wellalix.imap_app.R;

import com.tapadoo.alerter.Alerter;

public class TopAlert {


    /**
     * No title. Alerter durations are in milliseconds, so this banner lasts four seconds.
     */
    public static void showAlert (Activity activity, String message) {
        Alerter.create(activity)
                .setText(message)
                .setBackgroundColorRes(R.color.inactive_dark)
                .setDismissable(true)
                .setDuration(4000L)
                .show();
    }




    /**
     * Uses the accent colour and the shortest duration here, two seconds.
     */
    public static void showSuccess (Activity activity, String message) {
        Alerter.create(activity)
                .setTitle(activity.getString(R.string.done))
                .setText(message)
                .setBackgroundColorRes(R.color.accent)
                .setDismissable(true)
                .setDuration(2000L)
                .show();
    }

    public static void showError (Activity activity, String message) {

        Alerter.create(activity)
                .setTitle(activity.getString(R.string.error))
                .setText(message)
                .setBackgroundColorRes(R.color.error)
                .setDismissable(true)
                .setDuration(4000L)
                .show();
    }

    /**
     * With false, Alerter.hide() removes whichever alert is currently showing, not specifically
     * the loading one.
     */
    public static void showLoading(Activity activity, boolean isLoading) {
        if (isLoading) {
            Alerter.create(activity)
                    .setTitle(activity.getString(R.string.loading))
                    .enableProgress(true)
                    .setBackgroundColorRes(R.color.inactive_dark)
                    .setDismissable(false)
                    .setDuration(25000L)
                    .show();
        }else {
            Alerter.hide();
        }

    }
}
