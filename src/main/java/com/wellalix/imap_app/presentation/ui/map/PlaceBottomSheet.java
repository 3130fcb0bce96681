/*
 * A bottom sheet view that shows one place: its photo, its name, a street address and the users
 * following it. Every constructor calls initView, which inflates the layout and looks up the views
 * and the BottomSheetBehavior once. showPlace then fills those views, collapses the sheet to a
 * peek height and starts a background address lookup. The lookup's result is applied on the UI
 * thread only if the same place is still shown. hide closes the sheet.
 */
package com.wellalix.imap_app.presentation.ui.map;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.wellalix.imap_app.R;
import com.wellalix.imap_app.presentation.views.model_chip_group.ModelChipGroup;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import places.Place;
import model.User;

public class PlaceBottomSheet extends CoordinatorLayout {
    private View mRoot;
    /**
     * Controls the sheet's state; it is attached to the inner layout from the inflated XML, not to
     * this view.
     */
    private BottomSheetBehavior mBottomSheetBehavior;
    /**
     * Created once and reused for every address lookup.
     */
    private Geocoder mGeocoder;

    /**
     * The place currently shown; the address lookup compares against it to drop answers that
     * arrive too late.
     */
    private Place mPlace;
    private CircleImageView mPhotoImageView;
    private TextView mNameTextView;
    private TextView mAddressTextView;
    private CardView mNotificationsCardView;
    private ModelChipGroup<User> mUserChipGroup;

    /**
     * Base class with an empty default, so a caller overrides only what it needs.
     */
    public static class BottomSheetCallback {
        public void addUsers(Place place) {}
    }

    private boolean mIsBottomSheetOpened = false;

    private BottomSheetCallback mBottomSheetCallback = null;

    public PlaceBottomSheet(Context context) {
        super(context);

        initView(context);
    }

    public PlaceBottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public PlaceBottomSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        // Inflates the layout as children of this view; this must run before the findViewById
        // calls below.
        mRoot = inflate(context, R.layout.bottom_sheet_place, this);

        // BottomSheetBehavior.from throws if that child's layout params carry no
        // BottomSheetBehavior.
        mBottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet_place_layout));

        mGeocoder = new Geocoder(getContext());

        mPhotoImageView = findViewById(R.id.bottom_sheet_place_photo_image_view);
        mNameTextView = findViewById(R.id.bottom_sheet_place_name_text_view);
        mAddressTextView = findViewById(R.id.bottom_sheet_place_address_text_view);
        mNotificationsCardView = findViewById(R.id.bottom_sheet_place_users_notifications_card_view);
        mUserChipGroup = findViewById(R.id.bottom_sheet_place_users_chip_group);
    }

    public void hide() {
        // The null check makes a call harmless if the behavior was never set.
        if (mBottomSheetBehavior != null) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    public void setDialogCallback(BottomSheetCallback callback) {
        mBottomSheetCallback = callback;
    }

    public void showPlace(Place place) {
        mPlace = place;

        Glide.with(this)
                .asBitmap()
                .apply(new RequestOptions().placeholder(R.color.inactive))
                .load(mPlace.getPhotoUrl())
                .into(mPhotoImageView);

        mNameTextView.setText(mPlace.getName());
        mNameTextView.setEllipsize(TextUtils.TruncateAt.END);
        mNameTextView.postInvalidate();

        // The geocoder may go to the network, so it runs off the main thread; its answer fills
        // the address row unless another place is shown by then.
        new Thread(() -> {
            String addressTextString = null;
            // A place without a position gets the no-location text without asking the geocoder.
            if (place.getPosition() == null) {
                addressTextString = getContext().getString(R.string.bottom_sheet_place_no_location);
            } else {
                try {
                    // A lookup that asks for at most one address.
                    List<Address> addressList = mGeocoder.getFromLocation(place.getLatitude(), place.getLongitude(), 1);
                    // Only a non-empty first address line is used; otherwise addressTextString
                    // stays null and the address row is hidden.
                    if (!addressList.isEmpty() && addressList.get(0) != null) {
                        if (addressList.get(0).getAddressLine(0) != null &&
                                !addressList.get(0).getAddressLine(0).isEmpty()) {
                            addressTextString = addressList.get(0).getAddressLine(0);
                        }
                    }
                } catch (Exception e) {
                    // If the lookup fails, for example with an I/O error, the no-location text is
                    // shown instead.
                    e.printStackTrace();
                    addressTextString = getContext().getString(R.string.bottom_sheet_place_no_location);
                }
            }
            // Copied into an effectively final local so the posted lambda can read it.
            String address = addressTextString;
            // post runs the update on the UI thread, because views must not be touched from this
            // worker thread.
            post(() -> {
                // This is a reference check. If showPlace was called again in the meantime, this
                // older answer is dropped so it cannot overwrite the newer place's address.
                if (mPlace != place) return;
                if (address == null || address.isEmpty()) {
                    mAddressTextView.setVisibility(GONE);
                } else {
                    mAddressTextView.setVisibility(VISIBLE);
                    mAddressTextView.setText(address);
                    mAddressTextView.setEllipsize(TextUtils.TruncateAt.END);
                    mAddressTextView.postInvalidate();
                }
            });
        }).start();

        // The peek height is the top of the notifications card, so the collapsed sheet shows
        // everything above it. It is read from the current layout, so it is 0 if the card has not
        // been laid out yet.
        mBottomSheetBehavior.setPeekHeight(mNotificationsCardView.getTop());
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        // The follower chips are for display only and cannot be checked.
        mUserChipGroup.setCheckable(false);
        mUserChipGroup.setModelList(mPlace.getFollowers());
    }
}
