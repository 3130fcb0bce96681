/*
 * Connects the launch screen to the AppRepository singleton: each method forwards to its auth or
 * user repository, and the model keeps no state of its own, so every answer reflects the
 * repository at call time.
 */
package com.wellalix.imap_app.presentation.ui.launch;

import android.app.Application;

import androidx.lifecycle.LiveData;

import com.wellalix.imap_app.presentation.ui._base.BaseViewModel;

import app.repository.AppRepository;
import app.repository.Resource;

import model.User;

public class LaunchViewModel extends BaseViewModel {

    public LaunchViewModel(Application application) {
        super(application);
    }

    public boolean isAuthorized() {
        return AppRepository.getInstance().getAuthRepository().isAuthorized();
    }

    public boolean isSignExist() {
        return AppRepository.getInstance().getAuthRepository().isSignExist();
    }

    public boolean isLastPositionExist() {
        return AppRepository.getInstance().getUserRepository().hasLastPosition();
    }

    /**
     * Returns the repository's LiveData unchanged; the caller observes it and handles each
     * Resource status.
     */
    public LiveData<Resource> transferUser() {
        return AppRepository.getInstance().getAuthRepository().transferUser();
    }

    public LiveData<Resource> updateFirebaseToken() {
        return AppRepository.getInstance().getUserRepository().updateFirebaseToken();
    }

    public LiveData<Resource<User>> getCurrentUser() {
        return AppRepository.getInstance().getUserRepository().getUser();
    }

    /**
     * Takes primitive doubles, so callers holding boxed coordinates have to null-check them first.
     */
    public void saveLastPosition(double latitude, double longitude) {
        AppRepository.getInstance().getUserRepository().setLastPosition(latitude, longitude);
    }

    public void saveName(String name) {
        AppRepository.getInstance().getUserRepository().setProfileName(name);
    }

    public String getCurrentUserId() {
        return AppRepository.getInstance().getUserRepository().getProfileId();
    }
}
