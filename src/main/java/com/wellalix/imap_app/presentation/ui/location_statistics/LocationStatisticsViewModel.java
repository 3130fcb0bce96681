/*
 * Forwards favorite-location requests to the user repository singleton and holds no state. Each
 * call returns the LiveData the repository gives for that user id and period.
 */
package com.wellalix.imap_app.presentation.ui.location_statistics;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import app.repository.AppRepository;
import app.repository.Resource;

import com.wellalix.imap_app.presentation.ui._base.BaseViewModel;

import java.util.List;

import statistics.Centroid;

public class LocationStatisticsViewModel extends BaseViewModel {
    public LocationStatisticsViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<Resource<List<Centroid>>> getFavoriteLocations(final String id, final int period) {
        return AppRepository.getInstance().getUserRepository().getFavoriteLocations(id, period);
    }
}
