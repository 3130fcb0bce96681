package com.wellalix.imap_app.presentation.ui.sign_up_verification;

import android.app.Application;

import androidx.lifecycle.u_2;

import com.wellalix.imap_app.presentation.ui._base.BaseViewModel;

import app.repository.AppRepository;
import app.repository.Resource;

public class SignUpVerificationViewModel extends BaseViewModel {

    public SignUpVerificationViewModel(Application application) {
        super(application);
    }

    public u_2<Resource<String>> sendCodeByPhoneNumber(String phoneNumber, String recaptchaToken){
        return AppRepository.getInstance().getApi().sendCodeByPhoneNumber(phoneNumber, recaptchaToken);
    }

    public u_2<Resource<String>> sendCodeByEmail(String email){
        return AppRepository.getInstance().getApi().sendCodeByEmail(email);
    }
}
