/*
 * Lists users one per row with a photo, a name and a selected marker that mirrors each user's
 * tracking flag. The adapter keeps its own list, but the User objects in it are the ones passed
 * in. A tap that flips a row's flag therefore changes the same object the fragment later reads
 * through getUserList to save. Tapping sends nothing anywhere; saving is left to whoever reads the
 * list.
 */
package com.wellalix.imap_app.presentation.ui.profile_tracking_settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.wellalix.imap_app.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.request.RequestOptions;

import model.User;

public class TrackingFriendAdapter extends RecyclerView.Adapter<TrackingFriendAdapter.ViewHolder> {

    private List<User> mUserList;

    public TrackingFriendAdapter(List<User> userList) {
        // A shallow copy: the list is new, but it holds the same User instances as the argument.
        mUserList = new ArrayList<>(userList);
    }

    @Override
    public int getItemCount() {
        return mUserList.size();
    }

    /**
     * Returns the internal list itself, not a copy, so callers see the current tracking flags.
     */
    public List<User> getUserList() {
        return mUserList;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(mUserList.get(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_tracking_friend, parent, false)
        );
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private User mUser;
        private ConstraintLayout mLayout;

        private CircleImageView mUserPhotoImageView;
        private CircleImageView mSelectedImageView;
        private TextView        mUserNameTextView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mLayout = (ConstraintLayout) itemView;

            mUserPhotoImageView = mLayout.findViewById(R.id.item_tracking_friend_photo_image_image);
            mSelectedImageView = mLayout.findViewById(R.id.item_tracking_friend_selected_image_image);
            mUserNameTextView = mLayout.findViewById(R.id.item_tracking_friend_name_text_image);
        }

        public void bind(User user) {
            mUser = user;

            Glide.with(mLayout.getContext())
                    .asBitmap()
                    .apply(new RequestOptions()
                            .placeholder(R.color.inactive)
                    )
                    .load(mUser.getPhotoUrl())
                    .into(mUserPhotoImageView);

            // Set on every bind, because a recycled holder would otherwise keep the previous
            // user's marker visibility.
            mSelectedImageView.setVisibility(mUser.isTracking() ? View.VISIBLE : View.GONE);

            mUserNameTextView.setText(mUser.getName());

            // Tapping a friend toggles whether they are tracked
            mLayout.setOnClickListener(v -> {
                // Flips the flag on the bound User and updates the marker directly instead of
                // rebinding. For example, a user with tracking false becomes true and the marker
                // turns visible.
                mUser.setTracking(!mUser.isTracking());
                mSelectedImageView.setVisibility(mUser.isTracking() ? View.VISIBLE : View.GONE);
            });
        }
    }
}
