package com.wellalix.imap_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.internal.CreatorImpl;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.wellalix.imap_app.presentation.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.UUID;

import server.ApiServer;

/**
 * The map home screen, started from the launcher as a signed-in user with a friend and a place.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
    private ActivityController<MainActivity> controller;
    private final ApiServer server = StandIn.server();
    private String me;
    private String friend;

    @BeforeClass
    public static void startServer() {
        StandIn.server();
    }

    @Before
    public void signInWithAFriendAndAPlace() {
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
        server.addPosition(friend, 55.75, 37.61, System.currentTimeMillis() / 1000 - 300, "80");
        server.addPlace(me, "Home", 55.70, 37.50, 300);
    }

    @After
    public void destroy() {
        controller.pause().stop().destroy();
    }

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
        controller = StandIn.launch();
        MainActivity activity = controller.get();
        StandIn.shows(activity, R.id.fragment_map);

        RecyclerView friends = activity.findViewById(R.id.fragment_map_friends_recycler_view);
        StandIn.until(() -> friends.getAdapter() != null && friends.getAdapter().getItemCount() == 2);
        StandIn.until(() -> hasMarkerAt(new LatLng(55.75, 37.61)));

        ((Spinner) activity.findViewById(R.id.fragment_map_displayed_items_spinner)).setSelection(1);
        RecyclerView places = activity.findViewById(R.id.fragment_map_places_recycler_view);
        StandIn.until(() -> places.getAdapter() != null && places.getAdapter().getItemCount() == 2);
        StandIn.until(() -> hasMarkerAt(new LatLng(55.70, 37.50)));
    }

    @Test
    public void zoomButtonsAndTheOwnPositionMoveTheCamera() {
        controller = StandIn.launch();
        MainActivity activity = controller.get();
        StandIn.shows(activity, R.id.fragment_map);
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
}
