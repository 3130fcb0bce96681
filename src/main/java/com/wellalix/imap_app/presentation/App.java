package com.wellalix.imap_app.presentation;

import android.app.Application;

/**
 * The application; its instance is the Context of the code that has no other.
 */
public class App extends Application {
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
