/*
 * Feeds a RecyclerView with a list of users headed by a title row, or with a single empty-list row
 * when there is nothing to show. It keeps its own full list and a filtered copy: filter rebuilds
 * the copy by case-insensitive substring search, and remove deletes from both. getItemCount and
 * getItemViewType test the same condition to choose between title-plus-users and the empty-list
 * row, and binding shifts positions by one for the title. Each user row sets its icon, status line
 * and click target from the user's friend status and reports clicks to the OnItemClickListener.
 */
package com.wellalix.imap_app.presentation.ui.contacts;

import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.wellalix.imap_app.R;
import com.wellalix.imap_app.presentation.views.swipe_delete.SwipeItem;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import model.User;

public class AppFriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Title and empty-list types only ever occupy position 0; every later position is a user row.
     */
    private static final int FRIEND_VIEW_TYPE = 2; //for element
    private static final int EMPTY_LIST_VIEW_TYPE = 1; //for empty list
    private static final int TITLE_VIEW_TYPE = 0; //for title

    /**
     * String resource ids for the empty-list row; setEmptyListInfo must supply them and the
     * listener before that row is bound.
     */
    private int mEmptyListTitle;
    private int mEmptyListActionText;

    private EmptyListActionListener mEmptyListActionListener;

    private OnItemClickListener mOnItemClickListener;

    /**
     * String resource id for the header; 0 hides the title row's layout, though the row is still
     * counted.
     */
    private int mTitle;
    /**
     * Full list; mFilteredUserList below holds the users actually shown.
     */
    private List<User> mUserList;
    private List<User> mFilteredUserList;

    /**
     * True while a non-empty query is active, so an empty search result shows nothing instead of
     * the empty-list prompt.
     */
    private boolean mSearchModeEnabled;

    private boolean mIsShowWhenEmptyList = false;

    public AppFriendAdapter(int title, boolean isShowWhenEmptyList, List<User> userList) {
        mSearchModeEnabled = false;

        mTitle = title;

        mIsShowWhenEmptyList = isShowWhenEmptyList;

        // Copies the input, so later changes to the caller's list do not reach the adapter.
        mUserList = new ArrayList<>(userList);
        mFilteredUserList = new ArrayList<>(userList);
    }

    public AppFriendAdapter(boolean isShowWhenEmptyList, List<User> userList) {
        this(0, isShowWhenEmptyList, userList);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setEmptyListInfo(int title, int actionText, EmptyListActionListener actionListener) {
        mEmptyListTitle = title;
        mEmptyListActionText = actionText;
        mEmptyListActionListener = actionListener;
    }

    /**
     * Removes the first equal entry from both lists, so the user stays gone when the filter is
     * later cleared.
     */
    public void remove(User user) {
        mUserList.remove(user);
        mFilteredUserList.remove(user);

        notifyDataSetChanged();
    }

    /**
     * A null or empty query turns search mode off and restores every user.
     */
    public void filter(String name) {
        mSearchModeEnabled = name != null && !name.isEmpty();

        mFilteredUserList.clear();

        if (name != null && !name.isEmpty()) {
            for (User item : mUserList) {
                // For example, the query "an" matches a user named "Anna" or one whose login is
                // "ivan".
                if ((item.getName() != null && item.getName().toLowerCase().contains(name.toLowerCase()))
                        || (item.getEmail() != null && item.getEmail().toLowerCase().contains(name.toLowerCase()))
                        || (item.getStatus() != null && item.getStatus().toLowerCase().contains(name.toLowerCase()))
                        || (item.getLogin() != null && item.getLogin().toLowerCase().contains(name.toLowerCase()))) {
                    mFilteredUserList.add(item);
                }
            }
        } else {
            mFilteredUserList.addAll(mUserList);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Three shown users give 4 items (title plus 3). A search with no match, or an empty list
        // when the empty prompt is off, gives 0. An empty list with no search and the prompt on
        // gives 1.
        if (!mUserList.isEmpty() || mSearchModeEnabled || !mIsShowWhenEmptyList) {
            return mFilteredUserList.isEmpty() ? 0 : mFilteredUserList.size() + 1; //+ title view
        } else {
            return 1; //only empty list view
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            // Must stay the same test as in getItemCount, or position 0 would get the wrong holder
            // type.
            if (!mUserList.isEmpty() || mSearchModeEnabled || !mIsShowWhenEmptyList) {
                return TITLE_VIEW_TYPE;
            } else {
                return EMPTY_LIST_VIEW_TYPE;
            }
        } else {
            return FRIEND_VIEW_TYPE;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TITLE_VIEW_TYPE) {
            ((TitleViewHolder) holder).bind();
        } else if (getItemViewType(position) == EMPTY_LIST_VIEW_TYPE) {
            ((EmptyListViewHolder) holder).bind();
        } else {
            ((FriendViewHolder) holder).bind(mFilteredUserList.get(position - 1)); //-1 because step to first title view
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TITLE_VIEW_TYPE) {
            return new TitleViewHolder(LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_app_friend_title, parent, false));
        } else if (viewType == EMPTY_LIST_VIEW_TYPE) {
            return new EmptyListViewHolder(LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_app_friend_empty_list, parent, false));
        } else {
            return new FriendViewHolder(LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_app_friend, parent, false));
        }
    }

    public class FriendViewHolder extends RecyclerView.ViewHolder implements SwipeItem<User> {
        private ConstraintLayout mLayout;
        private CircleImageView mPhotoImageView;
        private TextView mNameTextView;
        private TextView mStatusTextView;
        private ImageView mActionImageView;

        private User mUser;

        public FriendViewHolder(View itemView) {
            super(itemView);

            // The item layout's root must be a ConstraintLayout, or this cast fails.
            mLayout = (ConstraintLayout) itemView;
            mPhotoImageView = mLayout.findViewById(R.id.item_app_friend_photo_image_view);
            mNameTextView = mLayout.findViewById(R.id.item_app_friend_name_text_view);
            mStatusTextView = mLayout.findViewById(R.id.item_app_friend_status_text_view);
            mActionImageView = mLayout.findViewById(R.id.item_app_friend_action_image_view);
        }

        public void bind(User user) {
            mUser = user;

            // Glide shows the profile placeholder until the photo bitmap is ready.
            Glide.with(mLayout.getContext())
                    .asBitmap()
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.ic_profile))
                    .load(mUser.getPhotoUrl())
                    .into(mPhotoImageView);

            // Falls back to the login when the status is missing or empty; stays blank if both
            // are.
            String status = "";
            if (mUser.getStatus() != null && !mUser.getStatus().isEmpty()) {
                status = mUser.getStatus();
            } else if (mUser.getLogin() != null && !mUser.getLogin().isEmpty()) {
                status = mUser.getLogin();
            }

            //set name
            mNameTextView.setText(mUser.getDisplayName());

            //set status
            mStatusTextView.setText(status);
            // Holders are recycled, so visibility and listeners are reset first; otherwise a row
            // would keep the previous user's icon or click handler.
            mStatusTextView.setVisibility(View.GONE);

            //action
            mActionImageView.setVisibility(View.GONE);
            mActionImageView.setOnClickListener(null);
            mLayout.setOnClickListener(null);

            // Add icon for strangers and incoming requests, stop icon for outgoing requests.
            // Friends get a last-update line and a clickable row. Contacts get a clickable row
            // with the status hidden.
            switch (mUser.getFriendStatus()) {
                case NOT_FRIEND:
                case INCOMING_REQUEST:
                    mStatusTextView.setVisibility(View.VISIBLE);

                    mActionImageView.setImageResource(R.drawable.ic_add);
                    // mUser is read when the click happens, so the callback receives the user
                    // bound at that moment.
                    mActionImageView.setOnClickListener(view -> {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onClick(mUser);
                        }
                    });
                    mActionImageView.setVisibility(View.VISIBLE);
                    break;
                case OUTGOING_REQUEST:
                    mStatusTextView.setVisibility(View.VISIBLE);

                    mActionImageView.setImageResource(R.drawable.ic_stop);
                    mActionImageView.setOnClickListener(view -> {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onClick(mUser);
                        }
                    });
                    mActionImageView.setVisibility(View.VISIBLE);
                    break;
                case FRIEND:
                    //set date
                    mStatusTextView.setText(mLayout.getContext().getResources().getString(R.string.item_app_friend_last_update, mUser.getLastTime()));
                    mStatusTextView.setVisibility(View.VISIBLE);

                    mLayout.setOnClickListener(view -> {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onClick(mUser);
                        }
                    });
                    break;
                case CONTACT:
                    mLayout.setOnClickListener(view -> {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onClick(mUser);
                        }
                    });
                    break;
            }
        }

        /**
         * Gives the swipe handling the user currently bound to this row.
         */
        @Override
        public User getItem() {
            return mUser;
        }
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout mLayout;
        private TextView mTitleTextView;

        public TitleViewHolder(View itemView) {
            super(itemView);

            mLayout = (ConstraintLayout) itemView;
            mTitleTextView = mLayout.findViewById(R.id.item_app_friend_title_text_view);
        }

        public void bind() {
            // Hiding the layout leaves a zero-height first row, so the user rows keep their offset
            // of one.
            if (mTitle == 0) {
                mLayout.setVisibility(View.GONE);
            } else {
                mTitleTextView.setText(mLayout.getContext().getString(mTitle));
                mLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public class EmptyListViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout mLayout;
        private TextView mTitleTextView;
        private Button mActionButton;

        public EmptyListViewHolder(View itemView) {
            super(itemView);

            mLayout = (ConstraintLayout) itemView;
            mTitleTextView = mLayout.findViewById(R.id.item_app_friend_empty_list_title_text_view);

            mTitleTextView.setMovementMethod(LinkMovementMethod.getInstance());

            mActionButton = mLayout.findViewById(R.id.item_app_friend_empty_list_action_button);
        }

        public void bind() {
            mTitleTextView.setText(mLayout.getContext().getText(mEmptyListTitle));

            mActionButton.setText(mLayout.getContext().getString(mEmptyListActionText));
            // The listener is read at click time, so setEmptyListInfo must have supplied one
            // before the button is pressed.
            mActionButton.setOnClickListener(view -> mEmptyListActionListener.click());
        }
    }

    /**
     * Called when the empty-list action button is pressed.
     */
    public interface EmptyListActionListener {
        void click();
    }

    /**
     * Receives the user whose action icon or row was tapped; which one depends on the friend
     * status.
     */
    public interface OnItemClickListener {
        void onClick(User user);
    }
}
