package config;

import com.wellalix.imap_app.data.preferences.SavedData;
import com.wellalix.imap_app.presentation.App;

import java.util.Locale;
import java.util.UUID;

/**
 * What the app tells the server about itself: its version and the user's language.
 */
public class AppConfig {
    private static final String INSTALL_ID = "install_id";
    private static final String RECAPTCHA_SITE_KEY = "RECAPTCHA_SITE_KEY_PLACEHOLDER";
    private static AppConfig instance;

    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public String getAppVersion() {
        try {
            return App.getInstance().getPackageManager()
                    .getPackageInfo(App.getInstance().getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The app's key for reCAPTCHA checks, which the server asks for before it sends an SMS code.
     */
    public String getRecaptchaSiteKey() {
        return RECAPTCHA_SITE_KEY;
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The id of this installation of the app, made on first use.
     */
    public String getInstallId() {
        String installId = SavedData.getString(INSTALL_ID, null);
        if (installId == null) {
            installId = UUID.randomUUID().toString();
            SavedData.save(INSTALL_ID, installId);
        }
        return installId;
    }
}
