/*
 * Shows the profile screen for the current user: photo, name, a subscription status card, and
 * cards that lead to settings, places, location history, support, FAQ and logout. onCreateView
 * binds the views and then observes the user from ProfileViewModel. While the user loads, the
 * placeholder binder animates. On success, onGetCurrentUser stops the animation, fills the views
 * and attaches the cards' click handlers, which use data from that same emission. Cancelling a
 * subscription goes through a confirmation dialog and, once the request succeeds, observes the
 * user again so the status card is redrawn.
 */
package com.wellalix.imap_app.presentation.ui.profile;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavOptions;

import com.bumptech.glide.Glide;
import com.wellalix.imap_app.R;
import com.wellalix.imap_app.presentation.ui._base.BaseFragment;
import com.wellalix.imap_app.presentation.views.bottom_navigation.BottomNavAction;
import com.wellalix.imap_app.presentation.views.bottom_navigation.BottomNavFragment;
import com.wellalix.imap_app.presentation.views.top_alert.TopAlert;

import app.dialog.CancelSubscriptionDialog;
import app.dialog.LogoutDialogFragment;
import app.placeholder.PlaceholderBinder;
import app.placeholder.PlaceholderView;
import app.repository.Resource;

import de.hdodenhof.circleimageview.CircleImageView;

import util.EmailValidator;
import com.bumptech.glide.request.RequestOptions;
import model.User;
import config.AppConfig;

@BottomNavFragment(layoutResId = R.layout.view_bottom_nav_profile_scene)
public class ProfileFragment extends BaseFragment {
    /**
     * Full class name, handed back by getFragmentTag as this fragment's tag.
     */
    public static final String TAG = ProfileFragment.class.getName();
    //View
    private View mView;
    //View model
    private ProfileViewModel mViewModel;
    //Views
    @PlaceholderView(placeholderDrawableResId = R.drawable.circle_filled_inactive)
    private CircleImageView mUserImageView;
    private TextView mUserNameTextView;
    @PlaceholderView
    private CardView mGreetingCardView;
    private CardView mSubscriptionStatusCardView;
    private TextView mSubscriptionStatusTextView;
    @PlaceholderView
    private CardView mAccountSettingsCardView;
    @PlaceholderView
    private CardView mTrackingSettingsCardView;
    @PlaceholderView
    private CardView mPlacesCardView;
    @PlaceholderView
    private CardView mLocationHistoryCardView;
    @PlaceholderView
    private CardView mSupportCardView;
    @PlaceholderView
    private CardView mFaqCardView;
    @PlaceholderView
    private CardView mLogoutCardView;
    //Pretty loading
    private PlaceholderBinder mPrettyLoad;

    @BottomNavAction (elementId = R.id.fragment_bottom_nav_contacts_view)
    public void onContactsClick () {
        getNavigation().navigate(R.id.action_fragment_profile_to_fragment_contacts);
    }

    @BottomNavAction (elementId = R.id.fragment_bottom_nav_map_view)
    public void onMapClick () {
        getNavigation().navigate(R.id.action_fragment_profile_to_fragment_map);
    }

