package com.wellalix.imap_app.presentation.ui.sign_up_user_info;

import android.app.Application;

import androidx.lifecycle.u_2;

import app.repository.AppRepository;
import app.repository.Resource;

import com.wellalix.imap_app.presentation.ui._base.BaseViewModel;

import java.io.File;

import model.User;

/**
 * Holds no state. Every method hands the call to AppRepository.getInstance() and returns that
 * result unchanged.
 */
public class SignUpUserInfoViewModel extends BaseViewModel {

    public SignUpUserInfoViewModel(Application application) {
        super(application);

    }

    public u_2<Resource<User>> getCurrentUser() {
        return AppRepository.getInstance()
                .getUserRepository()
                .getCurrentUser();
    }

    public u_2<Resource> registerByPhoneNumber(String name, String phoneNumber, String password) {
        return AppRepository.getInstance()
                .getAuthRepository()
                .registerByPhoneNumber(name, phoneNumber, password);
    }

    public u_2<Resource> registerByEmail(String name, String email, String password) {
        return AppRepository.getInstance()
                .getAuthRepository()
                .registerByEmail(name, email, password);
    }

    /**
     * The fragment passes the user returned by getCurrentUser once registration succeeds.
     */
    public u_2<Resource> uploadFile(User user, File file) {
        return AppRepository.getInstance()
                .getUserRepository()
                .uploadFile(user, file);
    }

    /**
     * Called with the code taken from the opening link or the clipboard.
     */
    public u_2<Resource> addInviter(String invitingCode) {
        return AppRepository.getInstance()
                .getInviteRepository()
                .addInviter(invitingCode);
    }

}
