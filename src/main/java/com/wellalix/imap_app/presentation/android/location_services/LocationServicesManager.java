package com.wellalix.imap_app.presentation.android.location_services;

import android.content.Context;
import android.location.Location;

import androidx.lifecycle.LiveData;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.impl.WorkManagerImpl;

import java.util.concurrent.TimeUnit;

import app.repository.Resource;

import logging.EventLogger;

public class LocationServicesManager {

    private static String instantWorkName = "INSTANT_WORK";
    private static String periodicWorkName = "PERIODIC_WORK";

    public static LiveData<Resource<Location>> getLocationLiveData(Context context) {
        return LocalLocationService.start(context);
    }

    /**
     * Replaces any pending one-shot location run. The tag and the unique name are the same string,
     * so cancelling by tag first stops KEEP from holding on to an older request.
     */
    public static void startInstantWork(Context context) {
        WorkManagerImpl.getInstance(context).cancelAllWorkByTag(instantWorkName);
        final OneTimeWorkRequest workRequest =
        new OneTimeWorkRequest.Builder(LocationWorker.class)
                .addTag(instantWorkName)
                .build();
        WorkManagerImpl.getInstance(context)
                .enqueueUniqueWork(
                        instantWorkName,
                        ExistingWorkPolicy.KEEP,
                        workRequest
                );

        EventLogger.log("LocationServicesManager.startNow");
    }

    /**
     * millies is the repeat interval; WorkManager raises anything below its 15-minute minimum to
     * that minimum.
     */
    public static void startPeriodicWork(Context context, long millies) {
        // Cancelled first so a new interval takes effect; KEEP alone would leave the old schedule
        // running.
        WorkManagerImpl.getInstance(context).cancelAllWorkByTag(periodicWorkName);
        final PeriodicWorkRequest workRequest =
        new PeriodicWorkRequest.Builder(LocationWorker.class, millies, TimeUnit.MILLISECONDS)
                .addTag(periodicWorkName)
                .build();
        WorkManagerImpl.getInstance(context)
                .enqueueUniquePeriodicWork(
                        periodicWorkName,
                        ExistingPeriodicWorkPolicy.KEEP,
                        workRequest
                );

        EventLogger.log("LocationServicesManager.startWork");
    }
}
