/*
 * Runs the intro step that asks for foreground location, reached from the privacy policy step on
 * Android 10 and later. The Allow button requests coarse and fine location through
 * checkPermissions, and once a result is observed it moves to the background location step. The
 * Later button moves to that same step without asking, and the back icon navigates up.
 * onCreateView inflates the layout and then calls initViews to wire the views.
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

public class LocationForegroundStepFragment extends BaseFragment {
    public static final String TAG = LocationStepFragment.class.getName();

    private View mView;
    private PermissionPreview mPermissionPreview;
    private ImageView mBackImageView;
    private Button mAllowButton, mLaterButton;

    private void initViews() {
        this.mPermissionPreview = mView.findViewById(R.id.fragment_location_foreground_step_permission_preview);
        this.mPermissionPreview.fill(
                R.drawable.ic_location_marker_filled,
                R.string.fragment_location_foreground_step_permission_title,
                R.string.fragment_location_foreground_step_permission_accent,
                R.string.fragment_location_foreground_step_permission_secondary);
        this.mBackImageView = mView.findViewById(R.id.fragment_location_foreground_step_back_image_view);
        this.mBackImageView.setOnClickListener(v -> getNavigation().navigateUp());
        this.mAllowButton = mView.findViewById(R.id.fragment_location_foreground_step_permissions_allow_button);
        this.mAllowButton.setOnClickListener(v -> {
            // Both location permissions go into a single checkPermissions call, and one observed
            // result triggers the navigation.
            final String[] permissions = new String[] {
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };

            // The results are not read, so the background step follows whatever was
            // granted.
            checkPermissions(permissions)
                    .observe(getViewLifecycleOwner(),
                            results -> getNavigation().navigate(R.id.action_fragment_location_foreground_step_to_fragment_location_background_step));
        });
        this.mLaterButton = mView.findViewById(R.id.fragment_location_foreground_step_later_button);
        // Later reaches the same background step as Allow, so background location is still offered
        // even when foreground location was skipped.
        this.mLaterButton.setOnClickListener(v -> getNavigation().navigate(R.id.action_fragment_location_foreground_step_to_fragment_location_background_step));
    }

    @NonNull
    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.mView = inflater.inflate(R.layout.fragment_location_foreground_step, container, false);

        // initViews depends on mView being set by the inflate above.
        initViews();

        return this.mView;
    }
}
