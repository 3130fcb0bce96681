package util;

import android.content.Context;
import android.os.BatteryManager;

import com.wellalix.imap_app.presentation.App;

import java.security.SecureRandom;

/**
 * Small helpers of the app: device state, random request ids, and the checks and messages of
 * contacts.
 */
public class EmailValidator {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * The battery charge in percent.
     */
    public static int getBatteryLevel() {
        BatteryManager batteryManager = (BatteryManager) App.getInstance().getSystemService(Context.BATTERY_SERVICE);
        return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    public static String randomString(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return builder.toString();
    }
}
