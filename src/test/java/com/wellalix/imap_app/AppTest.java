package com.wellalix.imap_app;

import android.view.View;

import com.wellalix.imap_app.presentation.ui.main.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.android.controller.ActivityController;

import server.ApiServer;

/**
 * What the app's tests share: the API stand-in, and the activity that a test started, destroyed
 * after it, as pushes reach every living activity.
 */
public abstract class AppTest {
    protected final ApiServer server = StandIn.server();
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @BeforeClass
    public static void startServer() {
        StandIn.server();
    }

    /** Starts the app from its launcher, signed in, until the map is shown. */
    protected MainActivity toMap() {
        controller = StandIn.launch();
        activity = controller.get();
        StandIn.shows(activity, R.id.fragment_map);
        return activity;
    }

    /** Starts the app signed in and opens a tab of the bottom bar on its screen. */
    protected void toTab(int tab, int screen) {
        toMap();
        StandIn.until(() -> activity.findViewById(tab) != null);
        activity.findViewById(tab).performClick();
        StandIn.shows(activity, screen);
    }

    /** Starts the app signed in and opens the profile tab, once the profile is shown. */
    protected void toProfile() {
        toTab(R.id.action_profile, R.id.fragment_profile);
        StandIn.until(() -> activity.findViewById(R.id.fragment_profile_subscription_status_card_view).getVisibility() == View.VISIBLE);
    }

    @After
    public void destroy() {
        if (controller != null) controller.pause().stop().destroy();
        server.down.clear();
    }
}
