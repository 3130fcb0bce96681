package config;

import com.wellalix.imap_app.presentation.App;

import java.util.Locale;

/**
 * What the app tells the server about itself: its version and the user's language.
 */
public class AppConfig {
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

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
