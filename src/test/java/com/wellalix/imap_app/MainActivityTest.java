/*
 * Robolectric tests of behaviour held by MainActivity itself: the press-again-to-exit guard on the
 * first step, a message push shown as an alert, and the update prompt when the server reports a
 * newer version. Each test builds the activity through start().
 */
package com.wellalix.imap_app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.wellalix.imap_app.presentation.android.firebase.FirebaseService;
import com.wellalix.imap_app.presentation.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {
    private MainActivity start() {
        // setup() drives the activity to resumed, and idling the main looper runs the work it
        // posted before any view is read.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }


    @Test
    public void onTheFirstStepOnlyASecondBackPressWithinTwoSecondsExits() throws InterruptedException {
        MainActivity activity = start();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertTrue(StandIn.showsText(activity.getWindow().getDecorView(), activity.getString(R.string.press_again_to_exit)));

        // Sleeping 2100 ms passes the two-second window, so the next press counts as a first press
        // again and only the press after it finishes.
        Thread.sleep(2100);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMessagePushIsShownAsAnAlert() {
        MainActivity activity = start();
        Bundle data = new Bundle();
        data.putString("type", "NEW_MESSAGE");
        data.putString("userName", "Dora");
        data.putString("message", "Where are you?");
        // The push reaches the app by calling onMessageReceived on a new FirebaseService. Idling
        // lets the alert posted to the main thread appear.
        new FirebaseService().onMessageReceived(new RemoteMessage(data));
        shadowOf(Looper.getMainLooper()).idle();

        String text = activity.getString(R.string.push_incoming_message_text, "Dora", "Where are you?");
        assertTrue(StandIn.showsText(activity.getWindow().getDecorView(), text));
    }

    @Test
    public void aNewerVersionOnTheServerIsOfferedAsAnUpdate() {
        // latestVersion is set through the static StandIn.server() and restored to "2.3.5" in
        // finally, so a failed assertion doesn't leave later tests being offered an update.
        StandIn.server().latestVersion = "2.4.0";
        try {
            MainActivity activity = start();
            StandIn.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
            assertTrue(StandIn.showsText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(),
                    activity.getString(R.string.app_updater_content_update_available)));
        } finally {
            StandIn.server().latestVersion = "2.3.5";
        }
    }
}
