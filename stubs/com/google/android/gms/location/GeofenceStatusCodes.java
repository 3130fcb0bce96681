/*
 * Stand-in for Google Play services' geofencing status codes (see GeofencingClient).
 */
package com.google.android.gms.location;

public final class GeofenceStatusCodes {
    public static final int GEOFENCE_NOT_AVAILABLE = 1000;

    private GeofenceStatusCodes() {
    }

    public static String getStatusCodeString(int statusCode) {
        return statusCode == GEOFENCE_NOT_AVAILABLE ? "GEOFENCE_NOT_AVAILABLE" : "unknown status code: " + statusCode;
    }
}
