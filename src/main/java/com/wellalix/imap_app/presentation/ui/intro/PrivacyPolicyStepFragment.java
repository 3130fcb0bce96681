/*
 * Runs the privacy policy step at the start of the intro. It resets analytics to an anonymous
 * user, then keeps the Continue button disabled until the consent checkbox is ticked. Continue
 * branches on the Android version, going to the foreground location step on Android 10 and later
 * and to the single location step before that.
 */
package com.wellalix.imap_app.presentation.ui.intro;

import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import analytics.Analytics;

import com.wellalix.imap_app.R;
import com.wellalix.imap_app.presentation.ui._base.BaseFragment;

public class PrivacyPolicyStepFragment extends BaseFragment
{
    public static final String TAG = PrivacyPolicyStepFragment.class.getName();

    private View mView;
    private TextView mDescriptionTextView;
    private CheckBox mCheckBox;
    private Button mContinueButton;

    private void initViews() {
        // These calls run each time the view is built, so returning to this step logs another
        // unauthorized launch.
        Analytics.setUserId(null);
        Analytics.logEvent("launch_app_unauthorized");

        this.mDescriptionTextView = mView.findViewById(R.id.fragment_privacy_policy_step_description_text_view);
        // LinkMovementMethod lets links in the description text be tapped.
        this.mDescriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());
        this.mContinueButton = mView.findViewById(R.id.fragment_privacy_policy_step_continue_button);
        this.mContinueButton.setOnClickListener((v) -> {
            // Android 10 (Q) has background location as a separate permission, so newer devices
            // take the foreground step and then the background step.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                getNavigation().navigate(R.id.action_fragment_privacy_policy_step_to_fragment_location_foreground_step);
            else
                getNavigation().navigate(R.id.action_fragment_privacy_policy_step_to_fragment_location_step);
        });
        this.mCheckBox = mView.findViewById(R.id.fragment_privacy_policy_step_check_box);
        this.mCheckBox.setOnCheckedChangeListener((v, isChecked) -> mContinueButton.setEnabled(isChecked));

        // The checkbox listener fires only on changes, so the button must be disabled here to
        // start locked until the box is ticked.
        this.mContinueButton.setEnabled(false);
    }

    @NonNull
    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.mView = inflater.inflate(R.layout.fragment_privacy_policy_step, container, false);

        initViews();

        return this.mView;
    }
}
