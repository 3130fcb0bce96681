/*
 * Passes the places screen's reads and deletes to the place repository held by the AppRepository
 * singleton, keeping no state of its own. Each call returns the repository's LiveData, which the
 * fragment observes.
 */
package com.wellalix.imap_app.presentation.ui.profile_places;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.wellalix.imap_app.presentation.ui._base.BaseViewModel;

import java.util.List;

import app.repository.AppRepository;
import app.repository.Resource;

import places.Place;

public class ProfilePlacesViewModel extends BaseViewModel {

    public ProfilePlacesViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<Resource<List<Place>>> getPlaces() {
        return AppRepository.getInstance()
                .getPlaceRepository()
                .getPlaces();
    }

    /**
     * Takes the id the fragment reads from Place.getId() and returns the repository's result
     * stream for that single delete.
     */
    public LiveData<Resource> removePlace(String placeId) {
        return AppRepository.getInstance()
                .getPlaceRepository()
                .removePlace(placeId);
    }
}
