/*
 * Supplies the map screen's data by passing each call straight to a repository held by the
 * AppRepository singleton, with no state or caching of its own. Places and friends come from their
 * own repositories; location requests, the alert and the profile name come from the user
 * repository. Every method except getName returns the repository's LiveData of a Resource for the
 * screen to observe, while getName returns a plain string.
 */
package com.wellalix.imap_app.presentation.ui.map;

import android.app.Application;

import androidx.lifecycle.LiveData;

import com.wellalix.imap_app.presentation.ui._base.BaseViewModel;

import java.util.List;

import app.repository.AppRepository;
import app.repository.Resource;

import places.Place;

import alert.AlertInfo;

import model.User;

public class MapViewModel extends BaseViewModel {

    public MapViewModel(Application application) {
        super(application);
    }

    public LiveData<Resource<List<Place>>> getPlaces() {
        return AppRepository.getInstance().getPlaceRepository().getPlaces();
    }

    public LiveData<Resource<List<User>>> getFriends() {
        return AppRepository.getInstance().getFriendsRepository().getFriends();
    }

    public LiveData<Resource<User>> getUser(String userId) {
        return AppRepository.getInstance().getFriendsRepository().getUser(userId);
    }

    public LiveData<Resource<String>> getLocationByPhoneNumber(String name, String phone) {
        return AppRepository.getInstance().getUserRepository().getLocationByPhoneNumber(name, phone);
    }

    public LiveData<Resource<String>> getLocationByEmail(String name, String email) {
        return AppRepository.getInstance().getUserRepository().getLocationByEmail(name, email);
    }

    /**
     * Unlike the other methods, this one returns a Resource with no type argument.
     */
    public LiveData<Resource> getLocationByPush(String userId) {
        return AppRepository.getInstance().getUserRepository().getLocationByPush(userId);
    }

    public LiveData<Resource<AlertInfo>> getUserAlert() {
        return AppRepository.getInstance().getUserRepository().getUserAlert();
    }

    public String getName() {
        return AppRepository.getInstance().getUserRepository().getProfileName();
    }
}
