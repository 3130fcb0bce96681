/*
 * Lets the user choose which places a given user belongs to, using a chip group and a map.
 * onCreateView reads the User from the arguments and gets the view model; initViews wires the
 * views and adds a map child fragment, whose onMapReady sets up clustering and only then starts
 * observing the place list. Each list result fills the chips, checks the user's current places,
 * and draws a marker and radius circle per place before fitting the camera to them. Checking or
 * unchecking a chip asks the view model to add or remove the user and reports the outcome with a
 * top alert.
 */
package com.wellalix.imap_app.presentation.ui.add_places_to_user;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.wellalix.imap_app.R;
import com.wellalix.imap_app.presentation.ui._base.BaseFragment;
import com.wellalix.imap_app.presentation.views.model_chip_group.ModelChipGroup;
import com.wellalix.imap_app.presentation.views.top_alert.TopAlert;

import java.util.ArrayList;
import java.util.List;

import app.repository.Resource;

import places.Place;
import renderer.MarkerRenderer;

import model.User;

public class AddPlacesToUserFragment extends BaseFragment implements OnMapReadyCallback {

	public static final String TAG = AddPlacesToUserFragment.class.getName();

	/**
	 * Zoom used when a chip is tapped; tapping a marker zooms to level 10 instead.
	 */
	private static final int DEFAULT_ZOOM = 15;

	/**
	 * Read from the BUNDLE_USER argument; initViews and the result handlers call its methods
	 * directly, so the screen needs that argument.
	 */
	private User mUser = null;

	private View mView;
	private AddPlacesToUserViewModel mViewModel;
	private ImageView mBackImageView;
	private TextView mTitleTextView, mDescriptionTextView;
	private ModelChipGroup<Place> mPlaceChipGroup;

