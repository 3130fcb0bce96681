/*
 * Thin view model that passes send-code requests to the shared auth repository and returns its
 * LiveData, whose success data is the code the fragment matches input against.
 */
package com.wellalix.imap_app.presentation.ui.sign_up_verification;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.wellalix.imap_app.presentation.ui._base.BaseViewModel;

import app.repository.AppRepository;
import app.repository.Resource;

public class SignUpVerificationViewModel extends BaseViewModel {

    public SignUpVerificationViewModel(Application application) {
        super(application);
    }

    /**
     * Returns the repository's LiveData unchanged; the caller observes it.
     */
    public MutableLiveData<Resource<String>> sendCodeByPhoneNumber(String phoneNumber, String recaptchaToken){
        return AppRepository.getInstance().getAuthRepository().sendCodeByPhoneNumber(phoneNumber, recaptchaToken);
    }

    public MutableLiveData<Resource<String>> sendCodeByEmail(String email){
        return AppRepository.getInstance().getAuthRepository().sendCodeByEmail(email);
    }
}
