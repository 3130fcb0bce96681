package com.wellalix.imap_app.presentation;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

/**
 * The application; its instance is the Context of the code that has no other. It also gives
 * WorkManager its configuration, so that the location work can be scheduled.
 */
public class App extends Application implements Configuration.Provider {
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
