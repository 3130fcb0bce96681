/*
 * Runs a two-step sign-in screen. The user picks phone or email, the identifier they enter is
 * checked through AuthViewModel, and then a password field appears for the actual login. The
 * private AuthState value held in mCurrentState decides what the single Next button does.
 * changeState is the one place that sets field visibility, editability and text to match that
 * state. Each server call returns LiveData observed with the view lifecycle owner, and its
 * LOADING, SUCCESS and ERROR emissions drive TopAlert banners. Unknown identifiers open
 * LoginNotExistDialog, which can lead to sign-up navigation, and a forgot-password button opens
 * PasswordRecoveryDialog.
 */
package com.wellalix.imap_app.presentation.ui.auth;

import util.EmailValidator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import analytics.Analytics;

import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;
import com.wellalix.imap_app.R;
import com.wellalix.imap_app.presentation.App;
import com.wellalix.imap_app.presentation.ui._base.BaseFragment;
import com.wellalix.imap_app.presentation.views.top_alert.TopAlert;

import com.google.android.gms.safetynet.SafetyNet;

import app.repository.Resource;

import config.AppConfig;

import app.dialog.LoginNotExistDialog;
import app.dialog.PasswordRecoveryDialog;

public class AuthFragment extends BaseFragment {
    public final static String TAG = AuthFragment.class.getName();

    /**
     * Steps of the flow: the first two collect only an identifier, and the two password states
     * keep that identifier on screen and add the password field.
     */
    private enum AuthState {
        PHONE_NUMBER_INPUT,
        EMAIL_INPUT,
        PHONE_NUMBER_WITH_PASSWORD_INPUT,
        EMAIL_WITH_PASSWORD_INPUT
    }

    /**
     * Starts at phone input; initViews also passes this value to changeState so the views match it
     * from the start.
     */
    private AuthState mCurrentState = AuthState.PHONE_NUMBER_INPUT;

    private View mView;

    private AuthViewModel mViewModel;

    // UI
    private TextView mPhoneNumberTitleTextView;
    /**
     * Marker under the phone tab title, visible only while one of the two phone states is active.
     */
    private View mPhoneNumberTitleSelectionView;
    private ConstraintLayout mPhoneNumberLayout;
    private CountryCodePicker mPhoneNumberCountryCodePicker;
    private EditText mPhoneNumberEditText;
    private ImageView mPhoneNumberClearImageView;

    private TextView mEmailTitleTextView;
    /**
     * Marker under the email tab title, visible only while one of the two email states is active.
     */
    private View mEmailTitleSelectionView;
    private ConstraintLayout mEmailLayout;
    private EditText mEmailEditText;
    private ImageView mEmailClearImageView;

    private TextInputLayout mPasswordTextInputLayout;
    private EditText mPasswordEditText;
    private Button mNextButton;
    private Button mForgotPasswordButton;

    public AuthFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept in mView because initViews looks up every child through it.
        mView = inflater.inflate(R.layout.fragment_auth, container, false);

        // Scoped to this fragment, so the same view model is returned across configuration changes
        // for as long as the fragment lives.
        ViewModelProvider viewModelProvider = new ViewModelProvider(this);
        mViewModel = viewModelProvider.get(AuthViewModel.class);

        initViews();

