/*
 * Feeds a RecyclerView with one fixed entry for adding a friend, followed by one row per user, and
 * forwards taps on those rows to an ActionsListener. Position 0 is always the add entry, so every
 * friend is shifted by one between the adapter and its list: getItemCount adds one and
 * onBindViewHolder reads index position − 1. The adapter works on its own copy of the users passed
 * in. updateUserById replaces one of them in place and redraws the whole list, and isUserExist
 * scans the copy by id. The click handlers call the listener directly, so it has to be set before
 * any row is tapped.
 */
package com.wellalix.imap_app.presentation.ui.map;

import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.wellalix.imap_app.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import model.User;

public class FriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder to choose
     * between the two layouts.
     */
    private static final int ADD_VIEW = 1;
    private static final int FRIEND_VIEW = 2;

    /**
     * Index i of this list is shown at adapter position i + 1.
     */
    private List<User> mUserList;
    /**
     * Read only when a row is tapped, not when it is bound, so setting it later still reaches rows
     * already on screen.
     */
    private ActionsListener mActionsListener;

    // The first item is the "add friend" entry, the friends follow it.
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? ADD_VIEW : FRIEND_VIEW;
    }

    public FriendAdapter(List<User> userList) {
        // The list is copied, so adding to or removing from the caller's list does not change what
        // is shown; the User objects themselves are shared.
        mUserList = new ArrayList<>(userList);
    }

    @Override
    public int getItemCount() {
        // One more than the number of users, for the add entry; an empty list still gives one
        // item.
        return mUserList.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ADD_VIEW) {
            return new AddViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_map_friend_add, parent, false));
        }

        return new FriendViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_map_friend, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position 0 binds the add entry; position 3, for example, binds mUserList.get(2).
        if (getItemViewType(position) == ADD_VIEW) {
            ((AddViewHolder) holder).bind();
        } else {
            ((FriendViewHolder) holder).bind(mUserList.get(position - 1));
        }
    }

    /**
     * Linear scan by id that stops at the first match; an empty list gives false.
     */
    public boolean isUserExist(String id) {
        for (User user : mUserList) {
            if (user.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    public void setActionsListener(ActionsListener listener) {
        mActionsListener = listener;
    }

    // Returns the replaced user, or the given one when no user has this id.
    public User updateUserById(String id, User user) {
        User oldUser = user;

        for (User existUser : mUserList) {
            if (existUser.getId().equals(id)) {
                oldUser = existUser;
                // Replaces the user in place so its row keeps its position; because the loop
                // breaks right after, only the first user with this id is replaced.
                mUserList.set(mUserList.indexOf(existUser), user);
                // Redraws every row, not only the changed one.
                notifyDataSetChanged();
                break;
            }
        }

        return oldUser;
    }

    /**
     * Holder for the add entry; the cast below requires the layout's root to be a
     * ConstraintLayout.
     */
    public class AddViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout mLayout;

        public AddViewHolder(View itemView) {
            super(itemView);
            mLayout = (ConstraintLayout) itemView;
        }

        public void bind() {
            mLayout.setOnClickListener(v -> mActionsListener.addFriend());
        }
    }

    /**
     * Holds the views of one friend row, found once when the holder is created and refilled on
     * every bind.
     */
    public class FriendViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout mLayout;

        private User mUser;
        private CircleImageView mFriendPhotoImageView;
        private TextView mFriendNameTextView;
        private TextView mLocationTimeTextView;
        private TextView mBatteryValueTextView;
        private ImageView mBatteryImageView;

        public FriendViewHolder(View itemView) {
            super(itemView);
            mLayout = (ConstraintLayout) itemView;

            mFriendPhotoImageView = mLayout.findViewById(R.id.item_map_friend_photo_image_view);
            mFriendNameTextView = mLayout.findViewById(R.id.item_map_friend_name_text_view);
            mLocationTimeTextView = mLayout.findViewById(R.id.item_map_friend_location_time_text_view);
            mBatteryValueTextView = mLayout.findViewById(R.id.item_map_friend_battery_value_text_view);
            mBatteryImageView = mLayout.findViewById(R.id.item_map_friend_battery_image_view);
        }

        public void bind(User user) {
            mUser = user;

            // Glide loads the photo as a bitmap and shows the profile icon until it arrives.
            Glide.with(mLayout.getContext())
                    .asBitmap()
                    .apply(new RequestOptions().placeholder(R.drawable.ic_profile))
                    .load(mUser.getPhotoUrl())
                    .into(mFriendPhotoImageView);

            mFriendNameTextView.setText(mUser.getName());
            mFriendNameTextView.setEllipsize(TextUtils.TruncateAt.END);
            mFriendNameTextView.postInvalidate();

            mLocationTimeTextView.setText(user.getLastTime());
            mLocationTimeTextView.setEllipsize(TextUtils.TruncateAt.END);
            mLocationTimeTextView.postInvalidate();

            // The battery value is shown as a percentage, e.g. 42 becomes "42%".
            mBatteryValueTextView.setText(mUser.getBattery() + "%");

            // Icon and tint follow the band the value falls in: 90–100 full, 70–89 high, 30–69
            // medium, 0–29 low. For example, 75 selects the high icon and colour. A value outside
            // 0–100 matches no branch and sets no icon.
            if (mUser.getBattery() >= 90 && mUser.getBattery() <= 100) {
                mBatteryImageView.setImageDrawable(AppCompatResources.getDrawable(mLayout.getContext(), R.drawable.ic_battery_full));
                mBatteryImageView.setColorFilter(ContextCompat.getColor(mLayout.getContext(), R.color.battery_full), PorterDuff.Mode.SRC_IN);
            } else if (mUser.getBattery() >= 70 && mUser.getBattery() < 90) {
                mBatteryImageView.setImageDrawable(AppCompatResources.getDrawable(mLayout.getContext(), R.drawable.ic_battery_high));
                mBatteryImageView.setColorFilter(ContextCompat.getColor(mLayout.getContext(), R.color.battery_high), PorterDuff.Mode.SRC_IN);
            } else if (mUser.getBattery() >= 30 && mUser.getBattery() < 70) {
                mBatteryImageView.setImageDrawable(AppCompatResources.getDrawable(mLayout.getContext(), R.drawable.ic_battery_medium));
                mBatteryImageView.setColorFilter(ContextCompat.getColor(mLayout.getContext(), R.color.battery_medium), PorterDuff.Mode.SRC_IN);
            } else if (mUser.getBattery() >= 0 && mUser.getBattery() < 30) {
                mBatteryImageView.setImageDrawable(AppCompatResources.getDrawable(mLayout.getContext(), R.drawable.ic_battery_low));
                mBatteryImageView.setColorFilter(ContextCompat.getColor(mLayout.getContext(), R.color.battery_low), PorterDuff.Mode.SRC_IN);
            }

            // The tap passes the user bound most recently, because a recycled holder replaces
            // mUser on each bind.
            mLayout.setOnClickListener(v -> mActionsListener.showFriend(mUser));
        }
    }

    /**
     * Implemented by the screen hosting the list, to react to the add entry and to a tapped friend
     * row.
     */
    public interface ActionsListener {
        void addFriend();

        void showFriend(User user);
    }
}
