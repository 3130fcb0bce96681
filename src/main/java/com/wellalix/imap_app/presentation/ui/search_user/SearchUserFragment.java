/*
 * Lets the user look up another account by phone number or by email, then act on the match through
 * a dialog. The current input mode lives in mCurrentState and decides which field the search
 * button reads. changeState switches the visible panel and clears the inputs. A search goes
 * through SearchUserViewModel, and the LiveData it returns is observed on the view lifecycle and
 * passed to onSearchUser, which opens SearchedUserDialog. The dialog's listener callbacks start
 * further view-model requests (invite, location, add friend) that end in an SMS or email,
 * navigation, or a top alert.
 */
package com.wellalix.imap_app.presentation.ui.search_user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import app.dialog.NeedSubscriptionDialog;
import app.dialog.SearchedUserDialog;
import app.repository.Resource;
import app.repository.Resource.ResourceStatus;

import analytics.Analytics;

import com.hbb20.CountryCodePicker;
import com.wellalix.imap_app.R;
import com.wellalix.imap_app.presentation.ui._base.BaseFragment;
import com.wellalix.imap_app.presentation.views.top_alert.TopAlert;

import java.util.List;

import util.EmailValidator;

import model.User;

public class SearchUserFragment extends BaseFragment {
    public static final String TAG = SearchUserFragment.class.getName();
    /**
     * The two input panels; the search button and changeState handle exactly these two values.
     */
    private enum InputMode {
        PHONE_NUMBER_INPUT,
        EMAIL_INPUT
    }

    private View mView;
    private SearchUserViewModel mViewModel;
    private ImageView mBackImageView;
    private TextView mPhoneNumberTitleTextView;
    private View mPhoneNumberTitleSelectionView;
    private ConstraintLayout mPhoneNumberLayout;
    private CountryCodePicker mPhoneNumberCountryCodePicker;
    private EditText mPhoneNumberEditText;
    private TextView mEmailTitleTextView;
    private View mEmailTitleSelectionView;
    private ConstraintLayout mEmailLayout;
    private EditText mEmailEditText;
    private Button mSearchButton;

