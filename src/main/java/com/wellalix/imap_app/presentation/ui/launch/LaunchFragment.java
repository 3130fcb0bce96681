/*
 * Chooses the first screen at launch from the stored sign-in state. Without authorization it opens
 * the privacy policy step; when authorized but the sign is missing, it waits for transferUser and
 * then either continues or falls back to that step. onAuthorized is the shared success path: it
 * refreshes the Firebase token, tags analytics, schedules periodic location work and, if no last
 * position is stored, loads the user to save position and name and register geofences before
 * opening the map. mViewModel must be assigned before onAuthorized runs.
 */
package com.wellalix.imap_app.presentation.ui.launch;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import analytics.Analytics;


import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.wellalix.imap_app.R;
import com.wellalix.imap_app.presentation.android.location_services.LocationServicesManager;
import com.wellalix.imap_app.presentation.android.receivers.GeofenceReceiver;
import com.wellalix.imap_app.presentation.ui._base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import places.Place;

import model.User;

public class LaunchFragment extends BaseFragment {

    public static final String TAG = LaunchFragment.class.getName();

    private View mView;

    private TextView mVersionTextView;

    private LaunchViewModel mViewModel;

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_launch, container, false);

        mVersionTextView = mView.findViewById(R.id.fragment_launch_app_version_text_view);
        mVersionTextView.setText("2.3.5 ");

        mViewModel = new ViewModelProvider(this).get(LaunchViewModel.class);
        if (mViewModel.isAuthorized()) {

            if (mViewModel.isSignExist()) {
                onAuthorized();
            } else {
                // Observed with the view lifecycle, so updates stop once the view is destroyed;
                // statuses other than SUCCESS and ERROR match no case, so the screen waits for a
                // final result.
                mViewModel.transferUser().observe(getViewLifecycleOwner(), response -> {
                    switch (response.status) {
                        case SUCCESS:
                            onAuthorized();
                            break;
                        case ERROR:
                            // A failed transfer is handled the same way as a missing
                            // authorization.
                            getNavigation().navigate(R.id.action_fragment_launch_to_fragment_privacy_policy_step);
                            break;
                    }
                });
            }

        } else {
            getNavigation().navigate(R.id.action_fragment_launch_to_fragment_privacy_policy_step);
        }

        return mView;
    }

    private void onAuthorized() {
        mViewModel.updateFirebaseToken();
        Analytics.setUserId(mViewModel.getCurrentUserId());
        Analytics.logEvent("launch_app_authorized");

        // Location work repeats every 30 minutes
        LocationServicesManager.startPeriodicWork(getContext(), 1800000L);

        // With a stored last position the user fetch is skipped and the map opens at once, so
        // geofences are only registered on a launch that has no stored position.
        if (!mViewModel.isLastPositionExist()) {
            mViewModel.getCurrentUser().observe(getViewLifecycleOwner(), response -> {
                switch (response.status) {
                    case SUCCESS:
                        // Both coordinates are checked because saveLastPosition takes primitive
                        // doubles, and unboxing a null would throw NullPointerException.
                        if (response.data != null && response.data.getLatitude() != null && response.data.getLongitude() != null) {
                            mViewModel.saveLastPosition(response.data.getLatitude(), response.data.getLongitude());
                        }
                        if (response.data != null) {
                            mViewModel.saveName(response.data.getName());
                            updateGeofences(response.data);
                        }
                        break;
                    case ERROR:
                        break;
                    default:
                        // Still loading: wait for the final result before navigating
                        return;
                }
                // Reached after both SUCCESS and ERROR, since each ends with break, so a failed
                // user fetch still opens the map.
                getNavigation().navigate(R.id.action_fragment_launch_to_fragment_map);
            });
        } else {
            getNavigation().navigate(R.id.action_fragment_launch_to_fragment_map);
        }

    }

    /**
     * Registers one circular geofence per place, keyed by the place id, never expiring and
     * reporting both entry and exit; a request id that is already registered is replaced.
     */
    private void updateGeofences(User user) {
        // GeofencingRequest.Builder.build throws when no geofence was added, so a null or empty
        // place list returns before any request is built.
        if (user.getPlaces() == null || user.getPlaces().isEmpty()) {
            return;
        }

        GeofencingClient geofencingClient = LocationServices.getGeofencingClient(requireActivity());
        List<Geofence> geofenceList = new ArrayList<>();

        for (Place place : user.getPlaces()) {
            geofenceList.add(new Geofence.Builder()
                    .setRequestId(place.getId())
                    .setCircularRegion(
                            place.getLatitude(),
                            place.getLongitude(),
                            place.getRadius()
                    )
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                    .build());
        }

        // INITIAL_TRIGGER_ENTER reports an enter event right away for any region the device is
        // already inside when the request is added.
        GeofencingRequest geofenceRequest = new GeofencingRequest.Builder()
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                .addGeofences(geofenceList)
                .build();

        Intent intent = new Intent(requireActivity(), GeofenceReceiver.class);

        // Request code 0 with an explicit intent to GeofenceReceiver gives the same PendingIntent
        // on every call, so transitions from every registered geofence reach that receiver.
        PendingIntent geofencePendingIntent = PendingIntent.getBroadcast(requireActivity(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // addGeofences throws SecurityException when location permission is missing; catching it
        // lets the launch flow go on, and the asynchronous outcome is only logged.
        try {
            geofencingClient.addGeofences(geofenceRequest, geofencePendingIntent)
                    .addOnSuccessListener(aVoid -> Log.d("GEO89", "added"))
                    .addOnFailureListener(e -> Log.d("GEO89", "fail"));
        } catch (SecurityException securityException) {
            securityException.printStackTrace();
            Log.d("GEO89", securityException.getLocalizedMessage());
        }
    }
}
