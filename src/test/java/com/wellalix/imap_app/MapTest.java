/*
 * Robolectric tests of the map home screen and what it opens: friend and place markers and lists,
 * camera zoom, the friend and place sheets, route intents, bottom-bar navigation, location pushes,
 * server alerts, and the welcome, GPS and permission dialogs. signInWithAFriendAndAPlace runs
 * before each test and sets up both the device side (location permissions, GPS and a device fix)
 * and the server side (a signed-in user, one friend with a position and one place). Tests needing
 * another setup change it before calling toMap(). Markers and camera are read from
 * CreatorImpl.lastMap(), and the ids in the fields build pushes and outbox checks.
 */
package com.wellalix.imap_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.internal.CreatorImpl;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.messaging.RemoteMessage;
import com.wellalix.imap_app.presentation.android.firebase.FirebaseService;
import com.wellalix.imap_app.presentation.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.UUID;

import app.dialog.AlertDialogFragment;
import app.dialog.GpsDisabledDialog;
import app.dialog.LocationPermissionsDialog;
import app.dialog.WelcomeDialog;

/**
 * The map home screen, started from the launcher as a signed-in user with a friend and a place.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTest extends AppTest {
    private String me;
    private String friend;

    @Before
    public void signInWithAFriendAndAPlace() {
        // Grants all three location permissions, enables GPS and feeds a fresh device fix at
        // (55.80, 37.70), all before any test launches the activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location device = new Location(LocationManager.GPS_PROVIDER);
        device.setLatitude(55.80);
        device.setLongitude(37.70);
        device.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(device);

        me = StandIn.signIn("Mila");
        friend = server.addUser("Nick", UUID.randomUUID() + "@mail.test", null);
        server.befriend(me, friend);
        // The friend's position is five minutes (300 s) old, with battery "80". The place "Home"
        // at (55.70, 37.50) belongs to the signed-in user.
        server.addPosition(friend, 55.75, 37.61, System.currentTimeMillis() / 1000 - 300, "80");
        server.addPlace(me, "Home", 55.70, 37.50, 300);
    }

    /**
     * Safe to poll from StandIn.until: false before any map exists. LatLng.equals compares
     * coordinates exactly, so callers pass the seeded values unchanged.
     */
    private static boolean hasMarkerAt(LatLng position) {
        CreatorImpl.StandInMap map = CreatorImpl.lastMap();
        if (map == null) return false;
        for (Marker marker : map.getMarkers()) {
            if (marker.getPosition().equals(position)) return true;
        }
        return false;
    }

    @Test
    public void friendsAndPlacesAreMarkersAndListRows() {
        MainActivity activity = toMap();

        RecyclerView friends = activity.findViewById(R.id.fragment_map_friends_recycler_view);
        // One friend gives two rows, and the friend's marker sits at its seeded position.
        StandIn.until(() -> friends.getAdapter() != null && friends.getAdapter().getItemCount() == 2);
        StandIn.until(() -> hasMarkerAt(new LatLng(55.75, 37.61)));

        ((Spinner) activity.findViewById(R.id.fragment_map_displayed_items_spinner)).setSelection(1);
        RecyclerView places = activity.findViewById(R.id.fragment_map_places_recycler_view);
        StandIn.until(() -> places.getAdapter() != null && places.getAdapter().getItemCount() == 2);
        StandIn.until(() -> hasMarkerAt(new LatLng(55.70, 37.50)));
    }

    @Test
    public void zoomButtonsAndTheOwnPositionMoveTheCamera() {
        MainActivity activity = toMap();
        // The own-position marker at the device fix comes first, and the camera then targets that
        // fix at zoom 17. Each zoom button moves exactly one step (17 - 1 = 16, then 16 + 2 = 18),
        // and the target stays on the device.
        StandIn.until(() -> hasMarkerAt(new LatLng(55.80, 37.70)));
        CreatorImpl.StandInMap map = CreatorImpl.lastMap();
        assertEquals(new LatLng(55.80, 37.70), map.getCameraPosition().target);
        assertEquals(17f, map.getCameraPosition().zoom, 0f);

        activity.findViewById(R.id.fragment_map_zoom_out_card_view).performClick();
        assertEquals(16f, map.getCameraPosition().zoom, 0f);
        activity.findViewById(R.id.fragment_map_zoom_in_card_view).performClick();
        activity.findViewById(R.id.fragment_map_zoom_in_card_view).performClick();
        assertEquals(18f, map.getCameraPosition().zoom, 0f);
        assertTrue(map.getCameraPosition().target.equals(new LatLng(55.80, 37.70)));
    }

    /** Taps the row of the map's list, once the list has it. */
    private static void tapRow(MainActivity activity, int list, int position) {
        RecyclerView rows = activity.findViewById(list);
        // findViewHolderForAdapterPosition is null until the row is laid out, so the wait covers
        // both a missing adapter and an unbound row.
        StandIn.until(() -> rows.getAdapter() != null && rows.findViewHolderForAdapterPosition(position) != null);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A location push about the friend, as the device hands it to the app. */
    private void locationPush(String userName) {
        // Carries the update type, the friend's id from the field and a display name, which the
        // expected title is formatted with.
        Bundle data = new Bundle();
        data.putString("type", "LOCATION_UPDATED");
        data.putString("userId", friend);
        data.putString("userName", userName);
        new FirebaseService().onMessageReceived(new RemoteMessage(data));
    }

    @Test
    public void theBottomBarOfEachTabReachesTheOthersAndBackGoesUp() {
        MainActivity activity = toMap();
        // Each pair is a view to click and the screen it must lead to. The ids mix toolbar
        // actions, both bottom-bar id forms and buttons inside the notifications screen, so the
        // four tabs are reached from one another.
        int[][] steps = {
                {R.id.action_contacts, R.id.fragment_contacts},
                {R.id.bottom_nav_profile_element_id, R.id.fragment_profile},
                {R.id.fragment_bottom_nav_map_view, R.id.fragment_map},
                {R.id.action_notifications, R.id.fragment_notifications},
                {R.id.fragment_notifications_contascts_button, R.id.fragment_contacts},
                {R.id.bottom_nav_notifications_element_id, R.id.fragment_notifications},
                {R.id.fragment_notifications_user_photo_image_view, R.id.fragment_profile},
                {R.id.fragment_bottom_nav_contacts_view, R.id.fragment_contacts},
                {R.id.bottom_nav_map_element_id, R.id.fragment_map},
                {R.id.action_profile, R.id.fragment_profile},
                {R.id.fragment_bottom_nav_notifications_view, R.id.fragment_notifications},
                {R.id.fragment_notifications_map_button, R.id.fragment_map},
                {R.id.action_contacts, R.id.fragment_contacts},
        };
        for (int[] step : steps) {
            // A step's view belongs to the screen the previous step just opened, so it is waited
            // for before the click.
            StandIn.until(() -> activity.findViewById(step[0]) != null);
            activity.findViewById(step[0]).performClick();
            StandIn.shows(activity, step[1]);
        }
        // The steps end on contacts, and one back press returns to the map.
        activity.onBackPressed();
        StandIn.shows(activity, R.id.fragment_map);
    }

    @Test
    public void aFriendsLocationIsAskedByPushAndItsNewPositionRedrawsTheMarker() {
        MainActivity activity = toMap();
        StandIn.until(() -> hasMarkerAt(new LatLng(55.75, 37.61)));
        // Row 1 is the friend's, and its sheet shows the friend's name.
        tapRow(activity, R.id.fragment_map_friends_recycler_view, 1);
        assertEquals("Nick", text(activity, R.id.bottom_sheet_user_name_text_view));

        // The refresh control makes the server queue a location request, seen as
        // "locationPush:<friend>:<me>" in its outbox.
        activity.findViewById(R.id.bottom_sheet_user_update_image_view).performClick();
        StandIn.until(() -> server.getOutbox().contains("locationPush:" + friend + ":" + me));

        // A position stamped now with battery "70" is followed by the push. The marker moves from
        // (55.75, 37.61) to (55.78, 37.65), and the open sheet shows 70%.
        server.addPosition(friend, 55.78, 37.65, System.currentTimeMillis() / 1000, "70");
        locationPush("Nick");
        // The clusterer renders off the main thread: the new marker can come a moment before the old one goes.
        StandIn.until(() -> hasMarkerAt(new LatLng(55.78, 37.65)) && !hasMarkerAt(new LatLng(55.75, 37.61)));
        StandIn.showsText(activity, activity.getString(R.string.push_location_updated_title, "Nick"));
        assertEquals("70%", text(activity, R.id.bottom_sheet_user_battery_description_text_view));
    }

    @Test
    public void aLocationPushWhileTheMapIsNotShownIsAnAlert() {
        MainActivity activity = toMap();
        // With the profile in front the map isn't shown, and the same push appears as an alert
        // with the location-updated title.
        activity.findViewById(R.id.action_profile).performClick();
        StandIn.shows(activity, R.id.fragment_profile);
        locationPush("Nick");
        StandIn.showsText(activity, activity.getString(R.string.push_location_updated_title, "Nick"));
    }

    @Test
    public void theRouteGoesToAMapsAppFromTheDeviceToTheFriend() {
        MainActivity activity = toMap();
        // Waiting for the device marker makes sure a fix is known before the route is requested.
        StandIn.until(() -> hasMarkerAt(new LatLng(55.80, 37.70)));
        tapRow(activity, R.id.fragment_map_friends_recycler_view, 1);
        activity.findViewById(R.id.bottom_sheet_user_build_route_card_view).performClick();
        Intent route = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // saddr is the device fix and daddr the friend's position. 55.80 is written as 55.8,
        // without the trailing zero.
        assertEquals("http://maps.google.com/maps?saddr=55.8,37.7&daddr=55.75,37.61", route.getDataString());
    }

    @Test
    public void aRouteAskedAfterAResumeBeforeTheNextFixLeavesItsStartToTheMapsApp() {
        MainActivity activity = toMap();
        StandIn.until(() -> hasMarkerAt(new LatLng(55.80, 37.70)));
        tapRow(activity, R.id.fragment_map_friends_recycler_view, 1);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Clearing every provider's last known location and then pausing and resuming leaves no
        // fix. Waiting for a new map object shows the resume rebuilt the map, and idling settles
        // the work it posted.
        for (String provider : locationManager.getAllProviders()) shadowOf(locationManager).setLastKnownLocation(provider, null);
        CreatorImpl.StandInMap before = CreatorImpl.lastMap();
        controller.pause().resume();
        StandIn.until(() -> CreatorImpl.lastMap() != before);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        activity.findViewById(R.id.bottom_sheet_user_build_route_card_view).performClick();
        // With no start known only daddr is passed, so the maps app picks the start itself.
        assertEquals("http://maps.google.com/maps?daddr=55.75,37.61", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aPlaceInTheListOpensItsSheetAndTheCameraGoesThere() {
        MainActivity activity = toMap();
        // The spinner is listened to once the map is ready and the friends are in.
        StandIn.until(() -> hasMarkerAt(new LatLng(55.75, 37.61)));
        ((Spinner) activity.findViewById(R.id.fragment_map_displayed_items_spinner)).setSelection(1);
        // Row 1 of the places list is the one place. Tapping it opens the place sheet and moves
        // the camera to (55.70, 37.50).
        tapRow(activity, R.id.fragment_map_places_recycler_view, 1);
        assertEquals("Home", text(activity, R.id.bottom_sheet_place_name_text_view));
        assertEquals(new LatLng(55.70, 37.50), CreatorImpl.lastMap().getCameraPosition().target);
    }

    /** Queues the alert, and brings the map back to the front so that it asks for it. */
    private AlertDialogFragment alert(MainActivity activity, String type, String title) {
        // Each alert carries the given type and title, the text "Text" and the link that the
        // rating case opens.
        server.addAlert(me, type, title, "Text", "https://store.example/app");
        controller.pause().resume();
        // Matching the title as well as the tag matters because a second alert in the same test
        // reuses AlertDialogFragment.TAG, and the earlier dialog could still be found.
        StandIn.until(() -> {
            AlertDialogFragment dialog = StandIn.find(activity, AlertDialogFragment.TAG);
            return dialog != null && dialog.getView() != null && StandIn.showsText(dialog.getView(), title);
        });
        return StandIn.find(activity, AlertDialogFragment.TAG);
    }

    @Test
    public void aStarRatingOfFourOrMoreOpensTheStoreAndLessWritesToSupport() {
        MainActivity activity = toMap();
        AlertDialogFragment dialog = alert(activity, "RATE_APP_WITH_STARS", "Rate us");
        ((ViewGroup) dialog.getView().findViewById(R.id.dialog_alert_rating_view)).getChildAt(4).performClick();
        dialog.getView().findViewById(R.id.dialog_alert_confirm_button).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://store.example/app", store.getDataString());

        dialog = alert(activity, "RATE_APP_WITH_STARS", "Rate us again");
        ((ViewGroup) dialog.getView().findViewById(R.id.dialog_alert_rating_view)).getChildAt(1).performClick();
        dialog.getView().findViewById(R.id.dialog_alert_confirm_button).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + activity.getString(R.string.support_email), mail.getDataString());
    }

    @Test
    public void anUnknownAlertIsNotShownAndAPromotionOpensTheSubscription() {
        // The unknown alert is queued before launch. Once the friends are listed no
        // AlertDialogFragment is found, so that type isn't shown.
        server.addAlert(me, "SOMETHING_NEW", "Unknown", "Text", null);
        MainActivity activity = toMap();
        RecyclerView friends = activity.findViewById(R.id.fragment_map_friends_recycler_view);
        StandIn.until(() -> friends.getAdapter() != null && friends.getAdapter().getItemCount() == 2);
        StandIn.until(() -> StandIn.find(activity, AlertDialogFragment.TAG) == null);

        AlertDialogFragment dialog = alert(activity, "PROMO_PRO_SUBSCRIPTION", "Go Pro");
        // A promotion hides the cancel button, and its confirm leads to the subscription screen.
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.dialog_alert_cancel_button).getVisibility());
        dialog.getView().findViewById(R.id.dialog_alert_confirm_button).performClick();
        StandIn.shows(activity, R.id.fragment_getting_subscription);
    }

    @Test
    public void withoutFriendsTheWelcomeDialogLeadsToContacts() {
        // Signs in a user with no friends after the one from signInWithAFriendAndAPlace, so the
        // map offers the welcome dialog. Its contacts button opens contacts.
        StandIn.signIn("Olga");
        MainActivity activity = toMap();
        WelcomeDialog welcome = StandIn.awaitFragment(activity, WelcomeDialog.TAG);
        welcome.getView().findViewById(R.id.dialog_welcome_select_friend_from_contacts_button).performClick();
        StandIn.shows(activity, R.id.fragment_contacts);
    }

    @Test
    public void withGpsOffADialogOpensTheLocationSettings() {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Turns off the GPS provider enabled in signInWithAFriendAndAPlace, before launch.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity activity = toMap();
        GpsDisabledDialog dialog = StandIn.awaitFragment(activity, GpsDisabledDialog.TAG);
        dialog.getView().findViewById(R.id.dialog_gps_disabled_enable_button).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** Answers the system's permission request that the app made last. */
    private static void answer(MainActivity activity, int result) {
        // Unlike IntroTest.answer, it doesn't check which permission was asked and leaves the
        // application's grants untouched, so only the results array carries the answer. Idling
        // lets the dialog update before the assertions.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, result);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withoutLocationAccessTheDialogAsksAgainAfterARefusalThenForBackgroundAccess() {
        // All location permissions are denied before launch, so the map raises the permissions
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        MainActivity activity = toMap();
        LocationPermissionsDialog dialog = StandIn.awaitFragment(activity, LocationPermissionsDialog.TAG);
        View second = dialog.getView().findViewById(R.id.dialog_location_permissions_q_second_card_view);
        View first = dialog.getView().findViewById(R.id.dialog_location_permissions_q_first_allow_button);

        // A refusal leaves the first allow button enabled and the second card hidden, so the user
        // can ask again.
        first.performClick();
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertTrue(first.isEnabled());
        assertEquals(View.GONE, second.getVisibility());

        // A grant then disables the first button and reveals the second card, for background
        // access.
        first.performClick();
        answer(activity, PackageManager.PERMISSION_GRANTED);
        assertFalse(first.isEnabled());
        assertEquals(View.VISIBLE, second.getVisibility());

        // Granting background access closes the dialog.
        dialog.getView().findViewById(R.id.dialog_location_permissions_q_second_allow_button).performClick();
        answer(activity, PackageManager.PERMISSION_GRANTED);
        StandIn.until(() -> StandIn.find(activity, LocationPermissionsDialog.TAG) == null);
    }
}
