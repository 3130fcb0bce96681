/*
 * Stand-in for Google Play services' location APIs, which need the Play services app and can't run
 * here. Only geofencing is kept (see GeofencingClient).
 */
package com.google.android.gms.location;

import android.app.Activity;

public final class LocationServices {

    private LocationServices() {
    }

    public static GeofencingClient getGeofencingClient(Activity activity) {
        return new GeofencingClient(activity.getApplicationContext());
    }
}
