/*
 * Thin view model for the account settings screen. Each method forwards to the user repository
 * held by the AppRepository singleton and returns its LiveData directly, so loading, success and
 * error states come from the repository's Resource values.
 */
package com.wellalix.imap_app.presentation.ui.profile_account_settings;

import android.app.Application;

import androidx.lifecycle.LiveData;

import com.wellalix.imap_app.presentation.ui._base.BaseViewModel;

import java.io.File;

import app.repository.AppRepository;
import app.repository.Resource;

import model.User;

public class ProfileAccountSettingsViewModel extends BaseViewModel {
    public ProfileAccountSettingsViewModel(Application application) {
        super(application);
    }

    public LiveData<Resource<User>> getCurrentUser () {
        return AppRepository.getInstance().getUserRepository().getUser();
    }

    /**
     * Sends the whole User object, including any password the screen has just set on it.
     */
    public LiveData<Resource> updateCurrentUser (User user) {
        return AppRepository.getInstance().getUserRepository().updateUser(user);
    }

    public LiveData<Resource> uploadFile (User user, File file) {
        return AppRepository.getInstance().getUserRepository().uploadUserFile(user, file);
    }

    public LiveData<Resource> removeAccount () {
        return AppRepository.getInstance().getUserRepository().removeAccount();
    }
}
