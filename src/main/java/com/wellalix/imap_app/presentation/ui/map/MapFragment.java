/*
 * Shows a map with the device position and clustered markers for either friends or places, chosen
 * by a spinner, with horizontal lists and bottom sheets for acting on the selected item. Each
 * onResume gets the view model, wires the views and attaches a fresh SupportMapFragment. Once the
 * map is ready, setupMap creates the cluster manager and renderer, loads friends, starts tracking
 * the device location and listens for location-updated pushes. Results from MapViewModel arrive as
 * Resource objects and are routed to onGetFriends or onGetPlaces, which rebuild the adapter and
 * the cluster items. The map, cluster manager, renderer and location marker are shared fields that
 * stay null until the map callback, so many handlers check them for null first.
 */
package com.wellalix.imap_app.presentation.ui.map;

import analytics.Analytics;

import app.dialog.AlertDialogFragment;
import app.dialog.GpsDisabledDialog;
import app.dialog.LocationPermissionsDialog;
import app.dialog.WelcomeDialog;

import app.repository.Resource;

import util.EmailValidator;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.wellalix.imap_app.R;
import com.wellalix.imap_app.presentation.android.firebase.FirebaseService;
import com.wellalix.imap_app.presentation.android.location_services.LocationServicesManager;
import com.wellalix.imap_app.presentation.ui._base.BaseFragment;
import com.wellalix.imap_app.presentation.ui._base.PermissionRequestResult;
import com.wellalix.imap_app.presentation.views.bottom_navigation.BottomNavAction;
import com.wellalix.imap_app.presentation.views.bottom_navigation.BottomNavFragment;
import com.wellalix.imap_app.presentation.views.top_alert.TopAlert;

import java.util.List;

import alert.AlertInfo;

import places.Place;

import notifications.NotificationType;

import model.User;

import config.AppConfig;

import renderer.MarkerRenderer;

/**
 * The class annotation names the bottom navigation layout, and the three BottomNavAction methods
 * near the end each tie one of its element ids to a navigation action.
 */
@BottomNavFragment(layoutResId = R.layout.view_bottom_nav_map_scene)
public class MapFragment extends BaseFragment implements OnMapReadyCallback {
    /**
     * Fully qualified class name, returned by getFragmentTag.
     */
    public static final String TAG = MapFragment.class.getName();

    /**
     * Zoom level for every camera move that centres on one point: the first device fix, the
     * location button, a tapped friend or place, a friend opened from arguments and a pushed
     * location update.
     */
    private static final int DEFAULT_ZOOM = 17;

    /**
     * Set in onCreateView; initViews looks up every child view through it, so it must be inflated
     * before onResume runs.
     */
    private View mView;
    private CardView mUpdateDisplayedContentCardView;
    private Spinner mDisplayedContentSpinner;
    private RecyclerView mFriendsRecyclerView;
    private RecyclerView mPlacesRecyclerView;
    private FriendAdapter mFriendAdapter;
    private PlaceAdapter mPlaceAdapter;
    private CardView mShowCurrentLocationCardView;
    private CardView mZoomInCardView;
    private CardView mZoomOutCardView;
    private UserBottomSheet mUserBottomSheet;
    private FrameLayout mMapContainer;
    private PlaceBottomSheet mPlaceBottomSheet;

