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
    private static final String STRIPE_PUBLISHABLE_KEY = "STRIPE_PUBLISHABLE_KEY_PLACEHOLDER";
    private static final String YANDEX_CLIENT_APPLICATION_KEY = "YANDEX_CLIENT_APPLICATION_KEY_PLACEHOLDER";
    private static final String YANDEX_SHOP_ID = "YANDEX_SHOP_ID_PLACEHOLDER";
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

    /**
     * The app's keys at the payment services: Stripe elsewhere, YooKassa for Russian.
     */
    public String getStripePublishableKey() {
        return STRIPE_PUBLISHABLE_KEY;
    }

    public String getYandexClientApplicationKey() {
        return YANDEX_CLIENT_APPLICATION_KEY;
    }

    public String getYandexShopId() {
        return YANDEX_SHOP_ID;
    }

    /**
     * Whether payments go to YooKassa's test mode rather than being charged.
     */
    public boolean isTestMode() {
        return false;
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
