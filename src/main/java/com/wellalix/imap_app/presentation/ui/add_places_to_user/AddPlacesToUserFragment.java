package com.wellalix.imap_app.presentation.ui.add_places_to_user;

import a6.d_2;
import a6.g_2;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import c6.f_2;

import com.google.android.gms.maps.model.LatLngBounds;
import com.wellalix.imap_app.R;
import com.wellalix.imap_app.presentation.ui._base.BaseFragment;
import com.wellalix.imap_app.presentation.views.model_chip_group.ModelChipGroup;
import com.wellalix.imap_app.presentation.views.top_alert.TopAlert;

import java.util.ArrayList;
import java.util.List;

import app.repository.Resource;

import p9.b_2;
import p9.c_2;

import za.a_2;

import place.Place;

import user.User;

/**
 * Shows every place on a map and as chips. Checking or unchecking a chip adds the user from
 * "BUNDLE_USER" to that place or removes them from it.
 */
public class AddPlacesToUserFragment extends BaseFragment implements d_2 {

	public static final String TAG = AddPlacesToUserFragment.class.getName();

	private static final int DEFAULT_ZOOM = 15;

	private User mUser = null;

	private View mView;
	private AddPlacesToUserViewModel mViewModel;
	private ImageView mBackImageView;
	private TextView mTitleTextView, mDescriptionTextView;
	private ModelChipGroup<Place> mPlaceChipGroup;