        return mView;
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    /**
     * Binds every widget, wires all click listeners and ends by applying the initial state. Since
     * changeState touches most of these fields, all lookups must come before that last call.
     */
    private void initViews() {
        mPhoneNumberTitleTextView = mView.findViewById(R.id.fragment_auth_phone_number_title_text_view);
        mPhoneNumberTitleSelectionView = mView.findViewById(R.id.fragment_auth_phone_number_selection_view);
        mPhoneNumberLayout = mView.findViewById(R.id.fragment_auth_phone_number_layout);
        mPhoneNumberCountryCodePicker = mView.findViewById(R.id.fragment_auth_country_code_picker);
        mPhoneNumberEditText = mView.findViewById(R.id.fragment_auth_phone_number_edit_text);
        mPhoneNumberClearImageView = mView.findViewById(R.id.fragment_auth_phone_number_clear_image_view);

        mEmailTitleTextView = mView.findViewById(R.id.fragment_auth_email_title_text_view);
        mEmailTitleSelectionView = mView.findViewById(R.id.fragment_auth_email_selection_view);
        mEmailLayout = mView.findViewById(R.id.fragment_auth_email_layout);
        mEmailEditText = mView.findViewById(R.id.fragment_auth_email_edit_text);
        mEmailClearImageView = mView.findViewById(R.id.fragment_auth_email_clear_image_view);

        mPasswordTextInputLayout = mView.findViewById(R.id.fragment_auth_password_input_layout);
        mPasswordEditText = mView.findViewById(R.id.fragment_auth_password_edit_text);

        mNextButton = mView.findViewById(R.id.fragment_auth_next_button);

        mForgotPasswordButton = mView.findViewById(R.id.fragment_auth_forgot_password_button);
        mForgotPasswordButton.setOnClickListener(v -> {
            PasswordRecoveryDialog passwordRecoveryDialog = new PasswordRecoveryDialog();
            // Prefills the dialog from whichever field holds text, phone first. The phone value is
            // the typed part only, without the picker's country code, and if both fields are empty
            // the dialog opens blank.
            if (!mPhoneNumberEditText.getText().toString().isEmpty()) {
                passwordRecoveryDialog.setPhoneNumber(mPhoneNumberEditText.getText().toString());
            } else if (!mEmailEditText.getText().toString().isEmpty()) {
                passwordRecoveryDialog.setEmail(mEmailEditText.getText().toString());
            }
            passwordRecoveryDialog.setListener(new PasswordRecoveryDialog.PasswordRecoveryListener() {
                @Override
                public void onConfirm(String value) {
                    // The dialog hands back one free-text value, so its type is decided here: a
                    // valid email goes to email recovery, otherwise a valid phone number goes to
                    // phone recovery.
                    if (EmailValidator.isValidEmail(value)) {
                        mViewModel.recoveryPasswordByEmail(value).observe(getViewLifecycleOwner(), resource -> {
                            // Every emission first hides the loading banner, so a LOADING emission
                            // shows it again and a final SUCCESS or ERROR leaves it hidden.
                            TopAlert.showLoading(requireActivity(), false);
                            if (resource.status == Resource.ResourceStatus.SUCCESS) {
                                TopAlert.showSuccess(requireActivity(), getString(R.string.fragment_auth_recovery_information_sent_success));
                            } else if (resource.status == Resource.ResourceStatus.LOADING) {
                                TopAlert.showLoading(requireActivity(), true);
                            } else if (resource.status == Resource.ResourceStatus.ERROR) {
                                TopAlert.showError(requireActivity(), getString(R.string.fragment_auth_recovery_information_sent_error));
                            }
                        });
                    } else if (EmailValidator.isValidPhoneNumber(value)) {
                        mViewModel.recoveryPasswordByPhoneNumber(value).observe(getViewLifecycleOwner(), resource -> {
                            TopAlert.showLoading(requireActivity(), false);
                            if (resource.status == Resource.ResourceStatus.SUCCESS) {
                                TopAlert.showSuccess(requireActivity(), getString(R.string.fragment_auth_recovery_information_sent_success));
                            } else if (resource.status == Resource.ResourceStatus.LOADING) {
                                TopAlert.showLoading(requireActivity(), true);
                            } else if (resource.status == Resource.ResourceStatus.ERROR) {
                                TopAlert.showError(requireActivity(), getString(R.string.fragment_auth_recovery_information_sent_error));
                            }
                        });
                    }
                }
            });
            // Shown through the child fragment manager, which ties the dialog to this fragment.
            passwordRecoveryDialog.show(getChildFragmentManager(), PasswordRecoveryDialog.TAG);
        });

        // Title click listeners
        mPhoneNumberTitleTextView.setOnClickListener(v -> changeState(AuthState.PHONE_NUMBER_INPUT));
        mEmailTitleTextView.setOnClickListener(v -> changeState(AuthState.EMAIL_INPUT));

        // The clear icons are visible only in the password states and act as a way back: returning
        // to an input state empties both identifier fields and hides the password.
        mPhoneNumberClearImageView.setOnClickListener(v -> changeState(AuthState.PHONE_NUMBER_INPUT));
        mEmailClearImageView.setOnClickListener(v -> changeState(AuthState.EMAIL_INPUT));

        mNextButton.setOnClickListener(v -> {
            // Disabled at once so a second tap cannot start another request while one is running.
            // It is enabled again on invalid input, on error, or whenever changeState runs.
            mNextButton.setEnabled(false);
            switch (mCurrentState) {
                case PHONE_NUMBER_INPUT: {
                    // The full number joins the picker's code and the typed digits, so "+1" and
                    // "5551234567" give "+15551234567". That joined string is what gets validated
                    // and sent.
                    String phoneNumber = mPhoneNumberCountryCodePicker.getSelectedCountryCodeWithPlus() + mPhoneNumberEditText.getText().toString();
                    if (EmailValidator.isValidPhoneNumber(phoneNumber)) {
                        // Each tap attaches a new observer, scoped to the view lifecycle so it is
                        // removed when the view is destroyed.
                        mViewModel.checkIsPhoneExist(phoneNumber).observe(getViewLifecycleOwner(), resource -> {
                            TopAlert.showLoading(requireActivity(), false);
                            if (resource.status == Resource.ResourceStatus.SUCCESS) {
                                // A true value means the number is already registered, so the flow
                                // moves on to the password step; otherwise registration is
                                // offered.
                                if (resource.data) {
                                    mNextButton.setEnabled(true);
                                    changeState(AuthState.PHONE_NUMBER_WITH_PASSWORD_INPUT);
                                } else {
                                    LoginNotExistDialog loginNotExistDialog = new LoginNotExistDialog();
                                    loginNotExistDialog.setPhone(phoneNumber);
                                    loginNotExistDialog.setListener(new LoginNotExistDialog.LoginNotExistListener() {
                                        @Override
                                        public void onPhoneLater() {
                                            // Later returns to a fresh phone input, which clears
                                            // the typed number and enables Next again.
                                            changeState(AuthState.PHONE_NUMBER_INPUT);
                                        }

                                        @Override
                                        public void onPhoneRegister() {
                                            // Register goes through the reCAPTCHA check before
                                            // leaving for sign-up verification.
                                            registerByPhoneNumber(phoneNumber);
                                        }
                                    });
                                    loginNotExistDialog.show(getChildFragmentManager(), LoginNotExistDialog.TAG);
                                }
                            } else if (resource.status == Resource.ResourceStatus.LOADING) {
                                TopAlert.showLoading(requireActivity(), true);
                            } else if (resource.status == Resource.ResourceStatus.ERROR) {
                                mNextButton.setEnabled(true);
                                // The server message is shown as it is, and the typed number stays
                                // because the state does not change.
                                TopAlert.showError(requireActivity(), resource.message);
                            }
                        });
                    } else {
                        mNextButton.setEnabled(true);
                        // The request is not sent, and the toast uses the application context.
                        Toast.makeText(App.getInstance(), getString(R.string.fragment_auth_phone_number_invalid), Toast.LENGTH_LONG).show();
                    }
                    break;
                }
                case EMAIL_INPUT: {
                    String email = mEmailEditText.getText().toString();
                    // Same flow as the phone branch, but it uses the raw email text with no
                    // prefix.
                    if (EmailValidator.isValidEmail(email)) {
                        mViewModel.checkIsEmailExist(email).observe(getViewLifecycleOwner(), resource -> {
                            TopAlert.showLoading(requireActivity(), false);
                            if (resource.status == Resource.ResourceStatus.SUCCESS) {
                                if (resource.data) {
                                    mNextButton.setEnabled(true);
                                    changeState(AuthState.EMAIL_WITH_PASSWORD_INPUT);
                                } else {
                                    LoginNotExistDialog loginNotExistDialog = new LoginNotExistDialog();
                                    loginNotExistDialog.setEmail(email);
                                    loginNotExistDialog.setListener(new LoginNotExistDialog.LoginNotExistListener() {
                                        @Override
                                        public void onEmailLater() {
                                            // Later returns to a fresh email input with the field
                                            // cleared.
                                            changeState(AuthState.EMAIL_INPUT);
                                        }

                                        @Override
                                        public void onEmailRegister() {
                                            // Email registration navigates straight to sign-up
                                            // verification without reCAPTCHA.
                                            registerByEmail(email);
                                        }
                                    });
                                    loginNotExistDialog.show(getChildFragmentManager(), LoginNotExistDialog.TAG);
                                }
                            } else if (resource.status == Resource.ResourceStatus.LOADING) {
                                TopAlert.showLoading(requireActivity(), true);
                            } else if (resource.status == Resource.ResourceStatus.ERROR) {
                                mNextButton.setEnabled(true);
                                TopAlert.showError(requireActivity(), resource.message);
                            }
                        });
                    } else {
                        mNextButton.setEnabled(true);
                        Toast.makeText(App.getInstance(), getString(R.string.fragment_auth_email_invalid), Toast.LENGTH_LONG).show();
                    }
                    break;
                }
                case PHONE_NUMBER_WITH_PASSWORD_INPUT: {
                    // Rebuilt from the picker and the locked field in the same way as in the check
                    // step, so the login sends the number that was found to exist.
                    String phoneNumber = mPhoneNumberCountryCodePicker.getSelectedCountryCodeWithPlus() + mPhoneNumberEditText.getText().toString();
                    String password = mPasswordEditText.getText().toString();
                    mViewModel.authByPhone(phoneNumber, password).observe(getViewLifecycleOwner(), resource -> {
                        TopAlert.showLoading(requireActivity(), false);
                        if (resource.status == Resource.ResourceStatus.SUCCESS) {
                            // On success the push token is refreshed and an analytics event is
                            // logged before moving to the launch screen.
                            mViewModel.updateFirebaseToken();
                            Analytics.logEvent("auth_completed");
                            getNavigation().navigate(R.id.action_fragment_auth_to_fragment_launch);
                        } else if (resource.status == Resource.ResourceStatus.LOADING) {
                            TopAlert.showLoading(requireActivity(), true);
                        } else if (resource.status == Resource.ResourceStatus.ERROR) {
                            TopAlert.showError(requireActivity(), resource.message);
                            // Entering the same state again clears the password and enables Next
                            // while keeping the locked number, so the user can retry.
                            changeState(AuthState.PHONE_NUMBER_WITH_PASSWORD_INPUT);
                        }
                    });
                    break;
                }
                case EMAIL_WITH_PASSWORD_INPUT: {
                    String email = mEmailEditText.getText().toString();
                    String password = mPasswordEditText.getText().toString();
                    // Same login flow as the phone branch, sending the locked email with the typed
                    // password.
                    mViewModel.authByEmail(email, password).observe(getViewLifecycleOwner(), resource -> {
                        TopAlert.showLoading(requireActivity(), false);
                        if (resource.status == Resource.ResourceStatus.SUCCESS) {
                            mViewModel.updateFirebaseToken();
                            Analytics.logEvent("auth_completed");
                            getNavigation().navigate(R.id.action_fragment_auth_to_fragment_launch);
                        } else if (resource.status == Resource.ResourceStatus.LOADING) {
                            TopAlert.showLoading(requireActivity(), true);
                        } else if (resource.status == Resource.ResourceStatus.ERROR) {
                            TopAlert.showError(requireActivity(), resource.message);
                            changeState(AuthState.EMAIL_WITH_PASSWORD_INPUT);
                        }
                    });
                    break;
                }
            }
        });

        // Applies the layout for the starting state already held in mCurrentState.
        changeState(AuthState.PHONE_NUMBER_INPUT);
    }

