/*
 * Lets the user choose which friends are tracked. Friends from ProfileTrackingSettingsViewModel
 * are listed through TrackingFriendAdapter, whose rows toggle each user's tracking flag in place.
 * Save sends the adapter's whole user list back through the view model, then navigates up on
 * success or shows an error alert. If no friends were loaded, Save just navigates up. When the
 * repository reports no friends, the list and description are hidden and an empty-state layout
 * offers a button to search for users.
 */
package com.wellalix.imap_app.presentation.ui.profile_tracking_settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellalix.imap_app.R;
import com.wellalix.imap_app.presentation.ui._base.BaseFragment;
import com.wellalix.imap_app.presentation.views.top_alert.TopAlert;

import java.util.List;

import app.repository.Resource;

import model.User;

public class ProfileTrackingSettingsFragment extends BaseFragment {

    public static final String TAG = ProfileTrackingSettingsFragment.class.getName();

    private View mView;

    private TextView mDescriptionTextView;
    private RecyclerView mFriendsRecyclerView;
    private TrackingFriendAdapter mFriendAdapter;
    private ImageView mBackImageView;

    private ConstraintLayout mNoFriendsLayout;
    private Button           mAddFriendButton;

    private Button mSaveButton;

    private ProfileTrackingSettingsViewModel mViewModel;

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_profile_tracking_settings, container, false);

        // Views are looked up first, because both the friends observer and the save handler use
        // them.
        initViews();

        mViewModel = new ViewModelProvider(this).get(ProfileTrackingSettingsViewModel.class);

        mViewModel.getFriends().observe(
                getViewLifecycleOwner(), (Resource<List<User>> resource) -> onGetFriends(resource)
        );

        return mView;
    }

    private void initViews() {
        mDescriptionTextView = mView.findViewById(R.id.fragment_profile_tracking_settings_description_text_view);

        mFriendsRecyclerView = mView.findViewById(R.id.fragment_profile_tracking_settings_friends_recycler_view);
        mFriendsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        mSaveButton = mView.findViewById(R.id.fragment_profile_tracking_settings_save_button);
        mSaveButton.setOnClickListener((v) -> {
            // mFriendAdapter stays null until a SUCCESS result arrives, for example when the list
            // came back EMPTY, so Save then only leaves the screen.
            if (mFriendAdapter != null) {
                // The list sent is the adapter's own list, whose User objects carry the flags
                // toggled by taps.
                mViewModel.updateTrackingStatus(mFriendAdapter.getUserList())
                        .observe(getViewLifecycleOwner(), (Resource resource) -> {
                            if (resource.status == Resource.ResourceStatus.SUCCESS) {
                                TopAlert.showSuccess(requireActivity(), getString(R.string.fragment_profile_tracking_settings_update_success));
                                getNavigation().navigateUp();
                            } else if (resource.status == Resource.ResourceStatus.ERROR) {
                                // The error text is built from a format string with
                                // resource.message as its argument.
                                TopAlert.showError(requireActivity(),
                                        getString(R.string.fragment_profile_tracking_settings_update_error, resource.message));
                            }
                        });
            } else {
                getNavigation().navigateUp();
            }
        });

        mBackImageView = mView.findViewById(R.id.fragment_profile_tracking_settings_back_image_view);
        mBackImageView.setOnClickListener((v) -> getNavigation().navigateUp());

        mNoFriendsLayout = mView.findViewById(R.id.fragment_profile_tracking_settings_empty_list_layout);

        mAddFriendButton = mView.findViewById(R.id.fragment_profile_tracking_settings_add_a_friend_button);
    }

    private void onGetFriends(Resource<List<User>> resource) {
        if (resource.status == Resource.ResourceStatus.SUCCESS) {
            // Save always reads from whichever adapter is current, so a later success replaces the
            // list that Save will send.
            mFriendAdapter = new TrackingFriendAdapter(resource.data);
            mFriendsRecyclerView.setAdapter(mFriendAdapter);

            mDescriptionTextView.setVisibility(View.VISIBLE);
            mFriendsRecyclerView.setVisibility(View.VISIBLE);
            mNoFriendsLayout.setVisibility(View.GONE);
        } else if (resource.status == Resource.ResourceStatus.EMPTY) {
            mDescriptionTextView.setVisibility(View.GONE);
            mFriendsRecyclerView.setVisibility(View.GONE);
            mNoFriendsLayout.setVisibility(View.VISIBLE);

            // The add-friend click handler is attached only here, so the button has no action
            // until an EMPTY result has arrived.
            mAddFriendButton.setOnClickListener((v) ->
                getNavigation().navigate(R.id.action_fragment_tracking_settings_to_fragment_search_user)
            );
        }
    }
}
