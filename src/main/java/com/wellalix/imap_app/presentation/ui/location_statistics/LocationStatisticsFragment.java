/*
 * Shows a user's favorite-location statistics as colored circles and clustered markers on a Google
 * map, with tabs that choose the statistics period. onCreateView reads the User from the
 * arguments, creates the view model and calls initViews, which wires the views and adds a map
 * fragment whose getMapAsync later calls onMapReady. onMapReady sets mGoogleMap and
 * mClusterManager, loads the user photo and requests period 0, and each selected tab requests its
 * own position as the period. Every result goes through onGetFavoriteLocations, which switches
 * between the statistics and empty layouts and hands data to fillCentroids. fillCentroids does
 * nothing until onMapReady has set the map.
 */
package com.wellalix.imap_app.presentation.ui.location_statistics;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.MapStyleOptions;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.tabs.TabLayout;
import com.wellalix.imap_app.R;
import com.wellalix.imap_app.presentation.ui._base.BaseFragment;
import com.wellalix.imap_app.presentation.views.top_alert.TopAlert;

import de.hdodenhof.circleimageview.CircleImageView;

import app.repository.Resource;

import java.util.List;

import statistics.Centroid;

import com.bumptech.glide.request.RequestOptions;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import model.User;

import renderer.MarkerRenderer;

public class LocationStatisticsFragment extends BaseFragment implements OnMapReadyCallback {

    public static final String TAG = LocationStatisticsFragment.class.getName();

    private View mView;
    private ImageView mBackImageView;
    private CircleImageView mUserPhotoImageView;
    private TabLayout mPeriodTabLayout;
    private ConstraintLayout mStatisticsLayout;
    private TextView mNoStatisticsTitleTextView;
    private ConstraintLayout mNoStatisticsLayout;

    private User mUser = null;

    private ClusterManager<ClusterItem> mClusterManager;
    private GoogleMap mGoogleMap;
    private MarkerRenderer mMarkerRenderer;
    private LatLngBounds mLatLngBounds;

    private LocationStatisticsViewModel mViewModel;

