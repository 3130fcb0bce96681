/*
 * Passes the add-places screen's requests straight to the place repository of the AppRepository
 * singleton and keeps no state of its own.
 */
package com.wellalix.imap_app.presentation.ui.add_places_to_user;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.wellalix.imap_app.presentation.ui._base.BaseViewModel;

import java.util.List;

import app.repository.AppRepository;
import app.repository.Resource;

import places.Place;

public class AddPlacesToUserViewModel extends BaseViewModel {
	public AddPlacesToUserViewModel(@NonNull Application application) {
		super(application);
	}

	/**
	 * The fragment observes this result for SUCCESS, EMPTY or ERROR.
	 */
	public MutableLiveData<Resource<List<Place>>> getPlaces() {
		return AppRepository.getInstance().getPlaceRepository().getPlaces();
	}

	/**
	 * Returns a LiveData that the fragment observes for the SUCCESS or ERROR of this one request.
	 */
	public MutableLiveData<Resource> addUserToPlace(String userId, String placeId) {
		return AppRepository.getInstance().getPlaceRepository().addUserToPlace(userId, placeId);
	}

	public MutableLiveData<Resource> removeUserFromPlace(String userId, String placeId) {
		return AppRepository.getInstance().getPlaceRepository().removeUserFromPlace(userId, placeId);
	}
}
