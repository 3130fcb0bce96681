/*
 * Backs the sign-up screen by passing each call to a repository from the AppRepository singleton
 * and returning that repository's MutableLiveData as is. It keeps no state of its own; the
 * fragment observes each result for its Resource status.
 */
package com.wellalix.imap_app.presentation.ui.sign_up_user_info;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import app.repository.AppRepository;
import app.repository.Resource;

import com.wellalix.imap_app.presentation.ui._base.BaseViewModel;

import java.io.File;

import model.User;

public class SignUpUserInfoViewModel extends BaseViewModel {

    public SignUpUserInfoViewModel(Application application) {
        super(application);

    }

    /**
     * The fragment uses this user's data as the target of the photo upload.
     */
    public MutableLiveData<Resource<User>> getCurrentUser() {
        return AppRepository.getInstance()
                .getUserRepository()
                .getUser();
    }

    public MutableLiveData<Resource> registerByPhoneNumber(String name, String phoneNumber, String password) {
        return AppRepository.getInstance()
                .getAuthRepository()
                .registerByPhoneNumber(name, phoneNumber, password);
    }

    public MutableLiveData<Resource> registerByEmail(String name, String email, String password) {
        return AppRepository.getInstance()
                .getAuthRepository()
                .registerByEmail(name, email, password);
    }

    public MutableLiveData<Resource> uploadFile(User user, File file) {
        return AppRepository.getInstance()
                .getUserRepository()
                .uploadUserFile(user, file);
    }

    /**
     * Passes the code to the friends repository's fetchInviter; the fragment treats success and
     * error alike and moves on.
     */
    public MutableLiveData<Resource> addInviter(String inviteCode) {
        return AppRepository.getInstance()
                .getFriendsRepository()
                .fetchInviter(inviteCode);
    }

}
