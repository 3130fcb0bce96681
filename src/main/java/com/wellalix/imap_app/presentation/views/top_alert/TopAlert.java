package com.wellalix.imap_app.presentation.views.top_alert;

import android.app.Activity;

import com.wellalix.imap_app.R;

import ia.b_2;

public class TopAlert {


    public static void showAlert (Activity activity, String message) {
        b_2.f(activity)
                .n(message)
                .k(R.color.inactive_dark)
                .l(true)
                .m(4000L)
                .p();
    }




    /**
     * Passes 2000 where the other alerts pass 4000; otherwise it differs only in its text and
     * color resources.
     */
    public static void showSuccess (Activity activity, String message) {
        b_2.f(activity)
                .o(activity.getString(R.string.done))
                .n(message)
                .k(R.color.accent)
                .l(true)
                .m(2000L)
                .p();
    }

    public static void showError (Activity activity, String message) {

        b_2.f(activity)
                .o(activity.getString(R.string.error))
                .n(message)
                .k(R.color.error)
                .l(true)
                .m(4000L)
                .p();
    }

    public static void showLoading(Activity activity, boolean isLoading) {
        if (isLoading) {
            b_2.f(activity)
                    .o(activity.getString(R.string.loading))
                    .g(true)
                    .k(R.color.inactive_dark)
                    .l(false)
                    .m(25000L)
                    .p();
        }else {
            // Nothing is built on this path, and the activity argument goes unused.
            b_2.i();
        }

    }
}
