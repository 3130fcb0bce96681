/*
 * Gives the location-history screen a LiveData of Resource-wrapped history entries for a user id,
 * taken from the repository singleton's user repository, and adds no fields of its own.
 */
package com.wellalix.imap_app.presentation.ui.location_history;

import android.app.Application;

import androidx.lifecycle.LiveData;

import com.wellalix.imap_app.presentation.ui._base.BaseViewModel;

import java.util.List;

import model.User;

import app.repository.AppRepository;
import app.repository.Resource;

public class LocationHistoryViewModel extends BaseViewModel {

    public LocationHistoryViewModel(Application application) {
        super(application);
    }

    public LiveData<Resource<List<User>>> getUserHistory(String userId) {
        return AppRepository.getInstance().getUserRepository().getUserHistory(userId);
    }
}
