/*
 * Stand-in for Google Play services' geofencing event (see GeofencingClient): what the intent that
 * the client sends says. An intent without a transition is an error.
 */
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class GeofencingEvent {
    static final String EXTRA_TRANSITION = "com.google.android.gms.location.stand_in.TRANSITION";
    static final String EXTRA_REQUEST_IDS = "com.google.android.gms.location.stand_in.REQUEST_IDS";
    static final String EXTRA_LOCATION = "com.google.android.gms.location.stand_in.LOCATION";

    private final int transition;
    private final List<String> requestIds;

    private GeofencingEvent(int transition, List<String> requestIds) {
        this.transition = transition;
        this.requestIds = requestIds;
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        List<String> requestIds = intent.getStringArrayListExtra(EXTRA_REQUEST_IDS);
        return new GeofencingEvent(intent.getIntExtra(EXTRA_TRANSITION, -1), requestIds == null ? new ArrayList<>() : requestIds);
    }

    public boolean hasError() {
        return transition == -1;
    }

    public int getErrorCode() {
        // Any error reads as GEOFENCE_NOT_AVAILABLE here, while the real event gives whichever
        // status code the service reported.
        return hasError() ? GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE : 0;
    }

    public int getGeofenceTransition() {
        return transition;
    }

    public List<Geofence> getTriggeringGeofences() {
        List<Geofence> geofences = new ArrayList<>();
        for (String id : requestIds) geofences.add(new Geofence.Builder().setRequestId(id).build());
        return geofences;
    }
}