    /**
     * Runs the SafetyNet reCAPTCHA check with the configured site key. Only a non-empty token
     * leads to the sign-up verification screen, and the bundle carries both the number and the
     * token.
     */
    private void registerByPhoneNumber(String phoneNumber) {
        SafetyNet.getClient(requireActivity())
                .verifyWithRecaptcha(AppConfig.getInstance().getRecaptchaSiteKey())
                .addOnSuccessListener(response -> {
                    if (!response.getTokenResult().isEmpty()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("BUNDLE_PHONE_NUMBER", phoneNumber);
                        bundle.putString("RECAPTCHA_TOKEN", response.getTokenResult());

                        getNavigation().navigate(R.id.action_fragment_auth_to_fragment_sign_up_verification, bundle);
                    } else {
                        // An empty token shows an error banner with no text.
                        TopAlert.showError(requireActivity(), "");
                    }
                })
                .addOnFailureListener(e -> {
                    // A failed reCAPTCHA task shows its localized message.
                    TopAlert.showError(requireActivity(), e.getLocalizedMessage());
                });
    }

    /**
     * Email sign-up passes only the email to the same verification destination used for phone
     * sign-up.
     */
    private void registerByEmail(String email) {
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_EMAIL", email);
        getNavigation().navigate(R.id.action_fragment_auth_to_fragment_sign_up_verification, bundle);
    }

