/*
 * Builds the screen for creating a new place or editing one passed in the arguments, with a name
 * field, an icon picker, a radius slider and a map marker. Creation runs in this order:
 * onCreateView inflates the layout, reads the optional place and wires the views. initMap then
 * loads the map asynchronously, and onMapReady calls fillViews to fill the fields, place the
 * marker and set the confirm action. On confirm, a locally picked icon is uploaded first and its
 * returned path is passed to the view model's create or update call. A new place can also be
 * linked to a user given in the arguments.
 */
package com.wellalix.imap_app.presentation.ui.add_edit_place;

import android.Manifest;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.ChoosePhotoDialog;
import app.repository.Resource;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.wellalix.imap_app.R;
import com.wellalix.imap_app.presentation.ui._base.BaseFragment;
import com.wellalix.imap_app.presentation.views.top_alert.TopAlert;

import places.Place;

import model.User;

import utils.FileUtils;

public class AddEditPlaceFragment extends BaseFragment implements OnMapReadyCallback {

    public static final String TAG = AddEditPlaceFragment.class.getName();
    private View mView;
    private AddEditPlaceViewModel mViewModel;

    private GoogleMap mGoogleMap;
    private ImageView mBackImageView;
    private TextView mTitleTextView;
    private Button mConfirmButton;

    private EditText mPlaceNameEditText;
    private RecyclerView mPlaceIconsRecyclerView;
    private PlaceIconAdapter mPlaceIconAdapter;
    private TextView mRadiusTextView;
    private SeekBar mRadiusSeekBar;

