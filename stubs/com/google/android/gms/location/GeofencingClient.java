/*
 * Stand-in for Google Play services' geofencing (see LocationServices). It watches the device's
 * position through the system's location providers and, when the device enters or leaves a
 * registered geofence, sends its PendingIntent a transition that GeofencingEvent.fromIntent reads.
 * With INITIAL_TRIGGER_ENTER, a geofence that the device is already in enters at once. Like the
 * real service, it needs fine location access.
 */
package com.google.android.gms.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeofencingClient {
    private static final Map<String, Boolean> inside = new HashMap<>();
    private final Context context;

    GeofencingClient(Context context) {
        this.context = context;
    }

    @SuppressLint("MissingPermission")
    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Geofencing needs ACCESS_FINE_LOCATION");
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last != null) {
            moved(request, pendingIntent, last, request.getInitialTrigger() == GeofencingRequest.INITIAL_TRIGGER_ENTER);
        }
        locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0,
                location -> moved(request, pendingIntent, location, true), Looper.getMainLooper());
        return Tasks.forResult(null);
    }

    /** Sends the geofences that the device entered, then those it left, as two transitions. */
    private void moved(GeofencingRequest request, PendingIntent pendingIntent, Location location, boolean report) {
        List<String> entered = new ArrayList<>();
        List<String> left = new ArrayList<>();
        for (Geofence geofence : request.getGeofences()) {
            float[] distance = new float[1];
            Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                    geofence.getLatitude(), geofence.getLongitude(), distance);
            boolean now = distance[0] <= geofence.getRadius();
            Boolean before = inside.put(geofence.getRequestId(), now);
            if (now && (before == null ? report : !before)) entered.add(geofence.getRequestId());
            if (!now && Boolean.TRUE.equals(before)) left.add(geofence.getRequestId());
        }
        send(pendingIntent, Geofence.GEOFENCE_TRANSITION_ENTER, entered, location);
        send(pendingIntent, Geofence.GEOFENCE_TRANSITION_EXIT, left, location);
    }

    private void send(PendingIntent pendingIntent, int transition, List<String> requestIds, Location location) {
        if (requestIds.isEmpty()) return;
        try {
            pendingIntent.send(context, 0, new Intent()
                    .putExtra(GeofencingEvent.EXTRA_TRANSITION, transition)
                    .putStringArrayListExtra(GeofencingEvent.EXTRA_REQUEST_IDS, new ArrayList<>(requestIds))
                    .putExtra(GeofencingEvent.EXTRA_LOCATION, location));
        } catch (PendingIntent.CanceledException e) {
            throw new IllegalStateException(e);
        }
    }
}
