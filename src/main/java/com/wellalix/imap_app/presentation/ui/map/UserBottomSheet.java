/*
 * A bottom-sheet view that shows one user's details: photo, name, an address looked up on a
 * background thread, last time, battery, accuracy, speed, distance for a route and a row of place
 * chips. The sheet is filled by showUser, which stores the user in mUser so that later clicks and
 * timers act on whoever is shown. Clicks on the update icon, route, statistics, history and
 * place-edit controls go to the BottomSheetCallback set through setDialogCallback. Per-user
 * refresh timers are kept by user id; starting one spins the update icon for the shown user, and
 * after twenty seconds the timer stops itself and reports timerFinished.
 */
package com.wellalix.imap_app.presentation.ui.map;

import android.content.Context;
import android.graphics.PorterDuff;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.wellalix.imap_app.R;
import com.wellalix.imap_app.presentation.views.model_chip_group.ModelChipGroup;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;

import places.Place;
import model.User;

public class UserBottomSheet extends CoordinatorLayout {

    /**
     * One full counter-clockwise turn about the view's centre, held in a static field so every
     * instance shares the same animation object.
     */
    private static RotateAnimation mRotateAnimation = new RotateAnimation(0, -360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

    static {
        // Linear timing, endless repeats and 1500 ms per turn give a steady spinner for as long as
        // the animation stays attached.
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setDuration(1500);
    }

    private View mRoot;
    private BottomSheetBehavior mBottomSheetBehavior;

    private CircleImageView mPhotoImageView;
    private TextView mNameTextView;
    private TextView mAddressTextView;
    private TextView mLastTimeTextView;
    private ImageView mUpdateImageView;

    private ImageView mBatteryImageView;
    private TextView mBatteryDescriptionTextView;
    private TextView mAccuracyDescriptionTextView;
    private TextView mSpeedDescriptionTextView;

    private CardView mBuildRouteCardView;
    private TextView mBuildRouteDescriptionTextView;

    private CardView mStatisticsCardView;

    private CardView mHistoryCardView;

    private ModelChipGroup<Place> mPlaceChipGroup;

    private Geocoder mGeocoder;

    private User mUser;
    /**
     * Running refresh timers keyed by user id, so a timer can be cancelled by id even when a
     * different User object is passed to stop.
     */
    private HashMap<String, CountDownTimer> mUserTimerHashMap = new HashMap<>();

    public UserBottomSheet(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public UserBottomSheet(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UserBottomSheet(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The behavior is set in initView, so the null check only matters if the layout lookup gave
     * nothing back.
     */
    public void hide() {
        if (mBottomSheetBehavior != null) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }


    /**
     * Every method has an empty body, so a caller can override just the events it handles.
     */
    public static class BottomSheetCallback {
        public void timerFinished(@NonNull User user) {
        }

        public void update(@NonNull User user) {
        }

        public void buildRoute(@NonNull User user) {
        }

        public void showStatistics(@NonNull User user) {
        }

        public void showHistory(@NonNull User user) {
        }

        public void editPlaces(@NonNull User user) {
        }
    }

    /**
     * Stays null until setDialogCallback runs; the click listeners and timer finish call it with
     * no null check, so it must be set before the sheet is used.
     */
    private BottomSheetCallback mBottomSheetCallback = null;

    public void setDialogCallback(@NonNull BottomSheetCallback bottomSheetCallback) {
        mBottomSheetCallback = bottomSheetCallback;
    }

    /**
     * Stores the user, fills every row and rebinds every click listener, then collapses the sheet
     * to its peek height; currentCoordinates may be null, in which case the distance row shows its
     * undefined text.
     */
    public void showUser(@Nullable LatLng currentCoordinates, @NonNull User user) {

        mUser = user;

        // Glide ties the request to this view and shows the profile placeholder while the photo
        // loads.
        Glide.with(UserBottomSheet.this)
                .asBitmap()
                .apply(new RequestOptions().placeholder(R.drawable.ic_profile))
                .load(mUser.getPhotoUrl())
                .into(mPhotoImageView);

        mNameTextView.setText(mUser.getName());
        mNameTextView.setEllipsize(TextUtils.TruncateAt.END);
        mNameTextView.postInvalidate();

        // The geocoder may go to the network, so it runs off the main thread; its answer fills
        // the address row unless another user is shown by then.
        new Thread(() -> {
            // Stays null when the geocoder returns no usable first line, which later hides the
            // address row; a thrown exception gives the no-location text instead.
            String found = null;

            if (user.getPosition() != null) {
                try {
                    List<Address> addressList = mGeocoder.getFromLocation(user.getLatitude(), user.getLongitude(), 1);
                    if (!addressList.isEmpty() && addressList.get(0) != null && addressList.get(0).getAddressLine(0) != null
                            && !addressList.get(0).getAddressLine(0).isEmpty())
                        found = addressList.get(0).getAddressLine(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    found = getContext().getString(R.string.bottom_sheet_user_no_location);
                }
            } else {
                found = getContext().getString(R.string.bottom_sheet_user_no_location);
            }
            // Copied into a final local because the lambda below cannot capture the reassigned
            // variable.
            String address = found;
            post(() -> {
                // Identity check drops a late result when showUser has been called again with
                // another User object before geocoding finished.
                if (mUser != user) return;
                if (address != null && !address.isEmpty()) {
                    mAddressTextView.setVisibility(VISIBLE);
                    mAddressTextView.setText(address);
                    mAddressTextView.setEllipsize(TextUtils.TruncateAt.END);
                    mAddressTextView.postInvalidate();
                } else {
                    mAddressTextView.setVisibility(GONE);
                }
            });
        }).start();

        mLastTimeTextView.setText(mUser.getLastTime());
        mLastTimeTextView.setEllipsize(TextUtils.TruncateAt.END);
        mLastTimeTextView.postInvalidate();

        // mUser is read at click time, so the update always targets the user currently shown.
        mUpdateImageView.setOnClickListener((view) -> mBottomSheetCallback.update(mUser));
        setLocationUpdateAnimation(mUser.isLocationUpdating());

        mBatteryDescriptionTextView.setText(mUser.getBattery() + "%");
        // Bands are 90–100 full, 70–89 high, 30–69 medium and 0–29 low; for example 90 gives full
        // and 89 gives high. A value outside 0–100 matches no branch and leaves the previous icon
        // and tint in place.
        if (mUser.getBattery() >= 90 && mUser.getBattery() <= 100) {
            mBatteryImageView.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_battery_full));
            mBatteryImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.battery_full), PorterDuff.Mode.SRC_IN);
        } else if (mUser.getBattery() >= 70 && mUser.getBattery() < 90) {
            mBatteryImageView.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_battery_high));
            mBatteryImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.battery_high), PorterDuff.Mode.SRC_IN);
        } else if (mUser.getBattery() >= 30 && mUser.getBattery() < 70) {
            mBatteryImageView.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_battery_medium));
            mBatteryImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.battery_medium), PorterDuff.Mode.SRC_IN);
        } else if (mUser.getBattery() >= 0 && mUser.getBattery() < 30) {
            mBatteryImageView.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_battery_low));
            mBatteryImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.battery_low), PorterDuff.Mode.SRC_IN);
        }

        // A null or negative accuracy counts as unknown.
        if (mUser.getAccuracy() != null && mUser.getAccuracy() >= 0) {
            mAccuracyDescriptionTextView.setText(getContext().getString(R.string.bottom_sheet_user_accuracy_description, String.valueOf(mUser.getAccuracy())));
        } else {
            mAccuracyDescriptionTextView.setText(getContext().getString(R.string.bottom_sheet_user_accuracy_undefined));
        }

        // Null speed is unknown; zero or negative shows the stopped text, and only a positive
        // value is printed.
        if (mUser.getSpeed() == null) {
            mSpeedDescriptionTextView.setText(getContext().getString(R.string.bottom_sheet_user_speed_undefined));
        } else if (mUser.getSpeed() > 0) {
            mSpeedDescriptionTextView.setText(getContext().getString(R.string.bottom_sheet_user_speed_description, String.valueOf(mUser.getSpeed())));
        } else {
            mSpeedDescriptionTextView.setText(getContext().getString(R.string.bottom_sheet_user_speed_stopped));
        }

        // currentCoordinates is captured from this call, so a click uses the position passed at
        // display time; without both positions the click does nothing.
        mBuildRouteCardView.setOnClickListener((view) -> {
            if (currentCoordinates != null && mUser.getPosition() != null) {
                mBottomSheetCallback.buildRoute(mUser);
            }
        });

        if (currentCoordinates != null && mUser.getPosition() != null)
            mBuildRouteDescriptionTextView.setText(getContext().getString(R.string.bottom_sheet_user_build_route_description, getDistance(currentCoordinates)));
        else
            mBuildRouteDescriptionTextView.setText(getContext().getString(R.string.bottom_sheet_user_build_route_undefined));

        // The peek height is the route card's current top within its parent, so the collapsed
        // sheet shows the rows above that card.
        mBottomSheetBehavior.setPeekHeight(mBuildRouteCardView.getTop());
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        mStatisticsCardView.setOnClickListener((view) -> {
            mBottomSheetCallback.showStatistics(mUser);
        });

        mHistoryCardView.setOnClickListener((view) -> {
            mBottomSheetCallback.showHistory(mUser);
        });

        mPlaceChipGroup.setCheckable(false);
        // Chips only display the user's places here, since checking is turned off.
        mPlaceChipGroup.setModelList(mUser.getPlaces());
        // The header edit chip forwards to editPlaces for whichever user is shown at click time.
        mPlaceChipGroup.showHeaderChip(ModelChipGroup.HEADER_EDIT, () -> mBottomSheetCallback.editPlaces(mUser));

    }

    /**
     * Marks the user as updating and starts a fresh twenty-second timer stored under the user's
     * id. The id comparison reads mUser, so showUser must have run first.
     */
    public void startLocationUpdateTimer(@NonNull User user) {
        user.setLocationUpdating(true);
        CountDownTimer userTimer = getUserTimer(user);
        userTimer.start();
        mUserTimerHashMap.put(user.getId(), userTimer);
        if (user.getId().equals(mUser.getId())) {
            setLocationUpdateAnimation(true);
        }
    }

    /**
     * Clears the updating flag and cancels and removes any stored timer for this id; the spinner
     * stops only if this user is the one shown.
     */
    public void stopLocationUpdateTimer(@NonNull User user) {
        user.setLocationUpdating(false);
        if (mUserTimerHashMap.get(user.getId()) != null) {
            mUserTimerHashMap.get(user.getId()).cancel();
            mUserTimerHashMap.remove(user.getId());
        }
        if (mUser != null && user.getId().equals(mUser.getId())) {
            setLocationUpdateAnimation(false);
        }
    }

    /**
     * Inflates the layout into this view itself, then looks up the sheet behavior and every child
     * view once, so the other methods can use the fields directly.
     */
    private void initView(@NonNull Context context) {

        mRoot = inflate(context, R.layout.bottom_sheet_user, this);

        // BottomSheetBehavior.from throws if the view is not a CoordinatorLayout child carrying a
        // BottomSheetBehavior, so the layout must provide one.
        mBottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet_user_layout));
        mGeocoder = new Geocoder(getContext());

        mPhotoImageView = findViewById(R.id.bottom_sheet_user_photo_image_view);
        mNameTextView = findViewById(R.id.bottom_sheet_user_name_text_view);
        mAddressTextView = findViewById(R.id.bottom_sheet_user_address_text_view);
        mLastTimeTextView = findViewById(R.id.bottom_sheet_user_last_time_text_view);
        mUpdateImageView = findViewById(R.id.bottom_sheet_user_update_image_view);
        mBatteryImageView = findViewById(R.id.bottom_sheet_user_battery_image_view);
        mBatteryDescriptionTextView = findViewById(R.id.bottom_sheet_user_battery_description_text_view);
        mAccuracyDescriptionTextView = findViewById(R.id.bottom_sheet_user_accuracy_description_text_view);
        mSpeedDescriptionTextView = findViewById(R.id.bottom_sheet_user_speed_description_text_view);
        mBuildRouteCardView = findViewById(R.id.bottom_sheet_user_build_route_card_view);
        mBuildRouteDescriptionTextView = findViewById(R.id.bottom_sheet_user_build_route_description_text_view);
        mStatisticsCardView = findViewById(R.id.bottom_sheet_user_statistics_card_view);
        mHistoryCardView = findViewById(R.id.bottom_sheet_user_history_card_view);
        mPlaceChipGroup = findViewById(R.id.bottom_sheet_user_places_chip_group);

    }

    // Distance to the user in kilometres, rounded to two decimals
    private String getDistance(@Nullable LatLng currentCoordinates) {
        // Returns an empty string when there is no current position.
        if (currentCoordinates == null)
            return "";
        Location currentLocation = new Location("Current position");
        currentLocation.setLatitude(currentCoordinates.latitude);
        currentLocation.setLongitude(currentCoordinates.longitude);

        // The provider string is only a label; only the coordinates matter to distanceTo.
        Location userLocation = new Location(mUser.getName());
        userLocation.setLatitude(mUser.getLatitude());
        userLocation.setLongitude(mUser.getLongitude());

        // distanceTo gives metres. For 12345.6 m: 0.001 × 12345.6 = 12.3456, ×100 = 1234.56,
        // rounded to 1235, ÷100 = 12.35 km.
        return String.valueOf(Math.round(0.001 * currentLocation.distanceTo(userLocation) * 100d) / 100d);
    }

    /**
     * While on, the icon spins, is greyed and stops taking clicks, so another update cannot be
     * requested; off detaches the animation, restores the accent tint and enables clicks.
     */
    private void setLocationUpdateAnimation(boolean isOn) {
        if (isOn) {
            mUpdateImageView.startAnimation(mRotateAnimation);
            mUpdateImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.inactive_dark), PorterDuff.Mode.SRC_IN);
            mUpdateImageView.setClickable(false);
        } else {
            mUpdateImageView.setAnimation(null);
            mUpdateImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.accent), PorterDuff.Mode.SRC_IN);
            mUpdateImageView.setClickable(true);
        }
    }

    private CountDownTimer getUserTimer(@NonNull User user) {
        // Runs for 20000 ms with 1000 ms ticks; ticks do nothing, and only the finish matters.
        return new CountDownTimer(20000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Stops first, so the flag is cleared, the map entry removed and the spinner reset
                // before the callback runs.
                stopLocationUpdateTimer(user);
                mBottomSheetCallback.timerFinished(user);
            }
        };
    }

}
