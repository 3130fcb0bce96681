/*
 * Answers through a LiveData that gets one Resource: either a success with a fix, or an error with
 * the exception's message. The cached fix from getLastLocation comes first. Only when no provider
 * has one does start ask for a single new fix, from GPS, or from the network provider when GPS is
 * off. LocationWorker uses getLastLocation alone.
 */
package com.wellalix.imap_app.presentation.android.location_services;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.repository.Resource;

/**
 * The device's position from the system's location providers: the newest known fix at once, or
 * else the next one that a provider reports.
 */
public class LocalLocationService {

    @SuppressLint("MissingPermission")
    public static LiveData<Resource<Location>> start(Context context) {
        MutableLiveData<Resource<Location>> result = new MutableLiveData<>();
        try {
            // Returning here skips the live request, so the fix that comes back can be old.
            Location location = getLastLocation(context);
            if (location != null) {
                result.postValue(Resource.success(location));
                return result;
            }
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // GPS is used when it is enabled. Otherwise the network provider is chosen without
            // checking whether it is enabled.
            String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            // The callback runs on the main thread and posts the fix. If no fix ever comes, the
            // LiveData stays empty.
            locationManager.requestSingleUpdate(provider,
                    fix -> result.postValue(Resource.success(fix)), Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            result.postValue(Resource.error(e.getMessage()));
        }
        return result;
    }

    /**
     * The newest fix that any provider knows, or null.
     */
    @SuppressLint("MissingPermission")
    static Location getLastLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        // getProviders(true) lists only the enabled providers.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            // Keeps the fix with the largest time. On a tie, the fix of the earlier provider
            // stays.
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }
}
