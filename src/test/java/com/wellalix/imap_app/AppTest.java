package com.wellalix.imap_app;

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

    @After
    public void destroy() {
        if (controller != null) controller.pause().stop().destroy();
    }
}
