/*
 * Shows a user's recorded positions on a map, one calendar day at a time, with a detail panel for
 * one point of that day. onCreateView takes the user from the arguments and binds the views, and
 * the map arrives later through onMapReady. onMapReady sets up marker clustering, loads the photo
 * and starts observing the history. onGetUserHistory swaps between the loading, empty and history
 * layouts and builds the day strip, whose selection calls showLocationsByDate to draw that day's
 * markers and dashed path and frame the camera. The previous and next arrows, marker taps and the
 * background address lookup all go through showLocation, and they share mSelectedDateUserList and
 * mPosition as the current day's points and the index of the one shown.
 */
package com.wellalix.imap_app.presentation.ui.location_history;

import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.wellalix.imap_app.R;
import com.wellalix.imap_app.presentation.ui._base.BaseFragment;
import com.wellalix.imap_app.presentation.views.top_alert.TopAlert;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;


import app.dialog.NeedSubscriptionDialog;

import model.User;

import renderer.MarkerRenderer;

import app.repository.Resource;

/**
 * The fragment is its own map callback, so every map-dependent field stays null until onMapReady
 * has run.
 */
public class LocationHistoryFragment extends BaseFragment implements OnMapReadyCallback {

    public static final String TAG = LocationHistoryFragment.class.getName();
    private View mView;

    private ImageView mBackImageView;
    private CircleImageView mUserPhotoImageView;

    private ConstraintLayout mHistoryLayout;
    private ConstraintLayout mNoHistoryLayout;
    private ConstraintLayout mPreviousLocationLayout;
    private ConstraintLayout mNextLocationLayout;

    private RecyclerView mDaysRecyclerView;
    private TextView mTimeTextView;
    private TextView mAddressTextView;
    private ImageView mBatteryImageView;
    private TextView mBatteryDescriptionTextView;
    private TextView mAccuracyDescriptionTextView;
    private TextView mSpeedDescriptionTextView;
    private TextView mNoHistoryTitleTextView;

    private GoogleMap mGoogleMap;
    /**
     * Holds the current day's markers; it is emptied and refilled whenever a day is selected.
     */
    private ClusterManager<ClusterItem> mClusterManager;
    private MarkerRenderer mMarkerRenderer;
    /**
     * Bounds of the last day shown, built from all of its positioned points.
     */
    private LatLngBounds mLatLngBounds;

    private User mUser = null;
    private DayAdapter mDayAdapter;
    /**
     * Points of the selected day that have a position, in the order the history list gives them;
     * mPosition indexes this list, not the full history.
     */
    private List<User> mSelectedDateUserList = new ArrayList<>();

    private LocationHistoryViewModel mViewModel;

