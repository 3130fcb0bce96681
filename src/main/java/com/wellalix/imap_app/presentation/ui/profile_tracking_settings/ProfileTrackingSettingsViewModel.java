/*
 * Passes the tracking settings screen's calls to the AppRepository singleton: friends come from
 * the friends repository, while tracking changes go to the user repository. Neither method keeps
 * state; each returns the repository's LiveData for the fragment to observe.
 */
package com.wellalix.imap_app.presentation.ui.profile_tracking_settings;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.wellalix.imap_app.presentation.ui._base.BaseViewModel;

import java.util.List;

import app.repository.AppRepository;
import app.repository.Resource;

import model.User;

public class ProfileTrackingSettingsViewModel extends BaseViewModel {

    public ProfileTrackingSettingsViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<Resource<List<User>>> getFriends() {
        return AppRepository.getInstance()
                .getFriendsRepository()
                .getFriends();
    }

    /**
     * Receives the whole list, not only the changed users, so the repository gets every friend's
     * current tracking flag in one call.
     */
    public LiveData<Resource> updateTrackingStatus(List<User> users) {
        return AppRepository.getInstance()
                .getUserRepository()
                .updateTrackingStatuses(users);
    }
}
