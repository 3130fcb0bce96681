/*
 * Passes calls from the auth screen straight to the repository layer. Every method fetches the
 * AppRepository singleton and returns the LiveData that the auth or user repository produces,
 * holding no state of its own. Callers observe the returned Resource emissions and react to each
 * status themselves.
 */
package com.wellalix.imap_app.presentation.ui.auth;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.wellalix.imap_app.presentation.ui._base.BaseViewModel;

import app.repository.AppRepository;
import app.repository.Resource;

public class AuthViewModel extends BaseViewModel {

    public AuthViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<Resource> authByEmail(String email, String password) {
        return AppRepository.getInstance()
                .getAuthRepository()
                .authByEmail(email, password);
    }

    public MutableLiveData<Resource> authByPhone(String phoneNumber, String password) {
        return AppRepository.getInstance()
                .getAuthRepository()
                .authByPhone(phoneNumber, password);
    }

    /**
     * The Boolean data is read by the fragment as whether the email is already registered.
     */
    public LiveData<Resource<Boolean>> checkIsEmailExist(String email) {
        return AppRepository.getInstance()
                .getAuthRepository()
                .checkIsEmailExist(email);
    }

    /**
     * The number is expected to include the country code, because the fragment joins the picker's
     * code before calling.
     */
    public LiveData<Resource<Boolean>> checkIsPhoneExist(String phoneNumber) {
        return AppRepository.getInstance()
                .getAuthRepository()
                .checkIsPhoneExist(phoneNumber);
    }

    public MutableLiveData<Resource> recoveryPasswordByEmail(String email) {
        return AppRepository.getInstance()
                .getAuthRepository()
                .recoveryPasswordByEmail(email);
    }

    public MutableLiveData<Resource> recoveryPasswordByPhoneNumber(String phoneNumber) {
        return AppRepository.getInstance()
                .getAuthRepository()
                .recoveryPasswordByPhoneNumber(phoneNumber);
    }

    /**
     * Goes to the user repository rather than the auth one. The fragment calls it after a
     * successful login and does not observe the returned LiveData.
     */
    public MutableLiveData<Resource> updateFirebaseToken() {
        return AppRepository.getInstance()
                .getUserRepository()
                .updateFirebaseToken();
    }
}
