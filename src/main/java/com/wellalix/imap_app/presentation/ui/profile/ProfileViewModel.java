/*
 * View model for the profile screen that forwards calls to repositories held by the AppRepository
 * singleton. User lookup and profile reset go to the user repository, and subscription
 * cancellation goes to the subscription repository.
 */
package com.wellalix.imap_app.presentation.ui.profile;

import android.app.Application;

import androidx.lifecycle.LiveData;

import com.wellalix.imap_app.presentation.ui._base.BaseViewModel;

import app.repository.AppRepository;
import app.repository.Resource;

import model.User;

public class ProfileViewModel extends BaseViewModel {
    public ProfileViewModel(Application application) {
        super(application);
    }

    public LiveData<Resource> cancelAllStandaloneSubscriptions() {
        return AppRepository.getInstance().getSubscriptionRepository().cancelAllSubscriptions();
    }

    /**
     * Only resets the stored profile; leaving the screen is up to the caller.
     */
    public void logout () {
        AppRepository.getInstance().getUserRepository().resetProfile();
    }

    public LiveData<Resource<User>> getCurrentUser () {
        return AppRepository.getInstance().getUserRepository().getUser();
    }
}
