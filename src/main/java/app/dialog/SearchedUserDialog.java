/*
 * Shows the result of a user search in an expanded bottom sheet. The result is either a found
 * user, with actions that depend on friend status, or a not-found view that offers to invite or
 * locate by the searched text. setUser supplies the user and query before display. initViews binds
 * the views and click handlers, then fillViews decides what is visible. Each action button
 * dismisses the sheet, then calls the listener only if it is set and the value it would pass is
 * non-null.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.wellalix.imap_app.R;

import de.hdodenhof.circleimageview.CircleImageView;

import model.FriendStatus;
import model.User;

public class SearchedUserDialog extends BottomSheetDialogFragment {
    public final static String TAG = SearchedUserDialog.class.getName();

    private View rootView;
    private CircleImageView photoView;
    private TextView titleView;
    private TextView requestView;
    private TextView descriptionView;

    private ConstraintLayout friendLayout;
        private Button showLocationButton;

    private ConstraintLayout notFriendLayout;
        private Button addToFriendsButton;

    private ConstraintLayout notFoundLayout;
        private Button inviteButton;
        private Button getLocationButton;


    /**
     * The searched text. When it is null and a user is set, fillViews picks the current-user
     * description and leaves every action layout hidden.
     */
    private String query = null;
    /**
     * Null means the search found nobody, which sends fillViews down the not-found branch.
     */
    private User user;
    private SearchedUserListener listener;

    /**
     * First hides all three action layouts, so at most one ends up visible. Each branch below
     * turns on the layout it needs, or none.
     */
    private void fillViews() {
        friendLayout.setVisibility(View.GONE);
        notFriendLayout.setVisibility(View.GONE);
        notFoundLayout.setVisibility(View.GONE);

        if (user != null) {
            Glide.with(this)
                    .asBitmap()
                    .apply(new RequestOptions().placeholder(R.drawable.ic_profile))
                    .load(user.getPhotoUrl())
                    .into(photoView);

            // Falls back to the login when the name is null or empty. For example, name "" and
            // login "abc" shows "abc".
            titleView.setText(user.getName() == null || user.getName().isEmpty() ? user.getLogin() : user.getName());

            requestView.setVisibility(View.VISIBLE);
            requestView.setText(query);

            // requestView was just made visible with the query. This branch hides it again because
            // there is no query to show.
            if (query == null) {
                descriptionView.setText(getString(R.string.dialog_searched_user_current_user_description));
                requestView.setVisibility(View.GONE);
            } else {
                if (user.getFriendStatus() == FriendStatus.FRIEND) {
                    friendLayout.setVisibility(View.VISIBLE);
                    descriptionView.setText(getString(R.string.dialog_searched_user_friend_description));
                } else if (user.getFriendStatus() == FriendStatus.NOT_FRIEND) {
                    notFriendLayout.setVisibility(View.VISIBLE);
                    descriptionView.setText(getString(R.string.dialog_searched_user_not_friend_description));
                } else if (user.getFriendStatus() == FriendStatus.INCOMING_REQUEST) {
                    // A pending request in either direction only changes the description, and no
                    // action layout is shown. Any other status leaves the description as the
                    // layout defines it.
                    descriptionView.setText(getString(R.string.dialog_searched_user_incoming_request_description));
                } else if (user.getFriendStatus() == FriendStatus.OUTGOING_REQUEST) {
                    descriptionView.setText(getString(R.string.dialog_searched_user_outgoing_request_description));
                }
            }
        } else {
            // With no user, the query becomes the title, and the default profile drawable is
            // loaded into the photo view in place of a user photo.
            titleView.setText(query);
            requestView.setVisibility(View.GONE);
            descriptionView.setText(getString(R.string.dialog_searched_user_not_found_description));

            Glide.with(this)
                    .asBitmap()
                    .apply(new RequestOptions().placeholder(R.drawable.ic_profile))
                    .load(R.drawable.ic_profile)
                    .into(photoView);

            notFoundLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        photoView = rootView.findViewById(R.id.dialog_searched_user_photo_image_view);
        titleView = rootView.findViewById(R.id.dialog_searched_user_title_text_view);
        requestView = rootView.findViewById(R.id.dialog_searched_user_request_text_view);
        descriptionView = rootView.findViewById(R.id.dialog_searched_user_description_text_view);

        friendLayout = rootView.findViewById(R.id.dialog_searched_user_friend_layout);
        showLocationButton = rootView.findViewById(R.id.dialog_searched_user_show_location_button);
        // Dismisses before the null checks, so a tap always closes the sheet even when nothing is
        // reported.
        showLocationButton.setOnClickListener((view) -> {
            this.dismiss();
            if (listener != null && user != null) {
                listener.onShowLocation(user);
            }
        });

        notFriendLayout = rootView.findViewById(R.id.dialog_searched_user_not_friend_layout);
        addToFriendsButton = rootView.findViewById(R.id.dialog_searched_user_add_to_friends_button);
        addToFriendsButton.setOnClickListener((view) -> {
            this.dismiss();
            if (listener != null && user != null) {
                listener.onAddToFriends(user);
            }
        });

        notFoundLayout = rootView.findViewById(R.id.dialog_searched_user_not_found_layout);
        inviteButton = rootView.findViewById(R.id.dialog_searched_user_invite_button);
        // Invite and get-location pass the query string, not a user. Their layout is shown only
        // when no user was found.
        inviteButton.setOnClickListener((view) -> {
            this.dismiss();
            if (listener != null && query != null) {
                listener.onInvite(query);
            }
        });
        getLocationButton = rootView.findViewById(R.id.dialog_searched_user_get_location_button);
        getLocationButton.setOnClickListener((view) -> {
            this.dismiss();
            if (listener != null && query != null) {
                listener.onGetLocation(query);
            }
        });

        // Must come after the lookups above, because fillViews writes to these views.
        fillViews();
    }

    /**
     * Called from the show listener. It forces the Material bottom-sheet container into the
     * expanded state so the sheet opens at full height.
     */
    private static void expandSheet(DialogInterface dialog) {
        BottomSheetBehavior.from(((BottomSheetDialog) dialog).findViewById(
                com.google.android.material.R.id.design_bottom_sheet)).setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /*
     * setters
     * */
    public void setListener(SearchedUserListener listener) {
        this.listener = listener;
    }

    /**
     * Must be called before the view is created. fillViews reads these fields only once, from
     * initViews.
     */
    public void setUser(User user, String query) {
        this.user = user;
        this.query = query;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(d -> expandSheet(d));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_searched_user, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Removes the default background of the sheet container that holds the inflated layout.
        View parentView = (View)rootView.getParent();
        parentView.setBackgroundColor(Color.TRANSPARENT);
    }



    public interface SearchedUserListener {
        /**
         * The String parameters receive the searched query as it was entered.
         */
        void onInvite(String emailOrPhone);
        void onShowLocation(User user);
        void onGetLocation(String emailOrPhone);
        void onAddToFriends(User user);
    }
}
