/*
 * Drives the sign-up code check. When the view is created it asks the view model to send a code to
 * the phone number or email from the fragment arguments, and keeps the code the server returns. It
 * moves on to the user-info screen once the typed code, or an SMS the user agreed to share,
 * matches that code. After each successful send a 60-second countdown shows, and when it ends a
 * resend button takes its place. For phone numbers it also starts the SMS user-consent flow and
 * registers a receiver; onDestroyView unregisters the receiver and cancels the timer.
 */
package com.wellalix.imap_app.presentation.ui.sign_up_verification;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import com.github.hakkazuu.slotsinputview.SlotsInputView;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.wellalix.imap_app.R;
import com.wellalix.imap_app.presentation.ui._base.BaseFragment;
import com.wellalix.imap_app.presentation.views.top_alert.TopAlert;

import app.repository.Resource;

public class SignUpVerificationFragment extends BaseFragment {

    public static final String TAG = SignUpVerificationFragment.class.getName();

    /**
     * Root inflated in onCreateView; initViews looks up every child view from it, so it must be
     * set first.
     */
    private View mView;
    private SignUpVerificationViewModel mViewModel;

    private ConstraintLayout mTimerLayout;
    private TextView mTimerTextView;
    /**
     * Built once in initTimer and then only started or cancelled through onTimerFinish; it is not
     * rebuilt for each send.
     */
    private CountDownTimer mTimer;

    private ConstraintLayout mSendCodeAgainLayout;
    private Button mSendCodeAgainButton;

    private TextView mLoginTextView;
    private SlotsInputView mCodeView;

    private ImageView mBackImageView;

    /**
     * Both stay empty until a send succeeds; the next screen gets whichever is non-empty, the
     * phone number taking precedence.
     */
    private String mBundlePhoneNumber = "";
    private String mBundleEmail = "";

    /**
     * Code returned by the last successful send; both the typed input and the consented SMS are
     * checked against it.
     */
    private String mCode = "";
    /**
     * Keeps a resend from calling registerReceiver a second time, and lets onDestroyView
     * unregister only what was registered.
     */
    private boolean mSmsReceiverRegistered = false;

    @Override
    public String getFragmentTag() { return TAG; }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        mView = inflater.inflate(R.layout.fragment_sign_up_verification,container, false);
        initViews();

        mViewModel = new ViewModelProvider(this).get(SignUpVerificationViewModel.class);

