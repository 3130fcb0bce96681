/*
 * On any broadcast it gets, without checking the intent's action, this restarts the periodic
 * location work.
 */
package com.wellalix.imap_app.presentation.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellalix.imap_app.presentation.android.location_services.LocationServicesManager;

public class BootUpReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // 1800000 ms is 30 minutes, above WorkManager's minimum.
        LocationServicesManager.startPeriodicWork(context, 1800000L);
    }
}