    private Marker mPlaceLocationMarker;
    private Circle mPlaceRadiusCircle;
    /**
     * Set only when the arguments carry a place. When non-null the screen is in edit mode,
     * otherwise in create mode.
     */
    private Place mPlace = null;
    /**
     * Radius in map units. It is written by the slider listener, by fillViews in edit mode and by
     * drawCircle, and read when the circle is drawn and when the place is saved.
     */
    private int mPlaceRadius;
    private static final int DEFAULT_ZOOM = 15;


    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_add_edit_place, container, false);

        // The place is read before initViews so that fillViews, which runs later from onMapReady,
        // can choose between edit and create mode.
        if (getArguments() != null && !getArguments().isEmpty() && getArguments().getSerializable("BUNDLE_PLACE") != null) {
            mPlace = (Place) getArguments().getSerializable("BUNDLE_PLACE");
        }
        // The view model is scoped to this fragment, so it lives as long as the fragment rather
        // than the activity.
        mViewModel = new ViewModelProvider(this).get(AddEditPlaceViewModel.class);

        initViews();

        return mView;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        mGoogleMap.getUiSettings().setCompassEnabled(false);
        // The night style is applied only when the system UI mode has the night flag set.
        // Otherwise the map keeps its default style.
        if ((getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            mGoogleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.map_night_mode));
        }

        // Fields are filled only once the map exists, because fillViews places the marker and the
        // icon adapter is also created there.
        fillViews();
    }

    private void initViews() {
        mBackImageView = mView.findViewById(R.id.fragment_add_edit_place_back_image_view);
        mBackImageView.setOnClickListener(v -> getNavigation().navigateUp());

        mTitleTextView = mView.findViewById(R.id.fragment_add_edit_place_title_text_view);
        mConfirmButton = mView.findViewById(R.id.fragment_add_edit_place_confirm_button);
        mPlaceNameEditText = mView.findViewById(R.id.fragment_add_edit_place_name_edit_text);
        mPlaceIconsRecyclerView = mView.findViewById(R.id.fragment_add_edit_place_icons_recycler_view);
        mPlaceIconsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        mRadiusTextView = mView.findViewById(R.id.fragment_add_edit_place_radius_current_text_view);
        mRadiusSeekBar = mView.findViewById(R.id.fragment_add_edit_place_radius_seek_bar);
        // The slider runs from 0 to 1600 and is offset by 400 in the listener, giving a radius of
        // 400 to 2000.
        mRadiusSeekBar.setMax(1600);
        mRadiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: a progress of 600 gives a radius of 1000, which is shown in the label
                // and used to redraw the circle around the marker.
                mPlaceRadius = mRadiusSeekBar.getProgress() + 400;
                mRadiusTextView.setText(getString(R.string.fragment_add_edit_place_radius_current, String.valueOf(mPlaceRadius)));
                drawCircle(mPlaceRadius);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The map is requested last, after every view it will fill has been looked up.
        initMap();
    }

    /**
     * Replaces everything on the map with a draggable marker at the given position and a circle of
     * the current radius, and centres the camera there. It does nothing while the map is not
     * ready.
     */
    private void drawPlaceMarker(LatLng latLng) {
        if (mGoogleMap == null) {
            return;
        }

        // Clearing the map removes any earlier marker and circle, so only one of each stays
        // visible.
        mGoogleMap.clear();

        // The drawable is cast to BitmapDrawable to get a bitmap, so the marker resource must
        // decode to a bitmap drawable.
        BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromBitmap(((BitmapDrawable) ResourcesCompat.getDrawable(
                getContext().getResources(),
                R.drawable.location_marker,
                null
        )).getBitmap());

        mPlaceLocationMarker = mGoogleMap.addMarker(new MarkerOptions()
                .position(latLng)
                .icon(markerIcon)
                .draggable(true));

        // The marker field is set just above, so this draw uses the new marker's position.
        drawCircle(mPlaceRadius);

        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, DEFAULT_ZOOM));
        // Both during and after a drag the stored marker is replaced and the circle is redrawn, so
        // the circle follows the marker. The save handlers read this marker's position.
        mGoogleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {

            @Override
            public void onMarkerDragStart(Marker marker) {

            }

            @Override
            public void onMarkerDrag(Marker marker) {
                mPlaceLocationMarker = marker;
                drawCircle(mPlaceRadius);
            }

            @Override
            public void onMarkerDragEnd(Marker finalMarker) {
                mPlaceLocationMarker = finalMarker;
                drawCircle(mPlaceRadius);
            }
        });
    }

    /**
     * Stores the radius and replaces the previous circle with a new one centred on the marker. No
     * new circle is drawn while there is no marker, as happens when the slider fires before
     * drawPlaceMarker.
     */
    private void drawCircle(int radius) {
        mPlaceRadius = radius;
        if (mPlaceRadiusCircle != null) {
            mPlaceRadiusCircle.remove();
        }

        if (mPlaceLocationMarker != null) {
            CircleOptions circleOptions = new CircleOptions();
            circleOptions.center(mPlaceLocationMarker.getPosition());
            circleOptions.radius(mPlaceRadius);
            circleOptions.strokeColor(getContext().getResources().getColor(R.color.accent));
            circleOptions.fillColor(getContext().getResources().getColor(R.color.accent_transparent));
            circleOptions.strokeWidth(2f);
            mPlaceRadiusCircle = mGoogleMap.addCircle(circleOptions);
        }
    }

    private void fillViews() {
        if (mPlace != null) {
            mTitleTextView.setText(mPlace.getName());
            mConfirmButton.setText(R.string.fragment_add_edit_place_save);
            mPlaceNameEditText.setText(mPlace.getName());

            // The radius is set here before the slider is moved, because setProgress triggers the
            // listener only when the progress changes. A saved radius of 400 gives progress 0,
            // which may not fire it.
            mPlaceRadius = mPlace.getRadius();
            mRadiusSeekBar.setProgress(mPlaceRadius - 400);

            drawPlaceMarker(mPlace.getPosition());

            // Name, position and radius are read at click time, so the latest marker drag and
            // slider value are the ones saved.
            mConfirmButton.setOnClickListener(v -> {
                String name = mPlaceNameEditText.getText().toString();
                double latitude = mPlaceLocationMarker.getPosition().latitude;
                double longitude = mPlaceLocationMarker.getPosition().longitude;
                int radius = mPlaceRadius;

                if (mPlaceNameEditText.getText().toString().isEmpty()) {
                    TopAlert.showError(requireActivity(), getString(R.string.fragment_add_edit_place_name_error));
                } else {
                    // An icon that already has a non-empty URL is saved as it is. Any other icon
                    // is taken from its local Uri and uploaded first.
                    if (mPlaceIconAdapter.getSelectedIcon().getUrl() != null && !mPlaceIconAdapter.getSelectedIcon().getUrl().isEmpty()) {
                        mViewModel.updatePlace(mPlace.getId(), name, mPlaceIconAdapter.getSelectedIcon().getUrl(), latitude, longitude, radius).observe(getViewLifecycleOwner(), res -> {
                            if (res.status == Resource.ResourceStatus.SUCCESS) {
                                TopAlert.showSuccess(requireActivity(), getString(R.string.fragment_add_edit_place_update_success));
                                getNavigation().navigateUp();
                            } else if (res.status == Resource.ResourceStatus.ERROR) {
                                TopAlert.showError(requireActivity(), res.message);
                            }
                        });
                    } else {
                        // Success of the upload yields the stored path in data, which becomes the
                        // icon path of the update. Statuses other than success or error are
                        // ignored.
                        mViewModel.uploadFile(FileUtils.getFileFromUri(getContext(), mPlaceIconAdapter.getSelectedIcon().getUri())).observe(getViewLifecycleOwner(), uploadRes -> {
                            if (uploadRes.status == Resource.ResourceStatus.SUCCESS) {
                                mViewModel.updatePlace(mPlace.getId(), name, uploadRes.data, latitude, longitude, radius).observe(getViewLifecycleOwner(), res -> {
                                    if (res.status == Resource.ResourceStatus.SUCCESS) {
                                        TopAlert.showSuccess(requireActivity(), getString(R.string.fragment_add_edit_place_update_success));
                                        getNavigation().navigateUp();
                                    } else if (res.status == Resource.ResourceStatus.ERROR) {
                                        TopAlert.showError(requireActivity(), res.message);
                                    }
                                });
                            } else if (uploadRes.status == Resource.ResourceStatus.ERROR) {
                                TopAlert.showError(requireActivity(), uploadRes.message);
                            }
                        });
                    }
                }
            });

            // The adapter starts with the place's photo URL when it is non-empty, or with null.
            mPlaceIconAdapter = new PlaceIconAdapter(
                    mPlace != null && mPlace.getPhotoUrl() != null && !mPlace.getPhotoUrl().isEmpty() ? mPlace.getPhotoUrl() : null
            );
            mPlaceIconAdapter.setActionListener(this::showChoosePhotoDialog);
            mPlaceIconsRecyclerView.setAdapter(mPlaceIconAdapter);

        } else {
            mTitleTextView.setText(R.string.fragment_add_edit_place_add_title);
            mConfirmButton.setText(R.string.fragment_add_edit_place_create);

            // Progress 400 gives a starting radius of 800, which drawPlaceMarker then uses for the
            // circle.
            mRadiusSeekBar.setProgress(400);
            // A new place starts at the user's last known position from the view model.
            drawPlaceMarker(mViewModel.getLastPosition());
            mConfirmButton.setOnClickListener(v -> {
                String name = mPlaceNameEditText.getText().toString();
                double latitude = mPlaceLocationMarker.getPosition().latitude;
                double longitude = mPlaceLocationMarker.getPosition().longitude;
                int radius = mPlaceRadius;

                if (mPlaceNameEditText.getText().toString().isEmpty()) {
                    TopAlert.showError(requireActivity(), getString(R.string.fragment_add_edit_place_name_error));
                } else {
                    if (mPlaceIconAdapter.getSelectedIcon().getUrl() != null && !mPlaceIconAdapter.getSelectedIcon().getUrl().isEmpty()) {
                        mViewModel.createPlace(name, mPlaceIconAdapter.getSelectedIcon().getUrl(), latitude, longitude, radius).observe(getViewLifecycleOwner(), res -> {
                            if (res.status == Resource.ResourceStatus.SUCCESS) {

                                // When a user was passed in, the new place id in res.data is
                                // linked to that user, and the map screen is then opened for that
                                // user instead of going back.
                                if (getArguments() != null && !getArguments().isEmpty() && getArguments().getSerializable("BUNDLE_USER") != null) {
                                    User user = (User) getArguments().getSerializable("BUNDLE_USER");
                                    mViewModel.addUserToPlace(user.getId(), res.data).observe(getViewLifecycleOwner(), addRes -> {
                                        // Both success and error finish the flow with the created
                                        // message, because the place itself was already created.
                                        if (addRes.status == Resource.ResourceStatus.SUCCESS || addRes.status == Resource.ResourceStatus.ERROR) {
                                            TopAlert.showSuccess(requireActivity(), getString(R.string.fragment_add_edit_place_create_success));
                                            Bundle bundle = new Bundle();
                                            bundle.putString("BUNDLE_USER_ID", user.getId());
                                            getNavigation().navigate(R.id.fragment_map, bundle);
                                        }
                                    });

                                } else {
                                    TopAlert.showSuccess(requireActivity(), getString(R.string.fragment_add_edit_place_create_success));
                                    getNavigation().navigateUp();
                                }
                            } else if (res.status == Resource.ResourceStatus.ERROR) {
                                TopAlert.showError(requireActivity(), res.message);
                            }
                        });
                    } else {
                        mViewModel.uploadFile(FileUtils.getFileFromUri(getContext(), mPlaceIconAdapter.getSelectedIcon().getUri())).observe(getViewLifecycleOwner(), uploadRes -> {
                            if (uploadRes.status == Resource.ResourceStatus.SUCCESS) {
                                mViewModel.createPlace(name, uploadRes.data, latitude, longitude, radius).observe(getViewLifecycleOwner(), res -> {
                                    // Statuses other than error and success stop here. On success
                                    // the flow is the same as the direct create branch above.
                                    if (res.status == Resource.ResourceStatus.ERROR) {
                                        TopAlert.showError(requireActivity(), res.message);
                                    } else if (res.status != Resource.ResourceStatus.SUCCESS) {
                                        return;
                                    } else if (getArguments() != null && !getArguments().isEmpty() && getArguments().getSerializable("BUNDLE_USER") != null) {
                                        User user = (User) getArguments().getSerializable("BUNDLE_USER");
                                        mViewModel.addUserToPlace(user.getId(), res.data).observe(getViewLifecycleOwner(), addRes -> {
                                            if (addRes.status == Resource.ResourceStatus.SUCCESS || addRes.status == Resource.ResourceStatus.ERROR) {
                                                TopAlert.showSuccess(requireActivity(), getString(R.string.fragment_add_edit_place_create_success));
                                                Bundle bundle = new Bundle();
                                                bundle.putString("BUNDLE_USER_ID", user.getId());
                                                getNavigation().navigate(R.id.fragment_map, bundle);
                                            }
                                        });

                                    } else {
                                        TopAlert.showSuccess(requireActivity(), getString(R.string.fragment_add_edit_place_create_success));
                                        getNavigation().navigateUp();
                                    }
                                });
                            } else if (uploadRes.status == Resource.ResourceStatus.ERROR) {
                                TopAlert.showError(requireActivity(), uploadRes.message);
                            }
                        });
                    }
                }
            });

            // mPlace is null in this branch, so the adapter always starts without a preset photo
            // URL.
            mPlaceIconAdapter = new PlaceIconAdapter(
                    mPlace != null && mPlace.getPhotoUrl() != null && !mPlace.getPhotoUrl().isEmpty() ? mPlace.getPhotoUrl() : null
            );
            mPlaceIconAdapter.setActionListener(this::showChoosePhotoDialog);
            mPlaceIconsRecyclerView.setAdapter(mPlaceIconAdapter);
        }
    }

    /**
     * A new map fragment is placed in the container through the child fragment manager.
     * getMapAsync later calls onMapReady on this fragment.
     */
    private void initMap() {
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_add_edit_place_map_container, mapFragment).commit();
        mapFragment.getMapAsync(this);
    }

    /**
     * The dialog offers gallery or camera, and each choice goes through its own permission check
     * before a photo is taken.
     */
    private void showChoosePhotoDialog() {
        ChoosePhotoDialog choosePhotoDialog = new ChoosePhotoDialog();
        choosePhotoDialog.setListener(new ChoosePhotoDialog.ChoosePhotoListener() {
            @Override
            public void onGallery() {
                checkStoragePermissions();
            }

            @Override
            public void onCamera() {
                checkCameraPermissions();
            }
        });
        choosePhotoDialog.show(getChildFragmentManager(), ChoosePhotoDialog.TAG);
    }

    /**
     * Only after the camera permission is granted is a photo taken. The resulting file is
     * converted with FileUtils and added to the icon list, where it can later be uploaded on save.
     */
    private void checkCameraPermissions() {
        checkPermissions(Manifest.permission.CAMERA).observe(getViewLifecycleOwner(), res -> {
            if (isPermissionsGranted(res)) {
                getPhotoFromCamera().observe(getViewLifecycleOwner(), file -> {
                    mPlaceIconAdapter.addIcon(FileUtils.fromFile(file));
                });
            }
        });
    }

    /**
     * Same flow as the camera path, but it asks for read-storage permission and takes the image
     * from the gallery.
     */
    private void checkStoragePermissions() {
        checkPermissions(Manifest.permission.READ_EXTERNAL_STORAGE).observe(getViewLifecycleOwner(), res -> {
            if (isPermissionsGranted(res)) {
                getPhotoFromGallery().observe(getViewLifecycleOwner(), file -> {
                    mPlaceIconAdapter.addIcon(FileUtils.fromFile(file));
                });
            }
        });
    }
}
