/*
 * Thin pass-through from the add and edit screen to the shared AppRepository, whose place and user
 * repositories do the work. Each call except getLastPosition returns LiveData of a Resource whose
 * status the caller observes.
 */
package com.wellalix.imap_app.presentation.ui.add_edit_place;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.repository.AppRepository;
import app.repository.Resource;

import com.google.android.gms.maps.model.LatLng;
import com.wellalix.imap_app.presentation.ui._base.BaseViewModel;

import java.io.File;

import model.User;

public class AddEditPlaceViewModel extends BaseViewModel {

    public AddEditPlaceViewModel(Application application) {
        super(application);
    }

    public LiveData<Resource> updatePlace(String id, String name, String iconPath, double latitude, double longitude, int radius) {
        return AppRepository.getInstance().getPlaceRepository().updatePlace(id, name, iconPath, latitude, longitude, radius);
    }

    /**
     * On success the data is the new place id, which the fragment passes to addUserToPlace.
     */
    public LiveData<Resource<String>> createPlace(String name, String iconPath, double latitude, double longitude, int radius) {
        return AppRepository.getInstance().getPlaceRepository().createPlace(name, iconPath, latitude, longitude, radius);
    }

    public LiveData<Resource> addUserToPlace(String userId, String placeId) {
        return AppRepository.getInstance().getPlaceRepository().addUserToPlace(userId, placeId);
    }

    /**
     * On success the data is the stored file path, which the fragment then uses as the place's
     * icon path.
     */
    public LiveData<Resource<String>> uploadFile(File file) {
        return AppRepository.getInstance().getUserRepository().uploadFile(file);
    }

    public LiveData<Resource<User>> getCurrentUser() {
        return AppRepository.getInstance().getUserRepository().getUser();
    }

    /**
     * Returns the position synchronously, and the fragment uses it to place the first marker for a
     * new place.
     */
    public LatLng getLastPosition() {
        return AppRepository.getInstance().getUserRepository().getLastPosition();
    }
}