    @BottomNavAction (elementId = 2131363347)
    public void onNotificationsClick () {
        getNavigation().navigate(R.id.action_fragment_profile_to_fragment_notifications);
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_profile, container, false);
        // Views and the placeholder binder must exist before the observer below is attached,
        // because its first emission writes straight into them.
        initViews();
        // Scoped to this fragment, so the model survives configuration changes but is not shared
        // with other screens.
        mViewModel = new ViewModelProvider(this).get(ProfileViewModel.class);
        // Tied to the view lifecycle, so emissions stop once the layout is destroyed and never
        // reach views that no longer exist.
        mViewModel.getCurrentUser().observe(getViewLifecycleOwner(), this::onGetCurrentUser);
        return mView;
    }

    private void initViews () {
        mUserImageView = mView.findViewById(R.id.fragment_profile_photo_image_view);
        mUserNameTextView = mView.findViewById(R.id.fragment_profile_account_name_text_view);
        mGreetingCardView = mView.findViewById(R.id.fragment_profile_greeting_card_view);
        mSubscriptionStatusCardView = mView.findViewById(R.id.fragment_profile_subscription_status_card_view);
        mSubscriptionStatusTextView = mView.findViewById(R.id.fragment_profile_subscription_status_text_view);
        mAccountSettingsCardView = mView.findViewById(R.id.fragment_profile_account_settings_card_view);
        mTrackingSettingsCardView = mView.findViewById(R.id.fragment_profile_tracking_settings_card_view);
        mPlacesCardView = mView.findViewById(R.id.fragment_profile_places_card_view);
        mLocationHistoryCardView = mView.findViewById(R.id.fragment_profile_location_history_card_view);
        mSupportCardView = mView.findViewById(R.id.fragment_profile_support_card_view);
        mFaqCardView = mView.findViewById(R.id.fragment_profile_faq_card_view);
        mLogoutCardView = mView.findViewById(R.id.fragment_profile_log_out_card_view);

        // Built only after every view field has been found, and it receives the fragment itself.
        mPrettyLoad = new PlaceholderBinder.PlaceholderBinderBuilder(getContext(), this)
                .setDrawableResId(R.drawable.rounded_filled_inactive)
                .setRepeatAndDuration(0, 1000L)
                .setColors(R.color.loading_start, R.color.loading_end)
                .build();
    }

    private void showCancelSubscriptionDialog () {
        CancelSubscriptionDialog dialog = new CancelSubscriptionDialog();
        // The lambda is what the dialog calls back, so the cancel request is sent only through
        // this path.
        dialog.setListener(() -> {
            mViewModel.cancelAllStandaloneSubscriptions().observe(getViewLifecycleOwner(), resource -> {
                // The loading alert is cleared on every emission, so LOADING shows it again while
                // SUCCESS and ERROR leave it hidden.
                TopAlert.showLoading(requireActivity(), false);
                if (resource.status == Resource.ResourceStatus.SUCCESS) {
                    // After a successful cancel the user is requested again, so the status card's
                    // colour, text and click action follow the new isSubscribed value.
                    mViewModel.getCurrentUser().observe(getViewLifecycleOwner(), this::onGetCurrentUser);
                }
                else if (resource.status == Resource.ResourceStatus.ERROR) {
                    TopAlert.showError(requireActivity(), resource.message);
                }
                else if (resource.status == Resource.ResourceStatus.LOADING) {
                    TopAlert.showLoading(requireActivity(), true);
                }
            });
        });
        dialog.show(getChildFragmentManager(), CancelSubscriptionDialog.TAG);
    }

    /**
     * Only SUCCESS and LOADING are handled; any other status, ERROR included, leaves the screen as
     * it is.
     */
    private void onGetCurrentUser (Resource<User> resource) {
        if (resource.status == Resource.ResourceStatus.SUCCESS) {
            // The placeholders stop before real content is filled in.
            mPrettyLoad.stop();
            // Glide is bound to this fragment, so the request follows its lifecycle; the inactive
            // colour shows until the bitmap arrives.
            Glide.with(this)
                    .asBitmap().apply(new RequestOptions()
                            .placeholder(R.color.inactive))
                    .load(resource.data.getPhotoUrl())
                    .into(mUserImageView);
            mUserNameTextView.setText(resource.data.getName());
            mSubscriptionStatusCardView.setVisibility(View.VISIBLE);
            // Subscribed users get the accent colour and the others get the inactive one; the text
            // colour below switches in the same way between text_when_filled and text_primary.
            mSubscriptionStatusCardView.setCardBackgroundColor(getContext().getResources()
                            .getColor(resource.data.isSubscribed() ? R.color.accent : R.color.inactive));
            // Each handler captures this emission's resource, so it acts on the user as it was
            // when set; a later SUCCESS replaces the handlers with ones that hold newer data. For
            // a subscribed user a tap opens the cancel dialog, and otherwise it goes to the
            // subscription purchase screen.
            mSubscriptionStatusCardView.setOnClickListener(v -> {
                if (resource.data.isSubscribed()) {
                    showCancelSubscriptionDialog();
                }
                else {
                    getNavigation().navigate(R.id.action_fragment_profile_to_fragment_getting_subscription);
                }
            });
            mSubscriptionStatusTextView.setText(getString(resource.data.isSubscribed()
                    ? R.string.fragment_profile_subscription_active
                    : R.string.fragment_profile_no_subscription));
            mSubscriptionStatusTextView.setTextColor(getContext().getResources()
                    .getColor(resource.data.isSubscribed() ? R.color.text_when_filled : R.color.text_primary));
            mAccountSettingsCardView.setOnClickListener(v -> getNavigation().navigate(R.id.action_fragment_profile_to_fragment_account_settings));
            mTrackingSettingsCardView.setOnClickListener(v -> getNavigation().navigate(R.id.action_fragment_profile_to_fragment_tracking_settings));
            mPlacesCardView.setOnClickListener(v -> getNavigation().navigate(R.id.action_fragment_profile_to_fragment_profile_places));
            mLocationHistoryCardView.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                // The whole user travels under the key "BUNDLE_USER", which the location history
                // screen must read with the same key; putSerializable requires User to be
                // Serializable.
                bundle.putSerializable("BUNDLE_USER", resource.data);
                getNavigation().navigate(R.id.action_fragment_profile_to_fragment_location_history, bundle);
            });
            mSupportCardView.setOnClickListener(v -> {
                String emailTo = getString(R.string.support_email);
                String subject = getString(R.string.app_issue_mail_subject);
                // The arguments fill the mail template's placeholders in this order: login, a
                // fixed literal, Android release, device model, install id. Changing the order or
                // count means editing the string resource to match.
                String text = getString(R.string.app_issue_mail_text,
                        resource.data.getLogin(),
                        "2.3.5",
                        Build.VERSION.RELEASE,
                        Build.MODEL,
                        AppConfig.getInstance().getInstallId());
                EmailValidator.sendEmail(getContext(), emailTo, subject, text);
            });
            mFaqCardView.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                // The FAQ address is passed under "BUNDLE_URL" for the browser screen to load.
                bundle.putString("BUNDLE_URL", getString(R.string.faq_url));
                getNavigation().navigate(R.id.action_fragment_profile_to_fragment_browser, bundle);
            });
            mLogoutCardView.setOnClickListener(v -> {
                LogoutDialogFragment dialog = new LogoutDialogFragment();
                dialog.setListener(new LogoutDialogFragment.LogoutListener() {
                    @Override
                    public void onLogout() {
                        // The stored profile is reset before navigating, so the launch screen
                        // starts without the old user.
                        mViewModel.logout();
                        // popUpTo the graph root, inclusive, empties the whole back stack, so
                        // pressing Back on the launch screen cannot return to the profile.
                        getNavigation().navigate(R.id.fragment_launch, null,
                                new NavOptions.Builder().setPopUpTo(R.id.nav_graph, true).build());
                    }
                });
                dialog.show(getChildFragmentManager(), LogoutDialogFragment.TAG);
            });
        }
        else if (resource.status == Resource.ResourceStatus.LOADING) {
            // Starts the placeholder animation; the matching stop happens on the SUCCESS branch.
            mPrettyLoad.start();
        }
    }
}
