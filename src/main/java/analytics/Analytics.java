package analytics;

import android.util.Log;

/**
 * The app's events, each logged with the id of the user who is signed in (null before sign-in).
 */
public class Analytics {
    private static final String TAG = "Analytics";
    private static String userId;

    public static void setUserId(String id) {
        userId = id;
    }

    public static void logEvent(String event) {
        Log.i(TAG, event + " user=" + userId);
    }
}