	private GoogleMap mGoogleMap;
	private ClusterManager<ClusterItem> mClusterManager;
	private MarkerRenderer mMarkerRenderer;
	/**
	 * Bounds of the last drawn place positions, which the camera fits to.
	 */
	private LatLngBounds mLatLngBounds;

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.fragment_add_places_to_user, container, false);

		// The argument is checked before the cast, so a missing or empty bundle leaves mUser null.
		if (getArguments() != null && !getArguments().isEmpty() && getArguments().getSerializable("BUNDLE_USER") != null) {
			mUser = (User) getArguments().getSerializable("BUNDLE_USER");
		}

		// Scoped to this fragment, so the view model lives as long as the fragment rather than the
		// activity.
		mViewModel = new ViewModelProvider(this).get(AddPlacesToUserViewModel.class);

		initViews();

		return mView;
	}

	// region Map

	private void initMap() {
		// A new map fragment each time initViews runs; replace removes any earlier one from the
		// container.
		SupportMapFragment supportMapFragment = SupportMapFragment.newInstance();
		getChildFragmentManager()
				.beginTransaction()
				.replace(R.id.fragment_add_places_to_user_map_container, supportMapFragment)
				.commit();
		// onMapReady runs later on the main thread, once the map is available.
		supportMapFragment.getMapAsync(this);
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		mGoogleMap = googleMap;

		mGoogleMap.getUiSettings().setCompassEnabled(false);

		// Setup map theme
		if ((getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
			// Only night mode gets a custom style; otherwise the default map look stays.
			mGoogleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.map_night_mode));
		}

		// Setup cluster
		mClusterManager = new ClusterManager<ClusterItem>(getContext(), mGoogleMap);
		mMarkerRenderer = new MarkerRenderer(requireActivity(), mGoogleMap, mClusterManager);
		mMarkerRenderer.setAnimation(false);
		mClusterManager.setRenderer(mMarkerRenderer);
		// Returning true consumes the click, so the camera zoom to level 10 on the item replaces
		// the default marker handling.
		mClusterManager.setOnClusterItemClickListener(clusterItem -> {
			mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(clusterItem.getPosition(), 10));
			return true;
		});

		// The cluster manager receives marker clicks and camera idle events so it can dispatch
		// item clicks and recluster after zooming.
		mGoogleMap.setOnMarkerClickListener(mClusterManager);
		mGoogleMap.setOnCameraIdleListener(mClusterManager);

		// Observing starts only here, so place results arrive after the map and cluster manager
		// exist; drawPlaces still returns early if the map is null.
		mViewModel.getPlaces().observe(getViewLifecycleOwner(), this::onGetPlaces);
	}

	/**
	 * Rebuilds the whole overlay on each call: clears cluster items and map shapes, adds one
	 * cluster item and one accent circle of the place's radius per place, reclusters, then
	 * animates the camera to the bounds of all positions.
	 */
	private void drawPlaces(List<Place> places) {
		if (mGoogleMap == null) return;

		if (mClusterManager != null)
			mClusterManager.clearItems();

		if (mGoogleMap != null)
			mGoogleMap.clear();

		LatLngBounds.Builder builder = LatLngBounds.builder();

		for (Place place : places) {

			// cluster
			mClusterManager.addItem(place);

			// radius
			CircleOptions circleOptions = new CircleOptions();
			circleOptions.center(place.getPosition());
			circleOptions.radius(place.getRadius());
			circleOptions.strokeColor(getContext().getResources().getColor(R.color.accent));
			circleOptions.fillColor(getContext().getResources().getColor(R.color.accent_transparent));
			circleOptions.strokeWidth(2);

			mGoogleMap.addCircle(circleOptions);

			builder.include(place.getPosition());
		}

		if (mClusterManager != null)
			mClusterManager.cluster();

		mLatLngBounds = builder.build();

		// The 200 px padding keeps markers at the edge of the bounds away from the screen border.
		mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(mLatLngBounds, 200));
	}

	private void onGetPlaces(Resource<List<Place>> listResource) {
		// Each emitted result rebuilds the chips, the click listener and the map drawing.
		if (listResource.status == Resource.ResourceStatus.SUCCESS) {
			mPlaceChipGroup.setModelList(listResource.data);
			// The add chip opens the add-place screen and passes the same user on.
			mPlaceChipGroup.showHeaderChip(ModelChipGroup.HEADER_ADD, () -> {
				Bundle bundle = new Bundle();
				bundle.putSerializable("BUNDLE_USER", mUser);
				getNavigation().navigate(R.id.action_fragment_add_places_to_user_to_fragment_add_edit_place, bundle);
			});
			// Checks the chips for the places the user already belongs to.
			mPlaceChipGroup.setCheckedModelList(mUser.getPlaces());
            // The second argument is the chip's new checked state: true adds the user to the
            // place, false removes them. Each tap observes a new LiveData from the view model,
            // tied to the view lifecycle.
            mPlaceChipGroup.setOnClickListener(((place, value) -> {

            	if (mGoogleMap != null)
            		mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(place.getPosition(), DEFAULT_ZOOM));

                if (value) {
					mViewModel.addUserToPlace(mUser.getId(), place.getId())
							.observe(getViewLifecycleOwner(), this::onAddUserToPlace);
				} else {
					mViewModel.removeUserFromPlace(mUser.getId(), place.getId())
							.observe(getViewLifecycleOwner(), this::onRemoveUserFromPlace);
				}
            }));

			drawPlaces(listResource.data);

		} else if (listResource.status == Resource.ResourceStatus.EMPTY) {
			// With no places, only the add chip is shown; no chip click listener is set and the
			// map is left as it was.
			mPlaceChipGroup.setModelList(new ArrayList<>());
			mPlaceChipGroup.showHeaderChip(ModelChipGroup.HEADER_ADD, () -> {
				Bundle bundle = new Bundle();
				bundle.putSerializable("BUNDLE_USER", mUser);
				getNavigation().navigate(R.id.action_fragment_add_places_to_user_to_fragment_add_edit_place, bundle);
			});

		} else if (listResource.status == Resource.ResourceStatus.ERROR) {
			// On error the message is shown and the screen closes.
			TopAlert.showError(requireActivity(), listResource.message);

			getNavigation().navigateUp();
		}

	}

	/**
	 * Only SUCCESS and ERROR are reported; any other status is ignored.
	 */
	private void onAddUserToPlace(Resource resource) {
		if (resource.status == Resource.ResourceStatus.SUCCESS) {

			TopAlert.showSuccess(requireActivity(), getString(R.string.fragment_add_places_to_user_add_success, mUser.getName()));

		} else if (resource.status == Resource.ResourceStatus.ERROR) {

			TopAlert.showError(requireActivity(), resource.message);

		}
	}

	private void onRemoveUserFromPlace(Resource resource) {
		if (resource.status == Resource.ResourceStatus.SUCCESS) {

			TopAlert.showSuccess(requireActivity(), getString(R.string.fragment_add_places_to_user_remove_success, mUser.getName()));

		} else if (resource.status == Resource.ResourceStatus.ERROR) {

			TopAlert.showError(requireActivity(), resource.message);

		}
	}

	// endregion

	// region Methods

	private void initViews() {
		mBackImageView = mView.findViewById(R.id.fragment_add_places_to_user_back_image_view);
		mBackImageView.setOnClickListener(view -> getNavigation().navigateUp());

		mTitleTextView = mView.findViewById(R.id.fragment_add_places_to_user_title_text_view);
        // Title and description both include the user's name.
        mTitleTextView.setText(getString(R.string.fragment_add_places_to_user_title, mUser.getName()));

		mDescriptionTextView = mView.findViewById(R.id.fragment_add_places_to_user_places_description_text_view);
		mDescriptionTextView.setText(getString(R.string.fragment_add_places_to_user_places_description, mUser.getName()));

        mPlaceChipGroup = mView.findViewById(R.id.fragment_add_places_to_user_places_chip_group);

		// Map setup comes last, after the chip group is found, because onGetPlaces uses the chip
		// group once the map is ready.
		initMap();
	}

	// endregion

}
