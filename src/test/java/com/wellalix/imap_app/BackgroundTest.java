/*
 * Runs the app's background work under Robolectric and checks its visible results. A simulated GPS
 * fix and battery level are set through shadows, a user is signed in and the map opened. The tests
 * then poll the repository's history or the shadow log until the worker's outcome shows. Geofence
 * tests collect the broadcasts that reached GeofenceReceiver and read their transition codes back
 * through GeofencingEvent. The boot test clears all work, sends ACTION_BOOT_COMPLETED and polls
 * WorkManager for unfinished work under the unique name PERIODIC_WORK, with
 * StandIn.freshWorkManager() run before every test.
 */
package com.wellalix.imap_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;

import androidx.work.WorkManager;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.wellalix.imap_app.presentation.android.receivers.GeofenceReceiver;
import com.wellalix.imap_app.presentation.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import app.repository.AppRepository;
import app.repository.Resource;
import model.User;

/**
 * The location work, geofences and boot, as they run behind the signed-in app.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshWorkManager() {
        StandIn.freshWorkManager();
    }

    /**
     * Pushes a GPS fix with accuracy 12 and the current time through the LocationManager shadow;
     * that accuracy is what the first test later reads back as 12f.
     */
    private void deviceAt(double latitude, double longitude) {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(12);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(location);
    }

    /**
     * Waits until the history resource leaves LOADING, so the caller sees a settled status such as
     * SUCCESS or EMPTY.
     */
    private Resource<List<User>> history(String id) {
        return StandIn.await(AppRepository.getInstance().getUserRepository().getUserHistory(id),
                resource -> resource.status != Resource.ResourceStatus.LOADING);
    }

    @Test
    public void afterSignInTheWorkSendsThePositionAndBatteryThatFriendsThenSee() {
        // Permissions, battery level and fix are all set before sign-in and toMap(), so they are
        // already in place when the map screen comes up.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 64);
        deviceAt(55.76, 37.62);
        String me = StandIn.signIn("Efim");
        toMap();
        // History can settle as non-SUCCESS before the upload lands, so the whole query is
        // repeated until it reports SUCCESS; the first entry is then checked.
        StandIn.until(() -> history(me).status == Resource.ResourceStatus.SUCCESS);
        User position = history(me).data.get(0);
        assertEquals(55.76, position.getLatitude(), 1e-9);
        assertEquals(64, position.getBattery());
        assertEquals(12f, position.getAccuracy(), 0f);
    }

    @Test
    public void withoutAPositionTheWorkSendsNothing() {
        String me = StandIn.signIn("Zlata");
        toMap();
        // No permission and no fix are given here, so the test waits for the worker's noLocation
        // event under the EventLogger tag and then expects an EMPTY history.
        StandIn.until(() -> ShadowLog.getLogsForTag("EventLogger").stream()
                .anyMatch(log -> log.msg.equals("LocationWorker.noLocation")));
        assertEquals(Resource.ResourceStatus.EMPTY, history(me).status);
    }

    /** The intents that the geofencing stand-in sent the receiver, by transition. */
    private List<Integer> transitions() {
        // Takes only broadcasts addressed to GeofenceReceiver, in the order they were sent; the
        // list grows over the test, so an ENTER seen earlier is still present when EXIT is
        // awaited.
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(intent -> new ComponentName(app, GeofenceReceiver.class).equals(intent.getComponent()))
                .map(intent -> GeofencingEvent.fromIntent(intent).getGeofenceTransition())
                .collect(Collectors.toList());
    }

    @Test
    public void theUsersPlacesBecomeGeofencesWhoseTransitionsReachTheReceiver() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        deviceAt(55.70, 37.60);
        String me = StandIn.signIn("Ilya");
        // The place is 0.0001 degrees off in each axis, about 11 m north and 6 m east at this
        // latitude, well inside the 300 m radius, so the first transition expected is ENTER.
        server.addPlace(me, "Home", 55.7001, 37.6001, 300);
        toMap();
        StandIn.until(() -> transitions().contains(Geofence.GEOFENCE_TRANSITION_ENTER));

        // Moving 0.1 degrees north, roughly 11 km, puts the device far outside the radius, which
        // should produce EXIT.
        deviceAt(55.80, 37.80);
        StandIn.until(() -> transitions().contains(Geofence.GEOFENCE_TRANSITION_EXIT));
        // Valid transitions leave the receiver's tag silent; only a malformed intent logs under
        // it, as the test further down shows.
        assertTrue(ShadowLog.getLogsForTag(GeofenceReceiver.TAG).isEmpty());
    }

    @Test
    public void withoutLocationAccessNoGeofenceIsAddedAndTheMapStillOpens() {
        deviceAt(55.70, 37.60);
        String me = StandIn.signIn("Klim");
        server.addPlace(me, "Home", 55.7001, 37.6001, 300);
        toMap();
        // Checked once, right after the map opens, with no polling.
        assertTrue(transitions().isEmpty());
    }

    @Test
    public void aGeofenceIntentWithoutATransitionIsLoggedAsAnError() {
        // An explicit intent with no geofencing extras, so there is no transition to read.
        app.sendBroadcast(new Intent().setComponent(new ComponentName(app, GeofenceReceiver.class)));
        StandIn.until(() -> !ShadowLog.getLogsForTag(GeofenceReceiver.TAG).isEmpty());
        assertEquals("GEOFENCE_NOT_AVAILABLE", ShadowLog.getLogsForTag(GeofenceReceiver.TAG).get(0).msg);
    }

    @Test
    public void afterABootTheLocationWorkIsScheduledAgain() throws Exception {
        // Waiting on the cancel result makes sure the following assertFalse sees all earlier work
        // already cancelled.
        WorkManager.getInstance(app).cancelAllWork().getResult().get();
        assertFalse(scheduled());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        StandIn.until(this::scheduled);
    }

    /**
     * True while any WorkInfo under PERIODIC_WORK is not finished; cancelled work counts as
     * finished. Checked exceptions from the future are wrapped so the method can serve as the
     * until() condition.
     */
    private boolean scheduled() {
        try {
            return WorkManager.getInstance(app).getWorkInfosForUniqueWork("PERIODIC_WORK").get().stream()
                    .anyMatch(info -> !info.getState().isFinished());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
