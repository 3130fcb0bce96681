/*
 * Runs as WorkManager work. It takes the newest cached fix from
 * LocalLocationService.getLastLocation, without asking for a new one, and hands it to the user
 * repository together with the permission level. Every run ends in success, whether or not a
 * position was sent, and each outcome is logged through EventLogger.
 */
package com.wellalix.imap_app.presentation.android.location_services;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.repository.AppRepository;

import logging.EventLogger;

/**
 * Sends the device's newest position to the server. The access mode tells the server how the app
 * may read the location: 0 not at all, 1 while in use, 2 also in the background.
 */
public class LocationWorker extends Worker {

    public LocationWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Location location;
        // A revoked permission makes the lookup throw. That case is treated like having no fix.
        try {
            location = LocalLocationService.getLastLocation(getApplicationContext());
        } catch (SecurityException e) {
            location = null;
        }
        if (location == null) {
            EventLogger.log("LocationWorker.noLocation");
            // This is success rather than failure or retry, so WorkManager does not run the work
            // again just because no fix was cached.
            return Result.success();
        }
        AppRepository.getInstance().getUserRepository().updateLocation(location, getAccessMode());
        EventLogger.log("LocationWorker.sent");
        return Result.success();
    }

    private int getAccessMode() {
        Context context = getApplicationContext();
        // When neither fine nor coarse location is granted, the result is 0. For example, coarse
        // only on Android 10 or later, without background permission, gives 1.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return 0;
        }
        // Before Android 10 there is no separate background permission, so any foreground grant
        // gives 2.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return 1;
        }
        return 2;
    }
}
