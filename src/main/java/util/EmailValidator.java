package util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.BatteryManager;
import android.provider.ContactsContract;
import android.util.Patterns;

import com.wellalix.imap_app.data.preferences.SavedData;
import com.wellalix.imap_app.presentation.App;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * Small helpers of the app: device state, random request ids, and the checks and messages of
 * contacts.
 */
public class EmailValidator {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String INVITE_LINK = "https://api.service.example/i/";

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

    /**
     * The link that a new user opens to sign up with the current user as a friend; its code is
     * the current user's id.
     */
    public static String getInviteLink() {
        return INVITE_LINK + SavedData.getProfileId();
    }

    /**
     * The phone numbers of the device's contacts, digits and a leading + only.
     */
    public static List<String> getContactPhones() {
        List<String> phones = new ArrayList<>();
        try (Cursor cursor = App.getInstance().getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String phone = cursor.getString(0).replaceAll("[^+0-9]", "");
                if (!phone.isEmpty() && !phones.contains(phone)) phones.add(phone);
            }
        } catch (SecurityException e) {
            return phones;
        }
        return phones;
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * A number in international form: a + and 7 to 15 digits.
     */
    public static boolean isValidPhoneNumber(String phoneNumber) {
        return phoneNumber != null && phoneNumber.matches("\\+[0-9]{7,15}");
    }

    /**
     * Opens the SMS app with the text, addressed to the phone number.
     */
    public static void sendSms(Context context, String phoneNumber, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
        intent.putExtra("sms_body", text);
        context.startActivity(intent);
    }

    /**
     * Opens the e-mail app with the text, addressed to the e-mail.
     */
    public static void sendEmail(Context context, String email, String text) {
        sendEmail(context, email, null, text);
    }

    public static void sendEmail(Context context, String email, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(intent);
    }
}
