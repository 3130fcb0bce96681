/*
 * Routes launch by stored profile id: a present id opens the main screen, a null id opens sign-in,
 * and this screen then closes without showing any layout.
 */
package com.wellalix.imap_app.ui.splash;

import android.content.Intent;
import android.os.Bundle;

import com.wellalix.imap_app.data.preferences.SavedData;
import com.wellalix.imap_app.ui.auth.AuthActivity;
import com.wellalix.imap_app.ui.main.MainActivity;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String userProfileId = SavedData.getProfileId();
        Intent intent = userProfileId == null ? new Intent(this, AuthActivity.class) :
                new Intent(this, MainActivity.class);
        startActivity(intent);
        // Closing here keeps Back on the next screen from returning to this screen.
        finish();
    }
}
