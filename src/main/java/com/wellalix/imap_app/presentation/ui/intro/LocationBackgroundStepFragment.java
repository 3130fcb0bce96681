/*
 * Runs the intro step that asks for ACCESS_BACKGROUND_LOCATION, reached from the foreground
 * location step. The Allow button requests the permission through checkPermissions and goes to the
 * battery optimization step once a result is observed. The Later button goes to the same step
 * without asking, and the back icon navigates up. onCreateView inflates the layout and then
 * initViews wires the views found in it.
 */
package com.wellalix.imap_app.presentation.ui.intro;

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

public class LocationBackgroundStepFragment extends BaseFragment
{
    public static final String TAG = LocationStepFragment.class.getName();

    private View mView;
    private PermissionPreview mPermissionPreview;
    private ImageView mBackImageView;
    private Button mAllowButton, mLaterButton;

    private void initViews() {
        this.mPermissionPreview = mView.findViewById(R.id.fragment_location_background_step_permission_preview);
        this.mPermissionPreview.fill(
                R.drawable.ic_location_marker_filled,
                R.string.fragment_location_background_step_permission_title,
                R.string.fragment_location_background_step_permission_accent,
                R.string.fragment_location_background_step_permission_secondary);
        this.mBackImageView = mView.findViewById(R.id.fragment_location_background_step_back_image_view);
        this.mBackImageView.setOnClickListener(v -> getNavigation().navigateUp());
        this.mAllowButton = mView.findViewById(R.id.fragment_location_background_step_permissions_allow_button);
        // The callback is registered against the view's lifecycle owner rather than the
        // fragment's, so it belongs to this view instance of the step.
        this.mAllowButton.setOnClickListener(v -> {
            final String[] permissions = new String[] {
                    android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
            };

            // The results are not read, so the next step is reached whether or not the
            // permission was given.
            checkPermissions(permissions)
                    .observe(getViewLifecycleOwner(),
                            results -> getNavigation().navigate(R.id.action_fragment_location_background_step_to_fragment_battery_optimization_step));
        });
        this.mLaterButton = mView.findViewById(R.id.fragment_location_background_step_later_button);
        // Later skips the request but ends at the same destination as Allow, so the rest of the
        // intro runs the same with or without this permission.
        this.mLaterButton.setOnClickListener(v -> getNavigation().navigate(R.id.action_fragment_location_background_step_to_fragment_battery_optimization_step));
    }

    @NonNull
    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.mView = inflater.inflate(R.layout.fragment_location_background_step, container, false);

        // initViews looks views up in mView, so the inflate must come first.
        initViews();

        return this.mView;
    }
}