    /**
     * Stores the new state, then sets every related view explicitly so nothing left over from the
     * previous state survives. Input states clear both identifier fields and hide the password.
     * Password states keep the identifier, disable both edit texts, show the clear icon of the
     * active side and empty the password. Next is enabled in all four states.
     */
    private void changeState(AuthState state) {
        mCurrentState = state;
        switch (state) {
            case PHONE_NUMBER_INPUT: {
                mPhoneNumberEditText.setEnabled(true);
                mPhoneNumberTitleSelectionView.setVisibility(View.VISIBLE);
                mPhoneNumberLayout.setVisibility(View.VISIBLE);
                // Setting null empties the field so each return to phone input starts blank.
                mPhoneNumberEditText.setText(null);
                mPhoneNumberClearImageView.setVisibility(View.GONE);
                mEmailEditText.setEnabled(true);
                mEmailTitleSelectionView.setVisibility(View.GONE);
                mEmailLayout.setVisibility(View.GONE);
                mEmailEditText.setText(null);
                mEmailClearImageView.setVisibility(View.GONE);
                mPasswordTextInputLayout.setVisibility(View.GONE);
                mNextButton.setEnabled(true);
                break;
            }
            case EMAIL_INPUT: {
                mPhoneNumberEditText.setEnabled(true);
                mPhoneNumberTitleSelectionView.setVisibility(View.GONE);
                mPhoneNumberLayout.setVisibility(View.GONE);
                mPhoneNumberEditText.setText(null);
                mPhoneNumberClearImageView.setVisibility(View.GONE);
                mEmailEditText.setEnabled(true);
                mEmailTitleSelectionView.setVisibility(View.VISIBLE);
                mEmailLayout.setVisibility(View.VISIBLE);
                mEmailEditText.setText(null);
                mEmailClearImageView.setVisibility(View.GONE);
                mPasswordTextInputLayout.setVisibility(View.GONE);
                mNextButton.setEnabled(true);
                break;
            }
            case PHONE_NUMBER_WITH_PASSWORD_INPUT: {
                // The typed number can no longer be edited once it has been confirmed to exist;
                // the clear icon is the way out.
                mPhoneNumberEditText.setEnabled(false);
                mPhoneNumberTitleSelectionView.setVisibility(View.VISIBLE);
                mPhoneNumberLayout.setVisibility(View.VISIBLE);
                mPhoneNumberClearImageView.setVisibility(View.VISIBLE);
                mEmailEditText.setEnabled(false);
                mEmailTitleSelectionView.setVisibility(View.GONE);
                mEmailLayout.setVisibility(View.GONE);
                mEmailClearImageView.setVisibility(View.GONE);
                // The password is cleared on every entry into this state, including a retry after
                // a failed login.
                mPasswordEditText.setText(null);
                mPasswordTextInputLayout.setVisibility(View.VISIBLE);
                mNextButton.setEnabled(true);
                break;
            }
            case EMAIL_WITH_PASSWORD_INPUT: {
                mPhoneNumberEditText.setEnabled(false);
                mPhoneNumberTitleSelectionView.setVisibility(View.GONE);
                mPhoneNumberLayout.setVisibility(View.GONE);
                mPhoneNumberClearImageView.setVisibility(View.GONE);
                mEmailEditText.setEnabled(false);
                mEmailTitleSelectionView.setVisibility(View.VISIBLE);
                mEmailLayout.setVisibility(View.VISIBLE);
                mEmailClearImageView.setVisibility(View.VISIBLE);
                // Same reset as the phone password state, so a failed email login also starts with
                // an empty password.
                mPasswordEditText.setText(null);
                mPasswordTextInputLayout.setVisibility(View.VISIBLE);
                mNextButton.setEnabled(true);
                break;

            }
        }
    }
}
