/*
 * Runs the intro step that asks the system to exempt the app from battery optimizations, then
 * moves the intro on. The Allow button calls checkBatteryOptimization, which shows the system
 * exemption request only when it applies. The Later button skips the request. Both paths end in
 * completeIntro, which picks the next screen by device maker: Samsung devices go to a further
 * battery step and all others go to the auth screen. onCreateView inflates the layout before
 * initViews looks up every view from mView.
 */
package com.wellalix.imap_app.presentation.ui.intro;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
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

public class BatteryOptimizationStepFragment extends BaseFragment
{
    public static final String TAG = BatteryOptimizationStepFragment.class.getName();

    private View mView;
    private PermissionPreview mPermissionPreview;
    private ImageView mBackImageView;
    private Button mAllowButton, mLaterButton;

    private void checkBatteryOptimization()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            Intent intent = new Intent();

            PowerManager pm =
                    (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);

            // The request is built only while the app's own package is not yet exempt. The package
            // name in the data URI tells the system which app the dialog is for.
            if (!pm.isIgnoringBatteryOptimizations(getContext().getPackageName()))
            {
                intent.setAction(
                        Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(
                        Uri.parse("package:" + getContext().getPackageName()));

                // The observed result is not read, so the intro continues whatever the user picks
                // in the dialog. The return skips the direct completeIntro call below, which would
                // otherwise navigate a second time.
                startForResult(intent).observe(getViewLifecycleOwner(), (result) -> completeIntro());
                return;
            }
        }
        // Already exempt, or no such setting before API 23: nothing to ask.
        completeIntro();
    }

    private void completeIntro()
    {
        // Lowercasing makes the match ignore case, so a maker string of "Samsung" or "SAMSUNG"
        // takes the Samsung branch.
        if (Build.MANUFACTURER.toLowerCase().contains("samsung"))
            getNavigation().navigate(R.id.action_fragment_battery_optimization_step_to_fragment_samsung_battery_step);
        else
        {
            // Only this branch logs the completion event here. The Samsung path logs it in
            // SamsungBatteryStepFragment.completeIntro instead.
            Analytics.logEvent("intro_completed");
            getNavigation().navigate(R.id.action_fragment_battery_optimization_step_to_fragment_auth);
        }
    }

    private void initViews() {
        this.mPermissionPreview = mView.findViewById(R.id.fragment_battery_optimization_step_permission_preview);
        this.mPermissionPreview.fill(
                R.drawable.ic_battery_high,
                R.string.fragment_battery_optimization_step_permission_title,
                R.string.fragment_battery_optimization_step_permission_accent,
                R.string.fragment_battery_optimization_step_permission_secondary);
        this.mBackImageView = mView.findViewById(R.id.fragment_battery_optimization_step_back_image_view);
        this.mBackImageView.setOnClickListener(v -> getNavigation().navigateUp());
        this.mAllowButton = mView.findViewById(R.id.fragment_battery_optimization_step_allow_button);
        this.mAllowButton.setOnClickListener(v -> checkBatteryOptimization());
        this.mLaterButton = mView.findViewById(R.id.fragment_battery_optimization_step_later_button);
        this.mLaterButton.setOnClickListener(v -> completeIntro());
    }

    @NonNull
    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.mView = inflater.inflate(R.layout.fragment_battery_optimization_step, container, false);

        // initViews reads from mView, so it must run after the inflate above.
        initViews();

        return this.mView;
    }
}