    /**
     * Null until onMapReady; replaced each time initViews attaches a new map fragment.
     */
    private GoogleMap mGoogleMap;
    /**
     * Device position marker, cleared by requestCurrentLocation and created on the first fix; its
     * position feeds the route URL and the user bottom sheet, and is null before any fix.
     */
    private Marker mLocationMarker;
    /**
     * Holds the items of whichever list is shown; each SUCCESS result clears it and refills it
     * with the friends or places that have a position.
     */
    private ClusterManager<ClusterItem> mClusterManager;
    /**
     * Looked up by list taps to find the drawn marker of a friend or place so its info window can
     * be opened.
     */
    private MarkerRenderer mMarkerRenderer;
    /**
     * Scoped to this fragment, so the provider returns the same instance on every resume.
     */
    private MapViewModel mViewModel;

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_map, container, false);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Because the provider is owned by this fragment, repeating this on every resume keeps the
        // existing MapViewModel and its state.
        mViewModel = new ViewModelProvider(this).get(MapViewModel.class);

        // initViews ends by calling initMap, so every resume replaces the map child fragment and
        // later sets the map up again.
        initViews();

        // Only a SUCCESS result opens a dialog; see onGetUserAlert.
        mViewModel.getUserAlert().observe(getViewLifecycleOwner(), resource -> onGetUserAlert(resource));
    }

    @SuppressLint("MissingPermission")
    private void initViews() {
        // Position 0 of this spinner means friends and position 1 means places; the refresh card,
        // the selection listener and the push handler all read it that way.
        mDisplayedContentSpinner = mView.findViewById(R.id.fragment_map_displayed_items_spinner);

        mUpdateDisplayedContentCardView = mView.findViewById(R.id.fragment_map_update_items_card_view);
        // Re-requests the list the spinner currently shows; any position other than 0 or 1 does
        // nothing.
        mUpdateDisplayedContentCardView.setOnClickListener((v) -> {
            if (mDisplayedContentSpinner.getSelectedItemPosition() == 0) {
                mViewModel.getFriends().observe(getViewLifecycleOwner(), resource -> onGetFriends(resource));
            } else if (mDisplayedContentSpinner.getSelectedItemPosition() == 1) {
                mViewModel.getPlaces().observe(getViewLifecycleOwner(), resource -> onGetPlaces(resource));
            }
        });

        mMapContainer = mView.findViewById(R.id.fragment_map_container);

        mFriendsRecyclerView = mView.findViewById(R.id.fragment_map_friends_recycler_view);
        // Both lists scroll horizontally and only one is visible at a time; onGetFriends and
        // onGetPlaces toggle them.
        mFriendsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        mPlacesRecyclerView = mView.findViewById(R.id.fragment_map_places_recycler_view);
        mPlacesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        mZoomInCardView = mView.findViewById(R.id.fragment_map_zoom_in_card_view);
        // Reclusters right away as well; the camera-idle listener set in setupMap reclusters again
        // once the animation stops.
        mZoomInCardView.setOnClickListener(v -> {
            if (mGoogleMap != null) {
                mGoogleMap.animateCamera(CameraUpdateFactory.zoomIn());
            }

            if (mClusterManager != null) {
                mClusterManager.cluster();
            }
        });

        mZoomOutCardView = mView.findViewById(R.id.fragment_map_zoom_out_card_view);
        mZoomOutCardView.setOnClickListener(v -> {
            if (mGoogleMap != null) {
                mGoogleMap.animateCamera(CameraUpdateFactory.zoomOut());
            }

            if (mClusterManager != null) {
                mClusterManager.cluster();
            }
        });

        mShowCurrentLocationCardView = mView.findViewById(R.id.fragment_map_show_current_location_card_view);
        // Does nothing until the first location fix has created the device marker.
        mShowCurrentLocationCardView.setOnClickListener(v -> {
            if (mLocationMarker != null && mGoogleMap != null) {
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mLocationMarker.getPosition(), DEFAULT_ZOOM));
            }
        });

        mUserBottomSheet = mView.findViewById(R.id.fragment_map_user_bottom_sheet);
        // For statistics, history and place editing the sheet is hidden and the User is passed as
        // the serializable "BUNDLE_USER" argument to the target screen.
        mUserBottomSheet.setDialogCallback(new UserBottomSheet.BottomSheetCallback() {
            @Override
            public void buildRoute(User user) {
                // The route goes from the device marker (saddr), or from wherever the map app finds
                // the device before the first fix, to the friend's stored coordinates (daddr). It
                // opens in whatever app handles the map URL.
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?"
                                +(mLocationMarker == null ? "" : "saddr="
                                +mLocationMarker.getPosition().latitude+","
                                +mLocationMarker.getPosition().longitude+"&")+"daddr="
                                +user.getLatitude()+","
                                +user.getLongitude()));
                startActivity(intent);
            }

            @Override
            public void showStatistics(User user) {
                mUserBottomSheet.hide();

                Bundle bundle = new Bundle();
                bundle.putSerializable("BUNDLE_USER", user);
                getNavigation().navigate(
                        R.id.action_fragment_map_to_fragment_location_statistics,
                        bundle
                );
            }

            @Override
            public void showHistory(User user) {
                mUserBottomSheet.hide();

                Bundle bundle = new Bundle();
                bundle.putSerializable("BUNDLE_USER", user);
                getNavigation().navigate(
                        R.id.action_fragment_map_to_fragment_location_history,
                        bundle
                );
            }

            @Override
            public void editPlaces(User user) {
                mUserBottomSheet.hide();

                Bundle bundle = new Bundle();
                bundle.putSerializable("BUNDLE_USER", user);
                getNavigation().navigate(
                        R.id.action_fragment_map_to_fragment_add_places_to_user,
                        bundle
                );
            }

            @Override
            public void update(User user) {
                // A contactable user is asked by SMS when a phone number is present, otherwise by
                // email; with neither, no message is sent and no timer starts. Other users get a
                // push request through the view model instead.
                if (user.isContactable()) {
                    if (user.getPhoneNumber() != null &&
                            !user.getPhoneNumber().isEmpty()) {
                        mUserBottomSheet.startLocationUpdateTimer(user);

                        Analytics.logEvent("get_location_by_phone_number");

                        // The message is the get_location_text string formatted with the user's
                        // display name; the timer is started before the message is sent.
                        EmailValidator.sendSms(getContext(), user.getPhoneNumber(), getString(R.string.get_location_text, user.getDisplayName()));
                    } else if (user.getEmail() != null &&
                            !user.getEmail().isEmpty()) {
                        mUserBottomSheet.startLocationUpdateTimer(user);

                        Analytics.logEvent("get_location_by_email");

                        EmailValidator.sendEmail(getContext(), user.getEmail(), getString(R.string.get_location_text, user.getDisplayName()));
                    }
                } else {
                    mViewModel.getLocationByPush(user.getId())
                            .observe(getViewLifecycleOwner(), resource -> {
                                // The timer starts only after the push request succeeds; ERROR
                                // shows the resource message, and LOADING or other statuses change
                                // nothing.
                                if (resource.status == Resource.ResourceStatus.SUCCESS) {
                                    mUserBottomSheet.startLocationUpdateTimer(user);
                                } else if (resource.status == Resource.ResourceStatus.ERROR) {
                                    TopAlert.showError(getActivity(), resource.message);
                                }
                            });
                }
            }

            @Override
            public void timerFinished(User user) {
                // getActivity returns null once the fragment is detached, so the success alert is
                // skipped in that case.
                if (getActivity() != null) {
                    TopAlert.showSuccess(
                            getActivity(), getString(R.string.fragment_map_get_location_by_push_success, user.getName()));
                }
            }
        });

        mPlaceBottomSheet = mView.findViewById(R.id.fragment_map_place_bottom_sheet);

        initMap();
    }

    /**
     * Handles each emission of the places request: it switches the visible list to places and
     * clears the loading indicator, then on SUCCESS rebuilds the adapter and place markers, and on
     * LOADING turns the indicator back on.
     */
    private void onGetPlaces(Resource<List<Place>> placesResource) {
        mFriendsRecyclerView.setVisibility(View.GONE);
        mPlacesRecyclerView.setVisibility(View.VISIBLE);

        TopAlert.showLoading(getActivity(), false);

        if (placesResource.status == Resource.ResourceStatus.SUCCESS) {
            mPlaceAdapter = new PlaceAdapter(placesResource.data);
            mPlaceAdapter.setActionsListener(new PlaceAdapter.ActionsListener() {
                @Override
                public void addPlace() {
                    getNavigation().navigate(
                            R.id.action_fragment_map_to_fragment_add_edit_place
                    );
                }

                @Override
                public void showPlace(Place place) {
                    // The camera moves only when the map is ready and the place has a position;
                    // the bottom sheet opens in every case.
                    if (mGoogleMap != null && place.getPosition() != null) {
                        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(place.getPosition(), DEFAULT_ZOOM));

                        // The renderer may return null for this place, so the info window is
                        // opened only when a marker exists.
                        Marker marker = mMarkerRenderer.getMarker(place);
                        if (marker != null) {
                            marker.showInfoWindow();
                        }
                    }

                    mPlaceBottomSheet.showPlace(place);
                }
            });
            mPlacesRecyclerView.setAdapter(mPlaceAdapter);

            // Clears the previous items first so friends and places never share the cluster
            // manager.
            if (mClusterManager != null) {
                mClusterManager.clearItems();
            }

            // no visible region yet, so nothing to cluster on
            if (mGoogleMap == null || mGoogleMap.getProjection().getVisibleRegion().latLngBounds == null) {
                return;
            }

            // Places without a position stay in the list but get no marker.
            for (Place place : placesResource.data) {
                if (place.getPosition() != null) {
                    mClusterManager.addItem(place);
                }
            }

            if (mClusterManager != null) {
                mClusterManager.cluster();
            }
        } else if (placesResource.status == Resource.ResourceStatus.LOADING) {
            TopAlert.showLoading(getActivity(), true);
        }
    }

    /**
     * Follows the same flow as onGetPlaces for friends, and also opens a friend passed in the
     * arguments and shows the welcome dialog on EMPTY.
     */
    private void onGetFriends(Resource<List<User>> friendsResource) {
        mPlacesRecyclerView.setVisibility(View.GONE);
        mFriendsRecyclerView.setVisibility(View.VISIBLE);

        TopAlert.showLoading(getActivity(), false);

        if (friendsResource.status == Resource.ResourceStatus.SUCCESS) {
            mFriendAdapter = new FriendAdapter(friendsResource.data);
            mFriendAdapter.setActionsListener(new FriendAdapter.ActionsListener() {
                @Override
                public void addFriend() {
                    getNavigation().navigate(
                            R.id.action_fragment_map_to_fragment_search_user
                    );
                }

                @Override
                public void showFriend(User user) {
                    if (mGoogleMap != null && user.getPosition() != null) {
                        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(user.getPosition(), DEFAULT_ZOOM));

                        Marker marker = mMarkerRenderer.getMarker(user);
                        if (marker != null) {
                            marker.showInfoWindow();
                        }
                    }

                    // Passes the device position, or null before the first fix, along with the
                    // tapped friend.
                    mUserBottomSheet.showUser(mLocationMarker != null ? mLocationMarker.getPosition() : null, user);
                }
            });
            mFriendsRecyclerView.setAdapter(mFriendAdapter);

            if (mClusterManager != null) {
                mClusterManager.clearItems();
            }

            // no visible region yet, so nothing to cluster on
            if (mGoogleMap == null || mGoogleMap.getProjection().getVisibleRegion().latLngBounds == null) {
                return;
            }

            for (User user : friendsResource.data) {
                if (user.getPosition() != null) {
                    mClusterManager.addItem(user);
                }
            }

            if (mClusterManager != null) {
                mClusterManager.cluster();
            }

            // When the fragment was opened with a "BUNDLE_USER_ID" argument, the matching friend
            // is centred and opened once; the id is then removed so later refreshes don't reopen
            // it. If no friend matches, only the removal happens. This runs after the early return
            // above, so it waits until the map has a visible region.
            if (getArguments() != null && getArguments().getString("BUNDLE_USER_ID") != null) {
                for (User user : friendsResource.data) {
                    if (user.getId().equals(getArguments().getString("BUNDLE_USER_ID"))) {

                        if (mGoogleMap != null && user.getPosition() != null) {
                            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(user.getPosition(), DEFAULT_ZOOM));
                        }

                        mUserBottomSheet.showUser(mLocationMarker != null ? mLocationMarker.getPosition() : null, user);
                        break;
                    }
                }
                getArguments().remove("BUNDLE_USER_ID");
            }

        } else if (friendsResource.status == Resource.ResourceStatus.EMPTY) {
            // An EMPTY friends result opens the welcome dialog, whose options lead to the search
            // and contacts screens.
            showWelcomeDialog();
        } else if (friendsResource.status == Resource.ResourceStatus.LOADING) {
            TopAlert.showLoading(getActivity(), true);
        }
    }

    private void initMap() {
        // Replaces any earlier map child fragment in the container; getMapAsync later calls
        // onMapReady, and the loading indicator stays on until then.
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_map_container, mapFragment).commit();

        TopAlert.showLoading(getActivity(), true);

        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        // Stores the ready map before setupMap, which uses it throughout.
        TopAlert.showLoading(getActivity(), false);

        mGoogleMap = googleMap;

        setupMap();
    }

    @SuppressLint("MissingPermission")
    private void setupMap() {
        // Shows a dialog if the GPS provider is off, but setup continues either way.
        checkGpsSettings();

        // The renderer gets the manager and is then set back on it; marker taps on the map go
        // through the manager so clusters and items handle their own clicks.
        mClusterManager = new ClusterManager<>(getActivity(), mGoogleMap);
        mMarkerRenderer = new MarkerRenderer(getActivity(), mGoogleMap, mClusterManager);
        mClusterManager.setRenderer(mMarkerRenderer);

        mGoogleMap.setOnMarkerClickListener(mClusterManager);

        // The mask keeps only the night bits of uiMode; for example uiMode 0x21 & 0x30 gives 0x20,
        // which equals UI_MODE_NIGHT_YES, so the raw night style is loaded.
        if ((getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            mGoogleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.map_night_mode));
        }

        // Reclusters after every camera move ends so the grouping matches the new zoom.
        mGoogleMap.setOnCameraIdleListener(() -> {
            mClusterManager.cluster();
        });

        mGoogleMap.getUiSettings().setCompassEnabled(false);

        // The selection listener is attached only once the map exists, so spinner changes load
        // markers onto a ready map.
        mDisplayedContentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (position == 0) {
                    mViewModel.getFriends().observe(getViewLifecycleOwner(), resource -> onGetFriends(resource));
                } else if (position == 1) {
                    mViewModel.getPlaces().observe(getViewLifecycleOwner(), resource -> onGetPlaces(resource));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                //nothing
            }
        });

        // Friends are the default content, requested as soon as the map is ready.
        mViewModel.getFriends().observe(getViewLifecycleOwner(), resource -> onGetFriends(resource));

        requestCurrentLocation();

        subscribeForLocationUpdatedPushes();
    }

    @SuppressLint("MissingPermission")
    private void requestCurrentLocation() {
        // Cleared so the first fix on this map creates a new marker and centres the camera on it.
        mLocationMarker = null;

        // All three permissions are required; background location exists only from Android 10 (API
        // 29, Q), so below that it counts as granted. Without them, the permission dialog is shown
        // and no location tracking starts.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
        (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ||
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                LocationServicesManager.getLocationLiveData(getContext()).observe(getViewLifecycleOwner(), locationResource -> {
                    if (locationResource.status == Resource.ResourceStatus.SUCCESS) {
                        LatLng position = new LatLng(locationResource.data.getLatitude(), locationResource.data.getLongitude());

                        if (mLocationMarker == null) {
                            // The marker icon is scaled to a square of image_size_xxmedium pixels;
                            // the cast requires the location_marker drawable to be a bitmap.
                            int size = getContext().getResources().getDimensionPixelSize(R.dimen.image_size_xxmedium);

                            Bitmap markerBitmap = Bitmap.createScaledBitmap(((BitmapDrawable) ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.location_marker, null)).getBitmap(), size, size, false);

                            BitmapDescriptor markerBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(markerBitmap);

                            mLocationMarker = mGoogleMap.addMarker(new MarkerOptions()
                                    .position(position)
                                    .icon(markerBitmapDescriptor));

                            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, DEFAULT_ZOOM));
                        } else {
                            // Later fixes only move the marker; the camera stays where the user
                            // left it.
                            mLocationMarker.setPosition(position);
                        }
                    }
                });
        } else {
            showLocationPermissionsDialog();
        }
    }

    /**
     * Only SUCCESS opens the alert dialog; other statuses are ignored.
     */
    private void onGetUserAlert(Resource<AlertInfo> alertResource) {
        if (alertResource.status == Resource.ResourceStatus.SUCCESS) {
            AlertDialogFragment alertDialog = new AlertDialogFragment();
            alertDialog.setAlert(alertResource.data);
            alertDialog.setListener(new AlertDialogFragment.AlertListener() {
                @Override
                public void onAlertAccepted() {
                    getNavigation().navigate(
                            R.id.action_fragment_map_to_fragment_getting_subscription);
                }

                @Override
                public void onRatingSubmitted(String googlePlayLink, int rating) {
                    // Ratings below 4 open a support email prefilled with the user's email, a
                    // version string, the OS release, the device model and the install id; for
                    // example, rating 3 sends that email, while 4 or 5 opens the store link.
                    if (rating < 4) {
                        String to = getString(R.string.support_email);
                        String subject = getString(R.string.app_issue_mail_subject);
                        String text = getString(R.string.app_issue_mail_text,
                                alertResource.data.getUserEmail(), "2.3.5",
                                Build.VERSION.RELEASE, Build.MODEL, AppConfig.getInstance().getInstallId());
                        EmailValidator.sendEmail(getContext(), to, subject, text);
                    } else {
                        openUrlInBrowser(googlePlayLink);
                    }
                }

                @Override
                public void onRateRequested(String googlePlayLink) {
                    openUrlInBrowser(googlePlayLink);
                }

                @Override
                public void onFollowLinkRequested(String link) {
                    openUrlInBrowser(link);
                }
            });
            alertDialog.show(getChildFragmentManager(), AlertDialogFragment.TAG);
        }
    }

    /**
     * Opens the link with whatever app handles ACTION_VIEW for that URI.
     */
    private void openUrlInBrowser(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(link));
        startActivity(intent);
    }

    /**
     * Swaps the old user's cluster item for the new one, then centres the camera on the new
     * position when it has one.
     */
    @SuppressLint("MissingPermission")
    private void redrawUserMarker(User oldUser, User newUser) {
        if (mClusterManager != null) {
            mClusterManager.removeItem(oldUser);

            mClusterManager.addItem(newUser);
        }

        if (mGoogleMap != null && newUser.getPosition() != null) {
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(newUser.getPosition(), DEFAULT_ZOOM));
        }
    }

    /**
     * Only unhandled LOCATION_UPDATED pushes are processed, and each one is marked handled so a
     * repeated delivery to this observer doesn't act on it twice.
     */
    private void subscribeForLocationUpdatedPushes() {
        FirebaseService.getMessageLiveData().observe(getViewLifecycleOwner(), pushNotification -> {
            if (pushNotification.getType() == NotificationType.LOCATION_UPDATED &&
                    !pushNotification.isHandled()) {
                // The "-1" user id is handled without a user lookup: the alert names the sender
                // and, when friends are shown, the whole list is reloaded.
                if (pushNotification.getUserId().equals("-1")) {
                   pushNotification.setHandled(true);
                    TopAlert.showAlert(
                            getActivity(), getString(R.string.push_location_updated_title, pushNotification.getSender())
                    );

                    if (mDisplayedContentSpinner.getSelectedItemPosition() == 0) {
                        mViewModel.getFriends().observe(getViewLifecycleOwner(), resource -> onGetFriends(resource));
                    }
                } else {
                    // Other ids are fetched; the push is marked handled only on SUCCESS, so a
                    // failed lookup leaves it unhandled.
                    mViewModel.getUser(pushNotification.getUserId()).observe(getViewLifecycleOwner(), friend -> {
                        if (friend.status == Resource.ResourceStatus.SUCCESS) {
                            pushNotification.setHandled(true);

                            TopAlert.showAlert(
                                    getActivity(), getString(R.string.push_location_updated_title, friend.data.getName())
                            );

                            // Without an adapter, the fetched user stands in as the old one;
                            // otherwise the adapter swaps in the new data and returns the previous
                            // entry, which is used to stop its timer and remove its marker.
                            User oldUser = mFriendAdapter == null ? friend.data : mFriendAdapter.updateUserById(friend.data.getId(), friend.data);

                            mUserBottomSheet.stopLocationUpdateTimer(oldUser);

                            // The sheet and marker are refreshed only while friends are shown; in
                            // the places view, only the alert and timer stop take effect.
                            if (mDisplayedContentSpinner.getSelectedItemPosition() == 0) {
                                mUserBottomSheet.hide();

                                mUserBottomSheet.showUser(mLocationMarker != null ? mLocationMarker.getPosition() : null, friend.data);

                                redrawUserMarker(oldUser, friend.data);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The dialog greets the user by the view model's name; both onLocateOnce and onAddFriend lead
     * to the user search screen.
     */
    private void showWelcomeDialog() {
        WelcomeDialog welcomeDialog = new WelcomeDialog();
        welcomeDialog.setUserName(mViewModel.getName());
        welcomeDialog.setListener(new WelcomeDialog.WelcomeListener() {
            @Override
            public void onLocateOnce() {
                getNavigation().navigate(
                        R.id.action_fragment_map_to_fragment_search_user
                );
            }

            @Override
            public void onSelectFromContacts() {
                getNavigation().navigate(
                        R.id.action_fragment_map_to_fragment_contacts
                );
            }

            @Override
            public void onAddFriend() {
                getNavigation().navigate(
                        R.id.action_fragment_map_to_fragment_search_user
                );
            }
        });
        welcomeDialog.show(getChildFragmentManager(), WelcomeDialog.TAG);
    }

    /**
     * Each dialog step requests its permissions through checkPermissions and reports back whether
     * they were granted. Coarse and fine location are requested together, and background location
     * is requested alone in the second Q step.
     */
    private void showLocationPermissionsDialog() {
        LocationPermissionsDialog locationPermissionsDialog = new LocationPermissionsDialog();
        locationPermissionsDialog.setListener(new LocationPermissionsDialog.LocationPermissionsListener() {
            @Override
            public void onAllow() {
                checkPermissions(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                ).observe(getViewLifecycleOwner(), (list) -> updateAllowGranted(locationPermissionsDialog, list));
            }

            @Override
            public void onQFirstAllow() {
                checkPermissions(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                ).observe(getViewLifecycleOwner(), (list) -> updateQFirstGranted(locationPermissionsDialog, list));
            }

            @Override
            public void onQSecondAllow() {
                checkPermissions(
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION
                ).observe(getViewLifecycleOwner(), (list) -> updateQSecondGranted(locationPermissionsDialog, list));
            }
        });
        locationPermissionsDialog.show(getChildFragmentManager(), LocationPermissionsDialog.TAG);
    }

    /**
     * These three methods pass the combined grant result to the dialog step that asked for it.
     */
    private void updateAllowGranted(LocationPermissionsDialog locationPermissionsDialog, List<PermissionRequestResult> list) {
        locationPermissionsDialog.setAllowGranted(isPermissionsGranted(list));
    }

    private void updateQFirstGranted(LocationPermissionsDialog locationPermissionsDialog, List<PermissionRequestResult> list) {
        locationPermissionsDialog.setQFirstGranted(isPermissionsGranted(list));
    }

    private void updateQSecondGranted(LocationPermissionsDialog locationPermissionsDialog, List<PermissionRequestResult> list) {
        locationPermissionsDialog.setQSecondGranted(isPermissionsGranted(list));
    }

    /**
     * Bottom navigation handlers, each bound by element id, that only navigate to the matching
     * screen.
     */
    @BottomNavAction(
            elementId = R.id.action_contacts
    )
    public void onContactsClick() {
        getNavigation().navigate(R.id.action_fragment_map_to_fragment_contacts);
    }

    @BottomNavAction(
            elementId = R.id.action_notifications
    )
    public void onNotificationsClick() {
        getNavigation().navigate(R.id.action_fragment_map_to_fragment_notifications);
    }

    @BottomNavAction(
            elementId = R.id.action_profile
    )
    public void onProfileClick() {
        getNavigation().navigate(R.id.action_fragment_map_to_fragment_profile);
    }

    /**
     * Checks only the GPS provider; when it is off, the dialog's action opens the system location
     * settings.
     */
    public void checkGpsSettings() {
        LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            GpsDisabledDialog gpsDisabledDialog = new GpsDisabledDialog();
            gpsDisabledDialog.setListener(() -> {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            });
            gpsDisabledDialog.show(getChildFragmentManager(), GpsDisabledDialog.TAG);
        }

    }
}