    /**
     * Replaces whatever the map showed before: clears cluster items and drawn circles, then stops
     * early if there is no map yet. For each centroid it draws a circle whose radius grows with
     * its percentage, registers the centroid as a cluster item and extends a bounds builder. It
     * then re-clusters and moves the camera to fit every centroid with 200 px of padding.
     * LatLngBounds.Builder.build needs at least one included point.
     */
    private void fillCentroids(List<Centroid> centroids) {
        if (mClusterManager != null) {
            mClusterManager.clearItems();
        }

        if (mGoogleMap != null) {
            mGoogleMap.clear();
        }


        if (mGoogleMap == null || mGoogleMap.getProjection().getVisibleRegion().latLngBounds == null) {
            return;
        }

        LatLngBounds.Builder builder = LatLngBounds.builder();


        for (Centroid centroid : centroids) {
            CircleOptions circle = new CircleOptions();

            circle.center(centroid.getPosition());
            // Radius is in meters, so a centroid at 0.6 gets a 3000 m circle and one at 1.0 gets
            // 5000 m.
            circle.radius(5000 * centroid.getPercentage());
            circle.fillColor(getColorByCentroidPercentage(centroid.getPercentage()));
            circle.strokeColor(getColorByCentroidPercentage(centroid.getPercentage()));
            mGoogleMap.addCircle(circle);

            mClusterManager.addItem(centroid);

            builder.include(centroid.getPosition());
        }

        if (mClusterManager != null) {
            mClusterManager.cluster();
        }

        mLatLngBounds = builder.build();

        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(mLatLngBounds, 200));

    }

    /**
     * Maps a percentage to one of five color resources: at least 0.9 is large, [0.75, 0.9) big,
     * [0.5, 0.75) medium, [0.25, 0.5) mini and [0, 0.25) micro. For example, 0.6 gives medium. A
     * value that matches no bucket, such as a negative one, keeps the initial large color.
     * Requires the fragment to be attached, since it reads colors through getContext().
     */
    private int getColorByCentroidPercentage(double percentage) {
        int color = getContext().getResources().getColor(R.color.centroid_large);

        if (percentage >= 0.9)
            color = getContext().getResources().getColor(R.color.centroid_large);
        else if (percentage < 0.9 && percentage >= 0.75)
            color = getContext().getResources().getColor(R.color.centroid_big);
        else if (percentage < 0.75 && percentage >= 0.50)
            color = getContext().getResources().getColor(R.color.centroid_medium);
        else if (percentage < 0.5 && percentage >= 0.25)
            color = getContext().getResources().getColor(R.color.centroid_mini);
        else if (percentage < 0.25 && percentage >= 0)
            color = getContext().getResources().getColor(R.color.centroid_micro);


        return color;
    }


    /**
     * Puts a new SupportMapFragment into the map container through the child fragment manager.
     * getMapAsync calls onMapReady later, once the map is ready.
     */
    private void initMap() {
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();

        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_location_statistics_map_container, mapFragment)
                .commit();


        mapFragment.getMapAsync(this);
    }

    /**
     * Must run after mUser and mViewModel are set, because the empty-state title and the tab
     * listener both read them. It ends by starting the map setup.
     */
    private void initViews() {
        mBackImageView = mView.findViewById(R.id.fragment_location_statistics_back_image_view);
        mBackImageView.setOnClickListener(view -> getNavigation().navigateUp());

        mUserPhotoImageView = mView.findViewById(R.id.fragment_location_statistics_user_photo_image_view);

        mStatisticsLayout = mView.findViewById(R.id.fragment_location_statistics_layout);

        mPeriodTabLayout = mView.findViewById(R.id.fragment_location_statistics_period_tab_layout);
        mPeriodTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // The selected tab position is passed on as the statistics period
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each selection subscribes to the LiveData for that period, and the results reach
                // the same handler as the first load.
                mViewModel.getFavoriteLocations(mUser.getId(), tab.getPosition()).observe(getViewLifecycleOwner(),
                        LocationStatisticsFragment.this::onGetFavoriteLocations);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mNoStatisticsLayout = mView.findViewById(R.id.fragment_location_statistics_empty_list_layout);
        mNoStatisticsTitleTextView = mView.findViewById(R.id.fragment_location_statistics_empty_list_title_text_view);
        mNoStatisticsTitleTextView.setText(getString(R.string.fragment_location_statistics_empty_statistics_title, mUser.getName()));
        initMap();
    }

    /**
     * SUCCESS shows the statistics layout and draws the centroids. EMPTY shows the empty-state
     * layout instead. ERROR shows the message as an alert and leaves the screen. Any other status
     * leaves the views unchanged.
     */
    private void onGetFavoriteLocations(Resource<List<Centroid>> res) {
        Resource.ResourceStatus status = res.status;
        if (status == Resource.ResourceStatus.SUCCESS) {
            mStatisticsLayout.setVisibility(View.VISIBLE);
            mNoStatisticsLayout.setVisibility(View.GONE);
            fillCentroids(res.data);
        } else if (status == Resource.ResourceStatus.EMPTY) {
            mStatisticsLayout.setVisibility(View.GONE);
            mNoStatisticsLayout.setVisibility(View.VISIBLE);
        } else if (status == Resource.ResourceStatus.ERROR) {
            TopAlert.showError(getActivity(), res.message);
            getNavigation().navigateUp();
        }
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_location_statistics, container, false);


        // The user to show must arrive as the serializable "BUNDLE_USER" argument; without it the
        // fragment navigates back up.
        if (getArguments() != null && !getArguments().isEmpty() && getArguments().getSerializable("BUNDLE_USER") != null) {
            mUser = (User) getArguments().getSerializable("BUNDLE_USER");
        } else {
            getNavigation().navigateUp();
        }

        // Scoped to this fragment, so the same view model instance survives configuration changes.
        mViewModel = new ViewModelProvider(this).get(LocationStatisticsViewModel.class);

        initViews();

        return mView;
    }


    /**
     * Runs once the map is available. It hides the map toolbar and applies the night style when
     * the system is in night mode. It then sets up clustering, loads the user photo and makes the
     * first statistics request, so that fillCentroids always finds a map.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
        // Masking uiMode with UI_MODE_NIGHT_MASK keeps only the night-mode bits, which are then
        // compared with UI_MODE_NIGHT_YES.
        int nightModeFlags =
                getContext().getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK;


        if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
            mGoogleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.map_night_mode));
        }

        mClusterManager = new ClusterManager<ClusterItem>(getContext(), mGoogleMap);
        mMarkerRenderer = new MarkerRenderer(getActivity(), mGoogleMap, mClusterManager);
        mClusterManager.setRenderer(mMarkerRenderer);
        // Tapping a single item centers on it at zoom 10. Returning true marks the click as
        // consumed.
        mClusterManager.setOnClusterItemClickListener((ClusterItem object) -> {
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(object.getPosition(), 10));
            return true;
        });


        // The cluster manager re-clusters whenever the camera stops moving. It also clusters once
        // when the map has finished loading.
        mGoogleMap.setOnCameraIdleListener(mClusterManager);
        mGoogleMap.setOnMapLoadedCallback(() -> {
            mClusterManager.cluster();
        });

        // Glide shows the inactive color while the user photo loads.
        Glide.with(this).asBitmap()
                .apply(new RequestOptions()
                        .placeholder(R.color.inactive)
                )
                .load(mUser.getPhotoUrl())
                .into(mUserPhotoImageView);

        mViewModel.getFavoriteLocations(mUser.getId(), 0).observe(getViewLifecycleOwner(),
                this::onGetFavoriteLocations);

    }
}