        // The view model must exist before this call, which uses it at once; each time the view is
        // created a new code is requested.
        sendCode();

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both are tied to the view: cancelling keeps onTick from touching views that are gone,
        // and clearing the flag lets a recreated view register the receiver again.
        if (mTimer != null) mTimer.cancel();
        if (mSmsReceiverRegistered) {
            requireContext().unregisterReceiver(mSmsVerificationReceiver);
            mSmsReceiverRegistered = false;
        }
    }

    private void initTimer(){
        // Counts down 60 000 ms in 1 000 ms steps; it is not started here, only when a send
        // succeeds.
        mTimer = new CountDownTimer(60*1000, 1000){

            @Override
            public void onTick(long millisUntilFinished) {
                try {
                    // Integer division shows whole seconds left, e.g. 45 300 ms remaining displays
                    // 45.
                    mTimerTextView.setText(String.valueOf(millisUntilFinished / 1000));
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                onTimerFinish(true);
            }

        };
    }

    private void initViews(){
        mLoginTextView = mView.findViewById(R.id.fragment_sign_up_verification_login_text_view);

        mCodeView = mView.findViewById(R.id.fragment_sign_up_verification_code_view);
        // Runs on every edit, but navigates only when all slots are filled and the text equals the
        // code from the last successful send.
        mCodeView.setOnSlotsTextChangedListener((text, slots, inputComplete) -> {
            if (inputComplete && mCode.equals(text)) {
                Bundle bundle = new Bundle();

                // Forwards the identifier the code was actually sent to.
                if (!mBundlePhoneNumber.isEmpty()) bundle.putString("BUNDLE_PHONE_NUMBER", mBundlePhoneNumber);
                else if (!mBundleEmail.isEmpty()) bundle.putString("BUNDLE_EMAIL", mBundleEmail);

                getNavigation().navigate(R.id.action_fragment_sign_up_verification_to_fragment_sign_up_user_info, bundle);
            }
        });

        mTimerLayout = mView.findViewById(R.id.fragment_sign_up_verification_code_timer_layout);
        mTimerTextView = mView.findViewById(R.id.fragment_sign_up_verification_code_timer_text_view);

        // Comes after the timer views are found, since onTick and onTimerFinish use them.
        initTimer();

        mSendCodeAgainLayout = mView.findViewById(R.id.fragment_sign_up_verification_send_code_layout);
        mSendCodeAgainButton = mView.findViewById(R.id.fragment_sign_up_verification_send_code_button);

        // Resending repeats the whole sendCode path, SMS consent setup included; the registration
        // flag keeps the receiver from being registered twice.
        mSendCodeAgainButton.setOnClickListener(view -> sendCode());

        mBackImageView = mView.findViewById(R.id.fragment_sign_up_verification_back_image_view);

        mBackImageView.setOnClickListener(view -> getNavigation().navigateUp());
    }

    /**
     * true hides the countdown and shows the resend button; false does the reverse and starts the
     * timer, so each successful send begins a fresh 60-second wait.
     */
    public void onTimerFinish(boolean finished){
        if (finished) {
            mTimerLayout.setVisibility(View.GONE);
            if (mTimer != null) mTimer.cancel();

            mSendCodeAgainLayout.setVisibility(View.VISIBLE);
        } else {
            mTimerLayout.setVisibility(View.VISIBLE);
            if (mTimer != null) mTimer.start();

            mSendCodeAgainLayout.setVisibility(View.GONE);
        }
    }

    private void sendCode(){
        // With no arguments, or neither value set, nothing is sent and the screen stays idle.
        if (getArguments() != null && !getArguments().isEmpty()) {
            if (getArguments().getString("BUNDLE_PHONE_NUMBER") != null && !getArguments().getString("BUNDLE_PHONE_NUMBER").isEmpty()){
                try {
                    // Start listening for the verification SMS; the user is asked for consent before it is read.
                    SmsRetrieverClient client = SmsRetriever.getClient(getContext());
                    // A null sender lets a message from any number be offered for consent.
                    client.startSmsUserConsent(null);

                    IntentFilter intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);

                    // Registered once per view; only Play services, which hold SEND_PERMISSION, may
                    // hand the app an SMS.
                    if (!mSmsReceiverRegistered) {
                        // From API 33 the receiver's exported state is passed explicitly; it must
                        // accept broadcasts from Play services, which run outside this app.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                            getContext().registerReceiver(mSmsVerificationReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null, Context.RECEIVER_EXPORTED);
                        else
                            getContext().registerReceiver(mSmsVerificationReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null);
                        mSmsReceiverRegistered = true;
                    }
                } catch (Exception e) {
                    // Setup failures are only logged; the code is still requested below, so manual
                    // entry keeps working.
                    Log.d("SmsVerification", e.getLocalizedMessage());
                }

                sendCodeByPhoneNumber();
            } else if (getArguments().getString("BUNDLE_EMAIL") != null && !getArguments().getString("BUNDLE_EMAIL").isEmpty()){
                sendCodeByEmail();
            }
        }
    }

    private void sendCodeByPhoneNumber(){
        mLoginTextView.setText(getArguments().getString("BUNDLE_PHONE_NUMBER"));

        // Each call returns a new LiveData observed against the view lifecycle, so the observer
        // ends with the view; the reCAPTCHA token is passed on exactly as found in the arguments.
        mViewModel.sendCodeByPhoneNumber(getArguments().getString("BUNDLE_PHONE_NUMBER"), getArguments().getString("RECAPTCHA_TOKEN"))
                .observe(getViewLifecycleOwner(),resource -> {
                    if (resource.status == Resource.ResourceStatus.SUCCESS) {
                        // The phone number is recorded only on success, so it is what the next
                        // screen receives.
                        mBundlePhoneNumber = getArguments().getString("BUNDLE_PHONE_NUMBER");
                        mCode = resource.data;
                        onTimerFinish(false);
                    } else if (resource.status == Resource.ResourceStatus.ERROR) {
                        // On failure the user goes back to the previous screen and the resource's
                        // message is shown in a top alert.
                        getNavigation().navigateUp();
                        TopAlert.showError(requireActivity(), getString(R.string.fragment_sign_up_verification_send_code_error, resource.message));
                    }
                });
    }

    private void sendCodeByEmail(){
        mLoginTextView.setText(getArguments().getString("BUNDLE_EMAIL"));

        // Same flow as the phone path, but without SMS consent or a token.
        mViewModel.sendCodeByEmail(getArguments().getString("BUNDLE_EMAIL"))
                .observe(getViewLifecycleOwner(),resource -> {
                    if (resource.status == Resource.ResourceStatus.SUCCESS) {
                        mBundleEmail = getArguments().getString("BUNDLE_EMAIL");
                        mCode = resource.data;
                        onTimerFinish(false);
                    } else if (resource.status == Resource.ResourceStatus.ERROR) {
                        getNavigation().navigateUp();
                        TopAlert.showError(requireActivity(), getString(R.string.fragment_sign_up_verification_send_code_error, resource.message));
                    }
                });
    }

    /**
     * Created once with the fragment, so sendCode registers and onDestroyView unregisters the same
     * instance.
     */
    private final BroadcastReceiver mSmsVerificationReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                        Bundle extras = intent.getExtras();
                        Status smsRetrieverStatus = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

                        switch (smsRetrieverStatus.getStatusCode()) {
                            case CommonStatusCodes.SUCCESS:
                                // On success the extras hold an intent for the system consent
                                // dialog, not the message; launching it through startForResult
                                // lets onConsentResult read the text once the user allows it.
                                Intent messageIntent = extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT);

                                try {
                                    startForResult(messageIntent).observe(getViewLifecycleOwner(), this::onConsentResult);
                                } catch (ActivityNotFoundException e) {
                                    Log.d("SmsVerification", e.getLocalizedMessage());
                                }

                                break;
                            // Timeouts are only logged; any other status code is ignored.
                            case CommonStatusCodes.TIMEOUT:
                                Log.d("SmsVerification", "Timeout.");
                                break;
                        }
                    }
                }

                private void onConsentResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // The full SMS text comes back in the result data; the code only has to
                        // appear somewhere in it.
                        String message = result.getData().getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);

                        // Messages that are empty or lack the current code leave the user on this
                        // screen.
                        if (message != null && !message.isEmpty() && message.contains(mCode)) {
                            Bundle bundle = new Bundle();

                            if (!mBundlePhoneNumber.isEmpty()) bundle.putString("BUNDLE_PHONE_NUMBER", mBundlePhoneNumber);
                            else if (!mBundleEmail.isEmpty()) bundle.putString("BUNDLE_EMAIL", mBundleEmail);

                            getNavigation().navigate(R.id.action_fragment_sign_up_verification_to_fragment_sign_up_user_info, bundle);
                        }
                    } else Log.d("SmsVerification", result.toString());
                }
            };
}
