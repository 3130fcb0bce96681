/*
 * Runs the Samsung-only battery step, reached from the battery optimization step on Samsung
 * devices. The Add button tries to open Samsung's battery settings screen, trying three known
 * component names in order. Any successful launch, and also the case where none is found, ends in
 * completeIntro. The Later button calls completeIntro directly, and completeIntro logs intro
 * completion and goes to the auth screen.
 */
package com.wellalix.imap_app.presentation.ui.intro;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import analytics.Analytics;

import com.wellalix.imap_app.R;
import com.wellalix.imap_app.presentation.ui._base.BaseFragment;

public class SamsungBatteryStepFragment extends BaseFragment {
    public static final String TAG = SamsungBatteryStepFragment.class.getName();

    private View mView;
    private ImageView mBackImageView;
    private Button mAddButton, mLaterButton;

    private void checkSamsungBatteryOptimization() {
        // Each later component name is tried only when the one before throws
        // ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_MAIN);

        intent.setClassName(
                "com.samsung.android.lool",
                "com.samsung.android.sm.ui.battery.BatteryActivity");
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK starts the settings screen in a task of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            startActivity(intent);

            // The intro is completed right after the launch, without waiting for the user to
            // return from settings.
            completeIntro();
        } catch (ActivityNotFoundException e) {
            Intent newIntent = new Intent(Intent.ACTION_MAIN);

            newIntent.setClassName("com.samsung.android.sm",
                    "com.samsung.android.sm.ui.battery.BatteryActivity");
            newIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(newIntent);

                completeIntro();
            } catch (ActivityNotFoundException ex) {
                Intent newIntent2 = new Intent(Intent.ACTION_MAIN);

                newIntent2.setClassName("com.samsung.android.lool",
                        "com.samsung.android.sm.battery.ui.BatteryActivity");
                newIntent2.addCategory(Intent.CATEGORY_LAUNCHER);
                newIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(newIntent2);
                } catch (ActivityNotFoundException exx) {
                    exx.printStackTrace();
                } finally {
                    // The finally block makes the intro complete even when none of the three
                    // screens exists, so failing to find any of them does not leave the user on
                    // this step.
                    completeIntro();
                }
            }
        }
    }

    private void completeIntro() {
        // Every path of the settings launch and the Later button end here, and the completion
        // event is logged before going to auth.
        Analytics.logEvent("intro_completed");
        getNavigation().navigate(R.id.action_fragment_samsung_battery_step_to_fragment_auth);
    }

    private void initViews() {
        this.mBackImageView = mView.findViewById(R.id.fragment_samsung_battery_step_back_image_view);
        this.mBackImageView.setOnClickListener(v -> getNavigation().navigateUp());
        this.mAddButton = mView.findViewById(R.id.fragment_samsung_battery_step_add_button);
        this.mAddButton.setOnClickListener(v -> checkSamsungBatteryOptimization());
        this.mLaterButton = mView.findViewById(R.id.fragment_samsung_battery_step_later_button);
        this.mLaterButton.setOnClickListener(v -> completeIntro());
    }

    @NonNull
    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.mView = inflater.inflate(R.layout.fragment_samsung_battery_step, container, false);

        initViews();

        return this.mView;
    }
}