    /**
     * Index of the point whose details are shown, kept between 0 and mSelectedDateUserList.size()
     * - 1 by hiding the arrows at either end.
     */
    private int mPosition = 0;
    /**
     * Zoom level used when the camera centres on a single point.
     */
    private static final int DEFAULT_ZOOM = 17;
    private Geocoder mGeocoder;

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_location_history, container, false);

        // The user must arrive as a Serializable under "BUNDLE_USER"; when the arguments are
        // missing, empty or lack it, the fragment navigates back.
        if (getArguments() == null || getArguments().isEmpty() || getArguments().getSerializable("BUNDLE_USER") == null) {
            getNavigation().navigateUp();
        } else {
            mUser = (User) getArguments().getSerializable("BUNDLE_USER");
        }

        // The ViewModel is scoped to this fragment, so it lasts through configuration changes of
        // this screen.
        mViewModel = new ViewModelProvider(this).get(LocationHistoryViewModel.class);

        initViews();

        return mView;
    }

    private void initViews() {
        mBackImageView = mView.findViewById(R.id.fragment_location_history_back_image_view);
        mBackImageView.setOnClickListener(v -> getNavigation().navigateUp());

        mUserPhotoImageView = mView.findViewById(R.id.fragment_location_history_user_photo_image_view);

        mHistoryLayout = mView.findViewById(R.id.fragment_location_history_layout);
        mPreviousLocationLayout = mView.findViewById(R.id.fragment_location_history_previous_location_layout);
        // Each arrow changes mPosition first and then shows that index; showLocation hides an
        // arrow at its end of the list, so a tap never steps outside it.
        mPreviousLocationLayout.setOnClickListener(v -> showLocation(--mPosition));
        mNextLocationLayout = mView.findViewById(R.id.fragment_location_history_next_location_layout);
        mNextLocationLayout.setOnClickListener(v -> showLocation(++mPosition));

        mDaysRecyclerView = mView.findViewById(R.id.fragment_location_history_days_recycler_view);
        // The days scroll sideways in date order, and buildAdapter later scrolls to the last one.
        mDaysRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        mTimeTextView = mView.findViewById(R.id.fragment_location_history_time_text_view);

        mAddressTextView = mView.findViewById(R.id.fragment_location_history_address_text_view);
        mBatteryImageView = mView.findViewById(R.id.fragment_location_history_battery_image_view);
        mBatteryDescriptionTextView = mView.findViewById(R.id.fragment_location_history_battery_description_text_view);
        mAccuracyDescriptionTextView = mView.findViewById(R.id.fragment_location_history_accuracy_description_text_view);
        mSpeedDescriptionTextView = mView.findViewById(R.id.fragment_location_history_speed_description_text_view);
        mNoHistoryLayout = mView.findViewById(R.id.fragment_location_history_empty_list_layout);

        mNoHistoryTitleTextView = mView.findViewById(R.id.fragment_location_history_empty_list_title_text_view);
        // The empty-history title is formatted with the user's name.
        mNoHistoryTitleTextView.setText(getString(R.string.fragment_location_history_empty_history_title, mUser.getName()));

        initMap();
    }

    private void initMap() {
        final SupportMapFragment supportMapFragment = SupportMapFragment.newInstance();
        // The map is added as a child fragment into its container, and getMapAsync calls
        // onMapReady once the map is usable.
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_location_history_map_container, supportMapFragment).commit();
        supportMapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        mGoogleMap.getUiSettings().setCompassEnabled(false);

        // The night bit of uiMode decides whether the raw night style is applied; the default
        // style is used otherwise.
        if ((getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            mGoogleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.map_night_mode));
        }

        mGeocoder = new Geocoder(getContext());

        mClusterManager = new ClusterManager<>(getContext(), mGoogleMap);
        mMarkerRenderer = new MarkerRenderer(requireActivity(), mGoogleMap, mClusterManager);
        // Markers are rendered without animation and drawn by this renderer for the cluster
        // manager.
        mMarkerRenderer.setAnimation(false);
        mClusterManager.setRenderer(mMarkerRenderer);

        // The first tap handler only zooms to level 10 on the item; showLocationsByDate replaces
        // it once a day with points is on screen.
        mClusterManager.setOnClusterItemClickListener(clusterItem -> {
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(clusterItem.getPosition(), 10));
            return true;
        });
        // The map forwards marker taps and camera-idle events to the cluster manager, which
        // re-clusters when the camera stops.
        mGoogleMap.setOnMarkerClickListener(mClusterManager);
        mGoogleMap.setOnCameraIdleListener(mClusterManager);

        // Load user photo
        Glide
                .with(this)
                .asBitmap()
                .apply(new RequestOptions().placeholder(R.color.inactive))
                .load(mUser.getPhotoUrl())
                .into(mUserPhotoImageView);

        // Load user history
        mViewModel.getUserHistory(mUser.getId()).observe(getViewLifecycleOwner(), this::onGetUserHistory);
    }

    /**
     * The loading indicator is hidden on every update, and only the LOADING branch turns it back
     * on, so it never stays up after a final state.
     */
    private void onGetUserHistory(Resource<List<User>> listResource) {
        TopAlert.showLoading(requireActivity(), false);
        if (listResource.status == Resource.ResourceStatus.SUCCESS) {
            mHistoryLayout.setVisibility(View.VISIBLE);
            mNoHistoryLayout.setVisibility(View.GONE);
            // Whether the viewer is subscribed is read from the first entry only; DayAdapter locks
            // the days of a viewer without a subscription, and its needPremiumAccount callback
            // opens the subscription dialog.
            if (listResource.data.get(0).isSubscribed()) {
                buildAdapter(listResource.data, true);
            } else {
                buildAdapter(listResource.data, false);
            }
        } else if (listResource.status == Resource.ResourceStatus.EMPTY) {
            mHistoryLayout.setVisibility(View.GONE);
            mNoHistoryLayout.setVisibility(View.VISIBLE);
        } else if (listResource.status == Resource.ResourceStatus.ERROR) {
            TopAlert.showError(requireActivity(), listResource.message);
            // On an error the message is shown and the screen closes.
            getNavigation().navigateUp();
        } else if (listResource.status == Resource.ResourceStatus.LOADING) {
            TopAlert.showLoading(requireActivity(), true);
            mHistoryLayout.setVisibility(View.GONE);
            mNoHistoryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * isPremium is inverted into the adapter's first argument, so false hands the adapter a locked
     * strip. The latest day is selected and shown first: for dates 03.03, 04.03 and 05.03 the
     * strip scrolls to index 2 and shows 05.03. This needs at least one date.
     */
    private void buildAdapter(List<User> list, boolean isPremium) {
        List<Date> dates = getAvailableDates(list);

        mDayAdapter = new DayAdapter(!isPremium, dates);
        mDayAdapter.setActionsListener(new DayAdapter.ActionsListener() {
            @Override
            public void showDate(Date date) {
                // Picking a day redraws the map from the full history list this adapter was built
                // with.
                showLocationsByDate(date, list);
            }

            @Override
            public void needPremiumAccount() {
                NeedSubscriptionDialog needSubscriptionDialog = new NeedSubscriptionDialog();
                needSubscriptionDialog.setListener(new NeedSubscriptionDialog.NeedSubscriptionListener() {
                    @Override
                    public void onBuy() {
                        getNavigation().navigate(R.id.action_fragment_location_history_to_fragment_getting_subscription);
                    }
                });
                // The dialog sits in the child fragment manager, and buying navigates to the
                // subscription screen.
                needSubscriptionDialog.show(getChildFragmentManager(), NeedSubscriptionDialog.TAG);
            }
        });
        mDaysRecyclerView.setAdapter(mDayAdapter);
        mDaysRecyclerView.scrollToPosition(dates.size() - 1);
        mDayAdapter.setSelected(dates.get(dates.size() - 1));

        showLocationsByDate(dates.get(dates.size() - 1), list);
    }

    /**
     * Builds one Date per calendar day, using the "dd.MM.yyyy" text as the key, and keeps the full
     * timestamp of the first entry seen for each day. The list is then sorted ascending. For
     * example, entries at 05.03 10:00, 05.03 18:00 and 04.03 09:00 give [04.03 09:00, 05.03
     * 10:00].
     */
    private List<Date> getAvailableDates(List<User> list) {
        List<String> dateStrings = new ArrayList<>();
        List<Date> dates = new ArrayList<>();

        // SimpleDateFormat uses the default locale and time zone, so the day boundaries follow the
        // device's zone.
        DateFormat df = new SimpleDateFormat("dd.MM.yyyy");
        for (User locationEntity : list) {
            String date = df.format(locationEntity.getDate());
            if (!dateStrings.contains(date)) {
                dateStrings.add(date);
                dates.add(locationEntity.getDate());
            }
        }
        Collections.sort(dates);

        return dates;
    }

    /**
     * The strip selection, markers and drawn lines are reset before anything is added, because
     * map.clear() also removes earlier polylines. Without a ready map nothing is drawn.
     */
    private void showLocationsByDate(Date date, List<User> list) {
        mDayAdapter.setSelected(date);
        if (mClusterManager != null) {
            mClusterManager.clearItems();
        }

        if (mGoogleMap != null) {
            mGoogleMap.clear();
        }

        if (mGoogleMap == null || mGoogleMap.getProjection().getVisibleRegion().latLngBounds == null) {
            return;
        }

        // Entries are grouped by the same day text that getAvailableDates used, so a selected date
        // matches exactly the entries of that calendar day.
        DateFormat df = new SimpleDateFormat("dd.MM.yyyy");
        String selectedDate = df.format(date);

        LatLngBounds.Builder builder = LatLngBounds.builder();
        // The dashes are 30 px and the gaps 10 px, shared by every segment of the day.
        List<PatternItem> patternItems = Arrays.asList(new PatternItem[]{new Dash(30.0F), new Gap(10.0F)});

        mSelectedDateUserList.clear();
        for (User user : list) {
            // Entries without a position are skipped entirely, so they never get an index, a
            // marker or a segment.
            if (user.getPosition() == null) {
                continue;
            }

            if (df.format(user.getDate()).equals(selectedDate)) {
                mSelectedDateUserList.add(user);
                mClusterManager.addItem(user);
                builder.include(user.getPosition());
                // Each new point is joined to the one before it, so points A, B and C give the
                // segments A–B and B–C in list order.
                if (mSelectedDateUserList.size() > 1) {
                    mGoogleMap.addPolyline(new PolylineOptions()
                            .color(ContextCompat.getColor(getContext(), R.color.centroid_micro))
                            .pattern(patternItems)
                            .width(8f)
                            .jointType(JointType.ROUND)
                            .add(mSelectedDateUserList.get(mSelectedDateUserList.size() - 2).getPosition(),
                                    mSelectedDateUserList.get(mSelectedDateUserList.size() - 1).getPosition()));
                }
            }
        }

        if (mClusterManager != null) {
            // Clustering runs once after all items are added rather than per item.
            mClusterManager.cluster();
        }
        // A day whose entries all lack a position has nothing to frame or show.
        if (mSelectedDateUserList.isEmpty()) {
            mPreviousLocationLayout.setVisibility(View.GONE);
            mNextLocationLayout.setVisibility(View.GONE);
            return;
        }
        mLatLngBounds = builder.build();
        // The camera fits every point of the day with 200 px of padding.
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(mLatLngBounds, 200));
        mPosition = 0;
        // The panel starts at the first point; showLocation leaves the camera alone for index 0,
        // so the framing of the whole day stays in place.
        showLocation(mPosition);

        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<ClusterItem>() {
            @Override
            public boolean onClusterItemClick(ClusterItem clusterItem) {
                // A tap shows the tapped point's details; the items were added as these same User
                // objects, so indexOf finds them in the day list.
                showLocation(mSelectedDateUserList.indexOf(clusterItem));
                return true;
            }
        });
    }

    /**
     * With three points, index 0 hides the previous arrow, index 2 hides the next arrow and index
     * 1 shows both.
     */
    private void showLocation(int position) {
        mPosition = position;
        mPreviousLocationLayout.setVisibility(mPosition <= 0 ? View.GONE : View.VISIBLE);
        mNextLocationLayout.setVisibility(mPosition >= mSelectedDateUserList.size() - 1 ? View.GONE : View.VISIBLE);

        // Only points after the first zoom the camera in, so returning to index 0 keeps the
        // current view.
        if (mPosition != 0 && mSelectedDateUserList.get(mPosition).getPosition() != null) {
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mSelectedDateUserList.get(mPosition).getPosition(), DEFAULT_ZOOM));
        }

        // The geocoder may go to the network, so it runs off the main thread; its answer fills
        // the address line unless another point is shown by then.
        User user = mSelectedDateUserList.get(mPosition);
        new Thread(() -> {
            String found = null;
            try {
                // Requests at most one reverse-geocoding result. Any exception hides the address
                // line, and the rest of the panel still fills in.
                List<Address> addresses = mGeocoder.getFromLocation(user.getLatitude(), user.getLongitude(), 1);
                // Only the first line of the first result is used, and only when it is present and
                // non-empty.
                if (!addresses.isEmpty() && addresses.get(0) != null && addresses.get(0).getAddressLine(0) != null && !addresses.get(0).getAddressLine(0).isEmpty()) {
                    found = addresses.get(0).getAddressLine(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result is copied into an effectively final local so the UI-thread lambda can
            // capture it.
            String address = found;
            mAddressTextView.post(() -> {
                // indexOf returns -1 once another day has replaced the list, so an answer that
                // arrives after a day change is dropped as well.
                if (mSelectedDateUserList.indexOf(user) != mPosition) return;
                if (address != null && !address.isEmpty()) {
                    mAddressTextView.setVisibility(View.VISIBLE);
                    mAddressTextView.setText(address);
                    mAddressTextView.setEllipsize(TextUtils.TruncateAt.END);
                    mAddressTextView.postInvalidate();
                } else {
                    mAddressTextView.setVisibility(View.GONE);
                }
            });
        }).start();

        mTimeTextView.setText(mSelectedDateUserList.get(mPosition).getTimeText());
        mTimeTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTimeTextView.postInvalidate();

        // The battery text is the raw value with a percent sign.
        mBatteryDescriptionTextView.setText(mSelectedDateUserList.get(mPosition).getBattery() + "%");

        // The icon and tint follow bands: 90–100 full, 70–89 high, 30–69 medium, 0–29 low, so 75
        // shows high. A value outside 0–100 leaves the previous icon in place.
        if (mSelectedDateUserList.get(mPosition).getBattery() >= 90 && mSelectedDateUserList.get(mPosition).getBattery() <= 100) {
            mBatteryImageView.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_battery_full));
            mBatteryImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.battery_full), PorterDuff.Mode.SRC_IN);
        } else if (mSelectedDateUserList.get(mPosition).getBattery() >= 70 && mSelectedDateUserList.get(mPosition).getBattery() < 90) {
            mBatteryImageView.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_battery_high));
            mBatteryImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.battery_high), PorterDuff.Mode.SRC_IN);
        } else if (mSelectedDateUserList.get(mPosition).getBattery() >= 30 && mSelectedDateUserList.get(mPosition).getBattery() < 70) {
            mBatteryImageView.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_battery_medium));
            mBatteryImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.battery_medium), PorterDuff.Mode.SRC_IN);
        } else if (mSelectedDateUserList.get(mPosition).getBattery() >= 0 && mSelectedDateUserList.get(mPosition).getBattery() < 30) {
            mBatteryImageView.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_battery_low));
            mBatteryImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.battery_low), PorterDuff.Mode.SRC_IN);
        }

        // Accuracy is shown when it is present and at least 0; a null or negative value shows the
        // undefined text.
        mAccuracyDescriptionTextView.setText(mSelectedDateUserList.get(mPosition).getAccuracy() != null && mSelectedDateUserList.get(mPosition).getAccuracy() >= 0 ?
                getContext().getString(R.string.fragment_location_history_accuracy_description, String.valueOf(mSelectedDateUserList.get(mPosition).getAccuracy()))
                :
                getContext().getString(R.string.fragment_location_history_accuracy_undefined));

        // Speed has three cases: null gives the undefined text, above 0 gives the value, and 0 or
        // below gives the stopped text.
        mSpeedDescriptionTextView.setText(mSelectedDateUserList.get(mPosition).getSpeed() == null ?
                getContext().getString(R.string.fragment_location_history_speed_undefined)
                :
                mSelectedDateUserList.get(mPosition).getSpeed() > 0 ?
                        getContext().getString(R.string.fragment_location_history_speed_description, String.valueOf(mSelectedDateUserList.get(mPosition).getSpeed()))
                        :
                        getContext().getString(R.string.fragment_location_history_speed_stopped));
    }
}
