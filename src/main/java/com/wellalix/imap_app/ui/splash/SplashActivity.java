package com.wellalix.imap_app.ui.splash;

import android.content.Intent;
import android.os.Bundle;

import com.wellalix.imap_app.data.PreferencesData;
import com.wellalix.imap_app.ui.auth.AuthActivity;
import com.wellalix.imap_app.ui.main.MainActivity;

import k.b.c.i_2;

public class SplashActivity extends i_2 {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String userProfileId = PreferencesData.getProfileId();
        // Only a null profile id opens AuthActivity; any stored value opens MainActivity.
        Intent intent = userProfileId == null ? new Intent(this, AuthActivity.class) :
                new Intent(this, MainActivity.class);
        startActivity(intent);
        // Keeps the splash screen off the back stack.
        finish();
    }
}
