/*
 * Runs the location step used before Android 10, reached from the privacy policy step on older
 * versions. The Allow button requests coarse and fine location through checkPermissions, and once
 * a result is observed it goes straight to the battery optimization step. The Later button goes to
 * that same step without asking, and the back icon navigates up. onCreateView inflates the layout
 * before initViews looks up the preview, back icon and buttons in it.
 */
package com.wellalix.imap_app.presentation.ui.intro;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.wellalix.imap_app.R;
import com.wellalix.imap_app.presentation.ui._base.BaseFragment;

/**
 * Fragment with information about the use of
 * geodata.
 *
 * Used only in case when the OS does not
 * support permission to collect geodata in the background.
 *
 * Used in application initialization scenario.
 */
public class LocationStepFragment extends BaseFragment {

    public static final String TAG = LocationStepFragment.class.getName();

    private View mView;
    private PermissionPreview mPermissionPreview;
    private ImageView mBackImageView;
    private Button mAllowButton, mLaterButton;

    private void initViews() {
        this.mPermissionPreview = mView.findViewById(R.id.fragment_location_step_permission_preview);
        this.mPermissionPreview.fill(
                R.drawable.ic_location_marker_filled,
                R.string.fragment_location_step_permission_title,
                R.string.fragment_location_step_permission_accent,
                R.string.fragment_location_step_permission_secondary);
        this.mBackImageView = mView.findViewById(R.id.fragment_location_step_back_image_view);
        this.mBackImageView.setOnClickListener(v -> getNavigation().navigateUp());
        this.mAllowButton = mView.findViewById(R.id.fragment_location_step_permissions_allow_button);
        this.mAllowButton.setOnClickListener(v -> {
            // Only foreground location is asked for here, and ACCESS_BACKGROUND_LOCATION is not
            // requested anywhere on this path.
            final String[] permissions = new String[] {
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };

            // Goes straight to the battery optimization step, skipping the background location
            // step. The results are not read.
            checkPermissions(permissions)
                    .observe(getViewLifecycleOwner(),
                            results -> getNavigation().navigate(R.id.action_fragment_location_step_to_fragment_battery_optimization_step));
        });
        this.mLaterButton = mView.findViewById(R.id.fragment_location_step_later_button);
        // Later skips the request and joins the Allow path at the battery optimization step.
        this.mLaterButton.setOnClickListener(v -> getNavigation().navigate(R.id.action_fragment_location_step_to_fragment_battery_optimization_step));
    }

    @NonNull
    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.mView = inflater.inflate(R.layout.fragment_location_step, container, false);

        // initViews reads every view from mView, so it runs only after the inflate.
        initViews();

        return this.mView;
    }
}