    /**
     * Starts in phone mode, which matches the changeState call that ends initViews.
     */
    private InputMode mCurrentState = InputMode.PHONE_NUMBER_INPUT;

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_search_user, container, false);
        // initViews only registers listeners that read mViewModel when clicked, so assigning
        // mViewModel on the next line still happens before any search can run.
        initViews();
        // Scoped to this fragment, so the same view model instance comes back while the fragment
        // exists, including across configuration changes.
        mViewModel = new ViewModelProvider(this).get(SearchUserViewModel.class);
        return mView;
    }

    /**
     * Needs mView to be inflated already, because every lookup goes through it; besides binding
     * views it wires all click handlers and ends by forcing phone mode.
     */
    private void initViews() {
        mBackImageView = mView.findViewById(R.id.fragment_search_user_back_image_view);
        mBackImageView.setOnClickListener((v) -> getNavigation().navigateUp());

        mPhoneNumberTitleTextView = mView.findViewById(R.id.fragment_search_user_phone_number_title_text_view);
        mPhoneNumberTitleSelectionView = mView.findViewById(R.id.fragment_search_user_phone_number_selection_view);
        mPhoneNumberLayout = mView.findViewById(R.id.fragment_search_user_phone_number_layout);
        mPhoneNumberCountryCodePicker = mView.findViewById(R.id.fragment_search_user_country_code_picker);
        mPhoneNumberEditText = mView.findViewById(R.id.fragment_search_user_phone_number_edit_text);
        mEmailTitleTextView = mView.findViewById(R.id.fragment_search_user_email_title_text_view);
        mEmailTitleSelectionView = mView.findViewById(R.id.fragment_search_user_email_selection_view);
        mEmailLayout = mView.findViewById(R.id.fragment_search_user_email_layout);
        mEmailEditText = mView.findViewById(R.id.fragment_search_user_email_edit_text);
        mSearchButton = mView.findViewById(R.id.fragment_search_user_search_button);
        mSearchButton.setOnClickListener((v) -> {
            if (mCurrentState == InputMode.PHONE_NUMBER_INPUT) {

                // The picker's code with its plus sign is prefixed to the typed digits, e.g. +44
                // and 7700900123 give +447700900123; the typed text is not trimmed.
                String phoneNumber = mPhoneNumberCountryCodePicker.getSelectedCountryCodeWithPlus() + mPhoneNumberEditText.getText().toString();

                // Validation runs on the combined string; an invalid number only shows an error
                // and sends no request.
                if (EmailValidator.isValidPhoneNumber(phoneNumber)) {
                    // Each click registers a new observer on the returned LiveData; phoneNumber is
                    // captured so onSearchUser can hand the searched text to the dialog.
                    mViewModel.searchUserByPhoneNumber(phoneNumber).observe(getViewLifecycleOwner(), (r) -> onSearchUser(r, phoneNumber));
                } else {
                    TopAlert.showError(requireActivity(), getString(R.string.fragment_search_user_phone_number_incorrect));
                }
            } else if (mCurrentState == InputMode.EMAIL_INPUT) {

                // Used exactly as typed, with no trimming, both for validation and for the
                // request.
                String email = mEmailEditText.getText().toString();
                if (EmailValidator.isValidEmail(email)){
                    mViewModel.searchUserByEmail(email).observe(getViewLifecycleOwner(), (r) -> onSearchUser(r, email));
                } else {
                    TopAlert.showError(requireActivity(), getString(R.string.fragment_search_user_email_incorrect));
                }
            }
        });

        mPhoneNumberTitleTextView.setOnClickListener((v) -> changeState(InputMode.PHONE_NUMBER_INPUT));
        mEmailTitleTextView.setOnClickListener((v) -> changeState(InputMode.EMAIL_INPUT));

        // Applied last so the starting visibility, cleared fields and enabled flags come from
        // changeState rather than from layout defaults.
        changeState(InputMode.PHONE_NUMBER_INPUT);
    }

    /**
     * Stores the mode, then shows the chosen panel and its selection marker and hides the other.
     * Both fields are emptied and enabled in either mode, so switching tabs discards any typed
     * input.
     */
    private void changeState(InputMode mode) {
        mCurrentState = mode;
        switch (mode) {
            case PHONE_NUMBER_INPUT:
                mSearchButton.setEnabled(true);

                mPhoneNumberEditText.setEnabled(true);
                mPhoneNumberEditText.setText(null);
                mPhoneNumberTitleSelectionView.setVisibility(View.VISIBLE);
                mPhoneNumberLayout.setVisibility(View.VISIBLE);

                mEmailEditText.setEnabled(true);
                mEmailEditText.setText(null);
                mEmailTitleSelectionView.setVisibility(View.GONE);
                mEmailLayout.setVisibility(View.GONE);
                break;
            case EMAIL_INPUT:
                mSearchButton.setEnabled(true);

                mPhoneNumberEditText.setEnabled(true);
                mPhoneNumberEditText.setText(null);
                mPhoneNumberTitleSelectionView.setVisibility(View.GONE);
                mPhoneNumberLayout.setVisibility(View.GONE);

                mEmailEditText.setEnabled(true);
                mEmailEditText.setText(null);
                mEmailTitleSelectionView.setVisibility(View.VISIBLE);
                mEmailLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Handles each emission of a search result. SUCCESS and EMPTY both open the dialog. ERROR
     * shows the message in an alert, and any other status does nothing. emailOrPhone is the exact
     * string that was searched.
     */
    private void onSearchUser(Resource<List<User>> userResource, String emailOrPhone) {
        if (userResource.status == ResourceStatus.SUCCESS || userResource.status == ResourceStatus.EMPTY) {
            SearchedUserDialog dialog = new SearchedUserDialog();
            // Only the first user in the list is used, even when the search returns several.
            if (userResource.data != null && !userResource.data.isEmpty()) {

                /* Если текущий, то не отправляем наш email/номер телефона. Так должно быть, нельзя нам самим себе отправлять приглашение/запрос */
                String forRequest;
                if (mViewModel.isItCurrentUser(userResource.data.get(0).getId())) {
                    forRequest = null;
                } else {
                    forRequest = emailOrPhone;
                }

                // forRequest is null when the match is the signed-in profile, so the dialog gets
                // the user but no contact string.
                dialog.setUser(userResource.data.get(0), forRequest);
            } else {
                // No match: the dialog gets a null user together with the searched text.
                dialog.setUser(null, emailOrPhone);
            }

            // The anonymous listener reaches the fragment's mViewModel, navigation and
            // getViewLifecycleOwner; every request it starts is observed on the view lifecycle.
            SearchedUserDialog.SearchedUserListener searchedUserListener = new SearchedUserDialog.SearchedUserListener() {
                // Location requests depend on the current user's subscription. A subscribed user
                // gets a request chosen by the form of emailOrPhone, checked as a phone number
                // first and then as an email; a string matching neither sends nothing. An
                // unsubscribed user sees NeedSubscriptionDialog instead.
                private void handleCurrentUserResult(String emailOrPhone, Resource<User> resource) {
                    if (resource.status == ResourceStatus.SUCCESS) {
                        if (resource.data.isSubscribed()) {
                            if (EmailValidator.isValidPhoneNumber(emailOrPhone)) {
                                mViewModel.getLocationByPhoneNumber(emailOrPhone).observe(getViewLifecycleOwner(), (r) -> handlePhoneLocationResult(emailOrPhone, r));
                            } else if (EmailValidator.isValidEmail(emailOrPhone)) {
                                mViewModel.getLocationByEmail(emailOrPhone).observe(getViewLifecycleOwner(), (r) -> handleEmailLocationResult(emailOrPhone, r));
                            }
                        } else {
                            NeedSubscriptionDialog needSubscriptionDialog = new NeedSubscriptionDialog();
                            needSubscriptionDialog.setListener(new NeedSubscriptionDialog.NeedSubscriptionListener() {
                                @Override
                                public void onBuy() {
                                    // Buying leads to the subscription screen; no other
                                    // NeedSubscriptionDialog callback is overridden here.
                                    getNavigation().navigate(R.id.action_fragment_search_user_to_fragment_getting_subscription);
                                }
                            });
                            needSubscriptionDialog.show(getChildFragmentManager(), NeedSubscriptionDialog.TAG);
                        }
                    } else if (resource.status == ResourceStatus.ERROR) {
                        TopAlert.showError(requireActivity(), resource.message);
                    }
                }

                // On SUCCESS the returned string fills the invite_text resource, and the result
                // goes to the SMS helper for the same number; ERROR shows the repository message;
                // other statuses are ignored.
                private void handlePhoneInviteResult(String emailOrPhone, Resource<String> r) {
                    if (r.status == ResourceStatus.SUCCESS) {
                        Analytics.logEvent("invite_by_phone_number");
                        EmailValidator.sendSms(getContext(), emailOrPhone, getString(R.string.invite_text, r.data));
                    } else if (r.status == ResourceStatus.ERROR) {
                        TopAlert.showError(requireActivity(), r.message);
                    }
                }

                // Same flow as the phone invite, but logs a different event and goes through the
                // email helper.
                private void handleEmailInviteResult(String emailOrPhone, Resource<String> r) {
                    if (r.status == ResourceStatus.SUCCESS) {
                        Analytics.logEvent("invite_by_email");
                        EmailValidator.sendEmail(getContext(), emailOrPhone, getString(R.string.invite_text, r.data));
                    } else if (r.status == ResourceStatus.ERROR) {
                        TopAlert.showError(requireActivity(), r.message);
                    }
                }

                // Location results use the get_location_text resource instead of invite_text;
                // otherwise this follows the invite handlers.
                private void handlePhoneLocationResult(String emailOrPhone, Resource<String> resource) {
                    if (resource.status == ResourceStatus.SUCCESS) {
                        Analytics.logEvent("get_location_by_phone_number");
                        EmailValidator.sendSms(getContext(), emailOrPhone, getString(R.string.get_location_text, resource.data));
                    } else if (resource.status == ResourceStatus.ERROR) {
                        TopAlert.showError(requireActivity(), resource.message);
                    }
                }

                private void handleEmailLocationResult(String emailOrPhone, Resource<String> resource) {
                    if (resource.status == ResourceStatus.SUCCESS) {
                        Analytics.logEvent("get_location_by_email");
                        EmailValidator.sendEmail(getContext(), emailOrPhone, getString(R.string.get_location_text, resource.data));
                    } else if (resource.status == ResourceStatus.ERROR) {
                        TopAlert.showError(requireActivity(), resource.message);
                    }
                }

                // Takes the raw Resource, so only status and message are read; the success text
                // names the user that was added.
                private void handleAddFriendResult(User user, Resource r) {
                    if (r.status == ResourceStatus.SUCCESS) {
                        TopAlert.showSuccess(requireActivity(), getString(R.string.fragment_search_user_add_to_friends_success, user.getName()));
                    } else if (r.status == ResourceStatus.ERROR) {
                        TopAlert.showError(requireActivity(), r.message);
                    }
                }

                @Override
                public void onInvite(String emailOrPhone) {
                    // The phone check comes first, so a string passing both checks goes the SMS
                    // route and one passing neither does nothing.
                    if (EmailValidator.isValidPhoneNumber(emailOrPhone)) {
                        mViewModel.inviteUserByPhoneNumber(emailOrPhone).observe(getViewLifecycleOwner(), (r) -> handlePhoneInviteResult(emailOrPhone, r));
                    } else if (EmailValidator.isValidEmail(emailOrPhone)) {
                        mViewModel.inviteUserByEmail(emailOrPhone).observe(getViewLifecycleOwner(), (r) -> handleEmailInviteResult(emailOrPhone, r));
                    }
                }

                @Override
                public void onShowLocation(User user) {
                    Bundle bundle = new Bundle();
                    // The map screen reads the found user's id under the BUNDLE_USER_ID key.
                    bundle.putString("BUNDLE_USER_ID", user.getId());
                    getNavigation().navigate(R.id.fragment_map, bundle);
                }

                @Override
                public void onGetLocation(String emailOrPhone) {

                    // The current user is fetched first because whether a location request is sent
                    // depends on their subscription.
                    mViewModel.getCurrentUser().observe(getViewLifecycleOwner(), (r) -> handleCurrentUserResult(emailOrPhone, r));
                }

                @Override
                public void onAddToFriends(User user) {
                    mViewModel.addFriend(user).observe(getViewLifecycleOwner(), (r) -> handleAddFriendResult(user, r));
                }
            };

            dialog.setListener(searchedUserListener);

            // Shown through the child fragment manager, which ties the dialog to this fragment
            // rather than to the activity.
            dialog.show(getChildFragmentManager(), SearchedUserDialog.TAG);

        } else if (userResource.status == ResourceStatus.ERROR) {
            // The repository message is formatted into the screen's own error string.
            TopAlert.showError(requireActivity(), getString(R.string.fragment_search_user_error, userResource.message));
        }
    }
}
