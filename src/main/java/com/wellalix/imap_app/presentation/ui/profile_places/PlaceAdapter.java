/*
 * Feeds a RecyclerView with a fixed add row at position 0, followed by one row per place from a
 * private copy of the list given at construction. getItemViewType picks the row kind from the
 * position alone, and onCreateViewHolder inflates the matching layout. onBindViewHolder shifts the
 * position by one to index the place list. Both holders forward taps to the single ActionListener,
 * which has to be set before any row is tapped. The place holder exposes its bound place through
 * SwipeItem, so a swipe handler can tell which place was swiped.
 */
package com.wellalix.imap_app.presentation.ui.profile_places;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.wellalix.imap_app.R;
import com.wellalix.imap_app.presentation.views.swipe_delete.SwipeItem;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.request.RequestOptions;

import places.Place;

public class PlaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row kinds returned by getItemViewType; only position 0 gets ADD_VIEW_TYPE, every other
     * position gets PLACE_VIEW_TYPE.
     */
    private final static int ADD_VIEW_TYPE   = 0;
    private final static int PLACE_VIEW_TYPE = 1;

    /**
     * A copy of the constructor's list, so removals made here leave the caller's list untouched.
     */
    private List<Place> mPlaceList;
    private ActionListener mActionListener;

    public PlaceAdapter(List<Place> placeList) {
        mPlaceList = new ArrayList<>(placeList);
    }

    // The first item is the "add place" entry, the places follow it
    @Override
    public int getItemCount() {
        return mPlaceList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? ADD_VIEW_TYPE : PLACE_VIEW_TYPE;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Position 0 binds the add row; any other position p shows place p - 1. For example,
        // position 3 shows mPlaceList.get(2), which keeps the list and the extra row aligned.
        if (getItemViewType(position) == ADD_VIEW_TYPE) {
            ((AddViewHolder) holder).bind();
        } else {
            ((PlaceViewHolder) holder).bind(mPlaceList.get(position - 1));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ADD_VIEW_TYPE) {
            return new AddViewHolder(
                LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_place_add, parent, false)
            );
        }
        return new PlaceViewHolder(
            LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_place, parent, false)
        );
    }

    /**
     * Removes the first element equal to the given place and then rebinds every row. If nothing
     * matches, the list is unchanged but the rows are still redrawn, which also restores a row
     * that was swiped aside.
     */
    public void remove(Place place) {
        mPlaceList.remove(place);
        notifyDataSetChanged();
    }

    public void setActionListener(ActionListener listener) {
        this.mActionListener = listener;
    }


    public interface ActionListener {
        void addPlace();
        void showPlace(Place place);
    }


    public class PlaceViewHolder extends RecyclerView.ViewHolder implements SwipeItem<Place> {

        /**
         * The place last bound to this holder, kept so getItem can report it to the swipe handler.
         */
        private Place mPlace;
        private ConstraintLayout mLayout;

        private CircleImageView mPhotoImageView;
        private TextView        mNameTextView;

        public PlaceViewHolder(@NonNull View itemView) {
            super(itemView);
            mLayout = (ConstraintLayout) itemView;

            mPhotoImageView = mLayout.findViewById(R.id.item_place_photo_image_view);
            mNameTextView   = mLayout.findViewById(R.id.item_place_name_text_view);
        }

        public void bind(Place place) {
            mPlace = place;
            
            Glide.with(mLayout.getContext())
                .asBitmap()
                .apply(new RequestOptions()
                    .placeholder(R.color.inactive)
                )
                .load(mPlace.getPhotoUrl())
                .into(mPhotoImageView);

            mNameTextView.setText(mPlace.getName());

            // The lambda captures this bind's place, so when a recycled holder is rebound, the
            // listener is replaced with one for the new place.
            mLayout.setOnClickListener(v -> mActionListener.showPlace(place));
        }

        @Override
        public Place getItem() {
            return mPlace;
        }
    }


    public class AddViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout mLayout;

        public AddViewHolder(@NonNull View itemView) {
            super(itemView);
            mLayout = (ConstraintLayout) itemView;
        }

        public void bind() {
            // Rebound on every bind; the add row carries no data, so the listener is all it needs.
            mLayout.setOnClickListener(v -> mActionListener.addPlace());
        }
    }
}