	private a6.c_2 mGoogleMap;
	private c_2<b_2> mClusterManager;
	private a_2 mMarkerRenderer;
	private LatLngBounds mLatLngBounds;

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.fragment_add_places_to_user, container, false);

		// mUser stays null without this argument, and initViews reads its name straight after, so
		// callers must pass "BUNDLE_USER".
		if (getArguments() != null && !getArguments().isEmpty() && getArguments().getSerializable("BUNDLE_USER") != null) {
			mUser = (User) getArguments().getSerializable("BUNDLE_USER");
		}

		mViewModel = new ViewModelProvider(this).get(AddPlacesToUserViewModel.class);

		initViews();

		return mView;
	}

	// region Map

	private void initMap() {
		g_2 supportMapFragment = g_2.j();
		getChildFragmentManager()
				.m()
				.o(R.id.fragment_add_places_to_user_map_container, supportMapFragment)
				.h();
		supportMapFragment.f(this);
	}

	@Override
	public void onMapReady(a6.c_2 googleMap) {
		mGoogleMap = googleMap;

		mGoogleMap.h().a(false);

		// Setup map theme
		if ((getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
			// Only the night theme is set; in day mode the map keeps its default style.
			mGoogleMap.j(c6.i_2.m0(getContext(), R.raw.map_night_mode));
		}

		// Setup cluster
		mClusterManager = new c_2<b_2>(getContext(), mGoogleMap);
		mMarkerRenderer = new a_2(i(), mGoogleMap, mClusterManager);
		mMarkerRenderer.a0(false);
		mClusterManager.n(mMarkerRenderer);
		mClusterManager.m(clusterItem -> {
			mGoogleMap.d(a6.b_2.b(clusterItem.getPosition(), 10));
			return true;
		});

		mGoogleMap.n(mClusterManager);
		mGoogleMap.k(mClusterManager);

		// Places are observed only once the map exists, so the chips stay empty until onMapReady
		// runs.
		mViewModel.getPlaces().observe(getViewLifecycleOwner(), this::onGetPlaces);
	}

	/**
	 * Clears the previous clusters and map drawings before redrawing, so a repeated emission does
	 * not duplicate circles. The EMPTY status never calls this, and LatLngBounds.Builder.build
	 * throws when no point was included.
	 */
	private void drawPlaces(List<Place> places) {
		if (mGoogleMap == null) return;

		if (mClusterManager != null)
			mClusterManager.e();

		if (mGoogleMap != null)
			mGoogleMap.e();

		LatLngBounds.Builder builder = LatLngBounds.builder();

		for (Place place : places) {

			// cluster
			mClusterManager.d(place);

			// radius
			f_2 circleOptions = new f_2();
			circleOptions.m0(place.getPosition());
			circleOptions.x0(place.getRadius());
			circleOptions.y0(getContext().getResources().getColor(R.color.accent));
			circleOptions.n0(getContext().getResources().getColor(R.color.accent_transparent));
			circleOptions.z0(2);

			mGoogleMap.a(circleOptions);

			builder.include(place.getPosition());
		}

		if (mClusterManager != null)
			mClusterManager.f();

		mLatLngBounds = builder.build();

		mGoogleMap.d(a6.b_2.a(mLatLngBounds, 200));
	}

	private void onGetPlaces(Resource<List<Place>> listResource) {
		// SUCCESS fills the chips and the map. EMPTY shows only the header chip, so a first place
		// can still be created. ERROR shows the message and leaves the screen.
		if (listResource.status == Resource.Status.SUCCESS) {
			mPlaceChipGroup.setModelList(listResource.data);
			// The header chip opens the add/edit place screen and hands the same user on.
			mPlaceChipGroup.showHeaderChip(2, () -> {
				Bundle bundle = new Bundle();
				bundle.putSerializable("BUNDLE_USER", mUser);
				getNavigation().navigate(R.id.action_fragment_add_places_to_user_to_fragment_add_edit_place, bundle);
			});
			// Chips for places the user already belongs to start checked.
			mPlaceChipGroup.setCheckedModelList(mUser.getPlaces());
            mPlaceChipGroup.setOnClickListener(((place, value) -> {

            	if (mGoogleMap != null)
            		mGoogleMap.d(a6.b_2.b(place.getPosition(), DEFAULT_ZOOM));

                // value is the chip's new checked state: true adds the user to the place and false
                // removes them. Each click observes its own result with the view lifecycle.
                if (value) {
					mViewModel.addUserToPlace(mUser.getId(), place.getId())
							.observe(getViewLifecycleOwner(), this::onAddUserToPlace);
				} else {
					mViewModel.removeUserFromPlace(mUser.getId(), place.getId())
							.observe(getViewLifecycleOwner(), this::onRemoveUserFromPlace);
				}
            }));

			drawPlaces(listResource.data);

		} else if (listResource.status == Resource.Status.EMPTY) {
			mPlaceChipGroup.setModelList(new ArrayList<>());
			mPlaceChipGroup.showHeaderChip(2, () -> {
				Bundle bundle = new Bundle();
				bundle.putSerializable("BUNDLE_USER", mUser);
				getNavigation().navigate(R.id.action_fragment_add_places_to_user_to_fragment_add_edit_place, bundle);
			});

		} else if (listResource.status == Resource.Status.ERROR) {
			TopAlert.showError(i(), listResource.message);

			getNavigation().goBack();
		}

	}

	private void onAddUserToPlace(Resource resource) {
		if (resource.status == Resource.Status.SUCCESS) {

			TopAlert.showSuccess(i(), getString(R.string.fragment_add_places_to_user_add_success, mUser.getName()));

		} else if (resource.status == Resource.Status.ERROR) {

			TopAlert.showError(i(), resource.message);

		}
	}

	private void onRemoveUserFromPlace(Resource resource) {
		if (resource.status == Resource.Status.SUCCESS) {

			TopAlert.showSuccess(i(), getString(R.string.fragment_add_places_to_user_remove_success, mUser.getName()));

		} else if (resource.status == Resource.Status.ERROR) {

			TopAlert.showError(i(), resource.message);

		}
	}

	// endregion

	// region Methods

	private void initViews() {
		mBackImageView = mView.findViewById(R.id.fragment_add_places_to_user_back_image_view);
		mBackImageView.setOnClickListener(view -> getNavigation().goBack());

		mTitleTextView = mView.findViewById(R.id.fragment_add_places_to_user_title_text_view);
        mTitleTextView.setText(getString(R.string.fragment_add_places_to_user_title, mUser.getName()));

		mDescriptionTextView = mView.findViewById(R.id.fragment_add_places_to_user_places_description_text_view);
		mDescriptionTextView.setText(getString(R.string.fragment_add_places_to_user_places_description, mUser.getName()));

        mPlaceChipGroup = mView.findViewById(R.id.fragment_add_places_to_user_places_chip_group);

		initMap();
	}

	// endregion

}
