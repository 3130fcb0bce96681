/*
 * Static wrappers over the app's default SharedPreferences, reached through App.getInstance().
 * Generic typed save and get methods underlie named accessors for the messaging token, profile id
 * and name, last message count, last map position, location time and location-service state. Every
 * write uses apply, which updates the in-memory values at once and writes to disk in the
 * background.
 */
package com.wellalix.imap_app.data.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.model.LatLng;
import com.wellalix.imap_app.data.api.models.UserInfo;
import com.wellalix.imap_app.data.api.responses.BaseResponse;
import com.wellalix.imap_app.presentation.App;

public class SavedData {
    private static final String TAG = SavedData.class.getName();

    private static final String KEY_FCM_TOKEN = "fcm_token";
    private static final String PROFILE_ID = "profileId";
    private static final String PROFILE_NAME = "profileName";
    private static final String LAST_MESSAGE_COUNT = "lastMessageCount";
    private static final String LAST_LATITUDE = "lastLatitude";
    private static final String LAST_LONGITUDE = "lastLongitude";
    private static final String LAST_LOCATION_TIME = "lastLocationTime";
    private static final String IS_SERVICE_WORK = "isServiceWork";
    private static final String LOCATION_SERVICE_TIMER = "locationServiceTimer";
    private static final String LAST_SERVICE_START = "lastServiceStart";

    /**
     * Every call looks up the shared preferences from this context again instead of caching them.
     */
    private static Context getApplicationContext() {
        return App.getInstance();
    }

    public static void save(String key, int value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(key, value);
        edit.apply();
    }

    public static void save(String key, long value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong(key, value);
        edit.apply();
    }

    // Doubles are stored as their raw long bits
    public static void save(String key, double value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor edit = prefs.edit();
        // Because doubles go through putLong, a key saved here must be read with getDouble;
        // getLong would return the bit pattern, not the value.
        edit.putLong(key, Double.doubleToRawLongBits(value));
        edit.apply();
    }

    public static void save(String key, String value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, value);
        edit.apply();
    }

    public static void save(String key, boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    /**
     * Reading a key with a getter of a different type than the one it was saved with makes
     * SharedPreferences throw ClassCastException.
     */
    public static int getInt(String key, int defValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        return prefs.getInt(key, defValue);
    }

    public static String getString(String key, String defValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        return prefs.getString(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        return prefs.getLong(key, defValue);
    }

    public static double getDouble(String key, double defValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The default is encoded the same way, so an absent key decodes back to defValue exactly.
        return Double.longBitsToDouble(prefs.getLong(key, Double.doubleToLongBits(defValue)));
    }

    public static boolean getBoolean(String key, boolean defValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        return prefs.getBoolean(key, defValue);
    }

    public static String getFCMToken() {
        return getString(KEY_FCM_TOKEN, null);
    }

    public static void setFCMToken(String token) {
        save(KEY_FCM_TOKEN, token);
    }

    public static String getProfileId() {
        return getString(PROFILE_ID, null);
    }

    public static void setProfileId(BaseResponse baseResponse) {
        save(PROFILE_ID, baseResponse.getId());
    }

    public static void setProfileId(String id) {
        save(PROFILE_ID, id);
    }

    public static String getProfileName() {
        return getString(PROFILE_NAME, null);
    }

    public static void setProfileName(String name) {
        save(PROFILE_NAME, name == null ? null : name);
    }


    /**
     * Saving a null string removes the key, so getProfileId returns null afterwards; the stored
     * name is left untouched.
     */
    public static void resetProfile() {
        save(PROFILE_ID, null);
    }

    public static String getLastMessageCount() {
        return getString(LAST_MESSAGE_COUNT, null);
    }

    /**
     * Stores whatever getId returns on the response, as a string, under the count key.
     */
    public static void setLastMessageCount(BaseResponse baseResponse) {
        save(LAST_MESSAGE_COUNT, baseResponse.getId());
    }

    /**
     * Latitude and longitude are written by two separate apply calls under their own keys.
     */
    public static void setLastPosition(double lat, double lng) {
        save(LAST_LATITUDE, lat);
        save(LAST_LONGITUDE, lng);
    }

    public static void setLastPosition(Location location) {
        setLastPosition(location.getLatitude(), location.getLongitude());
    }

    public static void setLastPosition(LatLng latLng) {
        setLastPosition(latLng.latitude, latLng.longitude);
    }

    /**
     * Long.MAX_VALUE, about 9.22e18 as a double, marks "nothing saved" because no latitude or
     * longitude can reach it; if either key is missing, the method returns null rather than a
     * half-filled position.
     */
    public static LatLng getLastPosition() {
        double lat = getDouble(LAST_LATITUDE, Long.MAX_VALUE);
        double lng = getDouble(LAST_LONGITUDE, Long.MAX_VALUE);
        if (lat == Long.MAX_VALUE || lng == Long.MAX_VALUE) return null;
        return new LatLng(lat, lng);
    }

    public static long getLastLocationTime() {
        // With nothing stored, the current time is returned, so an elapsed-time check against it
        // starts near zero.
        return getLong(LAST_LOCATION_TIME, System.currentTimeMillis());
    }

    public static void setLastLocationTime(long lastDate) {
        save(LAST_LOCATION_TIME, lastDate);
    }

    /**
     * Returns false until setServiceWork(true) is called.
     */
    public static boolean isServiceWork() {
        return getBoolean(IS_SERVICE_WORK, false);
    }

    public static void setServiceWork(boolean isServiceWork) {
        save(IS_SERVICE_WORK, isServiceWork);
    }

    /**
     * A null UserInfo removes the stored name, the same as saving a null name.
     */
    public static void setProfileName(UserInfo res) {
        save(PROFILE_NAME, res != null ? res.getName() : null);
    }

    public static long getLocationServiceTimer() {
        // Defaults to 1000 * 60 = 60000 ms, one minute, when no timer was saved.
        return getLong(LOCATION_SERVICE_TIMER, 1000 * 60L);
    }

    public static void setLocationServiceTimer(long timer) {
        save(LOCATION_SERVICE_TIMER, timer);
    }

    public static long getLastServiceStart() {
        // Returns zero when unset, i.e. the epoch, so any time since the last start computed from
        // it is very large.
        return getLong(LAST_SERVICE_START, 0L);
    }

    public static void setLastServiceStart(long timer) {
        save(LAST_SERVICE_START, timer);
    }

}
