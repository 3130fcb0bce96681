/*
 * Feeds a RecyclerView with a fixed entry for adding a place, followed by one row per place
 * showing its photo, name and follower count, and forwards taps to an ActionsListener. Position 0
 * is the add entry, so getItemCount adds one and the place at adapter position p is read from
 * index p − 1. The adapter keeps its own copy of the list it was built with and offers no way to
 * change it afterwards.
 */
package com.wellalix.imap_app.presentation.ui.map;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.wellalix.imap_app.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import places.Place;

public class PlaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ADD_VIEW = 1;
    private static final int PLACE_VIEW = 2;

    /**
     * Copied in the constructor; index i is shown at adapter position i + 1.
     */
    private List<Place> mPlaceList;
    /**
     * Read only when a row is tapped, so it must be set by then.
     */
    private ActionsListener mActionsListener;

    // The first item is the "add place" entry, the places follow it.
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? ADD_VIEW : PLACE_VIEW;
    }

    public PlaceAdapter(List<Place> placeList) {
        mPlaceList = new ArrayList<>(placeList);
    }

    @Override
    public int getItemCount() {
        // An empty list still gives one item, the add entry.
        return mPlaceList.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ADD_VIEW) {
            return new AddViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_map_place_add, parent, false));
        }

        return new PlaceViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_map_place, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position 0 binds the add entry; position 1 binds the first place.
        if (getItemViewType(position) == ADD_VIEW) {
            ((PlaceAdapter.AddViewHolder) holder).bind();
        } else {
            ((PlaceViewHolder) holder).bind(mPlaceList.get(position - 1));
        }
    }

    public void setActionsListener(ActionsListener listener) {
        mActionsListener = listener;
    }

    public class AddViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout mLayout;

        public AddViewHolder(View itemView) {
            super(itemView);
            mLayout = (ConstraintLayout) itemView;
        }

        public void bind() {
            mLayout.setOnClickListener(v -> mActionsListener.addPlace());
        }
    }

    public class PlaceViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout mLayout;

        private Place mPlace;
        private CircleImageView mPlacePhotoImageView;
        private TextView mPlaceNameTextView;
        private TextView mFollowersCountTextView;

        public PlaceViewHolder(View itemView) {
            super(itemView);
            mLayout = (ConstraintLayout) itemView;

            mPlacePhotoImageView = mLayout.findViewById(R.id.item_map_place_photo_image_view);
            mPlaceNameTextView = mLayout.findViewById(R.id.item_map_place_name_text_view);
            mFollowersCountTextView = mLayout.findViewById(R.id.item_map_place_followers_count_text_view);
        }

        public void bind(Place place) {
            mPlace = place;

            // The inactive colour is shown as a placeholder until the photo loads.
            Glide.with(mLayout.getContext())
                    .asBitmap()
                    .apply(new RequestOptions().placeholder(R.color.inactive))
                    .load(mPlace.getPhotoUrl())
                    .into(mPlacePhotoImageView);

            mPlaceNameTextView.setText(mPlace.getName());
            mPlaceNameTextView.setEllipsize(TextUtils.TruncateAt.END);
            mPlaceNameTextView.postInvalidate();

            // The follower count is passed twice: once to choose the plural form and once as the
            // number filled into the text. For example, one follower selects the singular form.
            mFollowersCountTextView.setText(mLayout.getResources()
                    .getQuantityString(R.plurals.fragment_map_place_follower_plurals, mPlace.getFollowers().size(),
                            mPlace.getFollowers().size()));
            mFollowersCountTextView.setEllipsize(TextUtils.TruncateAt.END);
            mFollowersCountTextView.postInvalidate();

            // The tap passes the place bound most recently, because a recycled holder replaces
            // mPlace on each bind.
            mLayout.setOnClickListener(v -> mActionsListener.showPlace(mPlace));
        }
    }

    /**
     * Implemented by the hosting screen, to react to the add entry and to a tapped place row.
     */
    public interface ActionsListener {
        void addPlace();

        void showPlace(Place place);
    }
}
