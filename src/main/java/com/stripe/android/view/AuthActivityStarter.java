/*
 * Defines a starter that launches an activity from some start data, and a Host that records where
 * to launch from. Host keeps weak references to an Activity and, if built from a Fragment, to that
 * Fragment. Its startActivityForResult sends the Intent through the Fragment when one was given,
 * otherwise through the Activity.
 */
package com.stripe.android.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

public interface AuthActivityStarter<StartDataType> {

    void start(@NonNull StartDataType data);

    final class Host {

        @NonNull
        private final WeakReference<Activity> mActivityRef;
        @Nullable
        private final WeakReference<Fragment> mFragmentRef;

        private Host(@NonNull Activity activity, @Nullable Fragment fragment) {
            mActivityRef = new WeakReference<>(activity);
            mFragmentRef = fragment != null ? new WeakReference<>(fragment) : null;
        }

        @NonNull
        public static Host create(@NonNull Activity activity) {
            return new Host(activity, null);
        }

        @NonNull
        public static Host create(@NonNull Fragment fragment) {
            // requireActivity throws when the fragment is not attached, so a fragment-based Host
            // can only be made while the fragment is attached.
            return new Host(fragment.requireActivity(), fragment);
        }

        @Nullable
        public Activity getActivity() {
            return mActivityRef.get();
        }

        public void startActivityForResult(@NonNull Class<?> cls, @NonNull Bundle extras, int requestCode) {
            final Activity activity = mActivityRef.get();

            if (activity == null) {
                return;
            }
            final Intent intent = new Intent(activity, cls)
                    .putExtras(extras);

            // For a Host built from a fragment, a fragment that has since been collected means
            // nothing is started, because the code never falls back to the activity.
            if (mFragmentRef != null) {
                final Fragment fragment = mFragmentRef.get();

                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode);
                }
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        }
    }
}
