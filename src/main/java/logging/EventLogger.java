package logging;

import android.util.Log;

/**
 * Logs what the background location work does.
 */
public class EventLogger {
    private static final String TAG = "EventLogger";

    public static void log(String event) {
        Log.d(TAG, event);
    }
}
