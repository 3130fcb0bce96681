/*
 * Wraps WorkManager scheduling of LocationWorker, both as a single run and as a repeating job, and
 * hands out live location updates from LocalLocationService. Each request type has its own name
 * that is used both as its tag and as its unique-work name. Each start method cancels earlier work
 * under that tag before it enqueues the new request.
 */
package com.wellalix.imap_app.presentation.android.location_services;

import android.content.Context;
import android.location.Location;

import androidx.lifecycle.LiveData;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

import app.repository.Resource;

import logging.EventLogger;

public class LocationServicesManager {

    /**
     * Used both as the tag for cancelling and as the unique-work name, so one-off runs never clash
     * with the periodic job.
     */
    private static String instantWorkName = "INSTANT_WORK";
    private static String periodicWorkName = "PERIODIC_WORK";

    /**
     * The caller observes the returned LiveData; each call starts LocalLocationService again.
     */
    public static LiveData<Resource<Location>> getLocationLiveData(Context context) {
        return LocalLocationService.start(context);
    }

    public static void startInstantWork(Context context) {
        // Cancelling by tag first means KEEP below should not keep an older queued run in place of
        // this request.
        WorkManager.getInstance(context).cancelAllWorkByTag(instantWorkName);
        final OneTimeWorkRequest workRequest =
        new OneTimeWorkRequest.Builder(LocationWorker.class)
                .addTag(instantWorkName)
                .build();
        // Unique work with KEEP means a second call made while this request is still pending adds
        // no duplicate.
        WorkManager.getInstance(context)
                .enqueueUniqueWork(
                        instantWorkName,
                        ExistingWorkPolicy.KEEP,
                        workRequest
                );

        EventLogger.log("LocationServicesManager.startNow");
    }

    /**
     * millis is the repeat interval; WorkManager raises anything below its 15-minute minimum to
     * that minimum.
     */
    public static void startPeriodicWork(Context context, long millis) {
        // Cancelling first lets a new interval take effect, since KEEP alone would leave an
        // existing schedule unchanged.
        WorkManager.getInstance(context).cancelAllWorkByTag(periodicWorkName);
        final PeriodicWorkRequest workRequest =
        new PeriodicWorkRequest.Builder(LocationWorker.class, millis, TimeUnit.MILLISECONDS)
                .addTag(periodicWorkName)
                .build();
        WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(
                        periodicWorkName,
                        ExistingPeriodicWorkPolicy.KEEP,
                        workRequest
                );

        EventLogger.log("LocationServicesManager.startWork");
    }
}
