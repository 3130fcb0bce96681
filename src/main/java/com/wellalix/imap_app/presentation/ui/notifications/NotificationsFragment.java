/*
 * Shows the list of conversations with loading placeholders, pull-to-refresh, an empty state and
 * swipe-to-delete. Dialogs come from the ViewModel as Resource results, and onGetDialogs picks the
 * view state by status. On success it builds a new adapter, wires row clicks to navigation and
 * attaches the swipe handling. A swipe opens a confirmation dialog; confirming asks the ViewModel
 * to remove the dialog, and the row is dropped only when that succeeds.
 */
package com.wellalix.imap_app.presentation.ui.notifications;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.wellalix.imap_app.R;
import com.wellalix.imap_app.presentation.ui._base.BaseFragment;
import com.wellalix.imap_app.presentation.views.bottom_navigation.BottomNavAction;
import com.wellalix.imap_app.presentation.views.bottom_navigation.BottomNavFragment;
import com.wellalix.imap_app.presentation.views.swipe_delete.SwipeCallback;

import java.util.List;

import app.dialog.DeleteNotificationsDialog;

import app.placeholder.PlaceholderBinder;
import app.placeholder.PlaceholderList;

import app.repository.Resource;

import messages.Dialog;

@BottomNavFragment(
        layoutResId = R.layout.view_bottom_nav_notifications_scene
)
public class NotificationsFragment extends BaseFragment {

    public static final String TAG = NotificationsFragment.class.getName();

    private View mView;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Describes the placeholder rows for this list: ten vertical copies of
     * item_notification_placeholder, listing the name and last-message view ids.
     */
    @PlaceholderList(
            orientation = RecyclerView.VERTICAL,
            placeholderCount = 10,
            placeholderLayoutResId = R.layout.item_notification_placeholder,
            placeholderLayoutViewIds = {
                    R.id.item_notification_user_name_text_view,
                    R.id.item_notification_last_message_text_view
            }
    )
    private RecyclerView mNotificationsRecyclerView;

    private ConstraintLayout mNoNotificationsLayout;
    private Button mAddFriendButton;

    private NotificationAdapter mNotificationAdapter;

    private NotificationsViewModel mViewModel;

    /**
     * Built with this fragment in initViews; start is called on LOADING, and stop on SUCCESS and
     * EMPTY.
     */
    private PlaceholderBinder mPrettyLoad;

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        mView = inflater.inflate(R.layout.fragment_notifications, container, false);

        initViews();

        // Created after initViews; the refresh listener set there reads mViewModel only when it
        // fires, so it sees the ViewModel made here.
        mViewModel = new ViewModelProvider(this).get(NotificationsViewModel.class);

        mViewModel
                .getDialogs()
                .observe(getViewLifecycleOwner(), this::onGetDialogs);

        return mView;
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    /**
     * Each of these methods is tagged with the id of the bottom bar element whose click it
     * handles, and moves to another screen by a navigation action.
     */
    @BottomNavAction(elementId = R.id.fragment_notifications_contascts_button)
    public void onContactsClick() {
        getNavigation().navigate(R.id.action_fragment_notifications_to_fragment_contacts);
    }

    @BottomNavAction(elementId = R.id.fragment_notifications_map_button)
    public void onMapClick() {
        getNavigation().navigate(R.id.action_fragment_notifications_to_fragment_map);
    }

    @BottomNavAction(elementId = R.id.fragment_notifications_user_photo_image_view)
    public void onProfileClick() {
        getNavigation().navigate(R.id.action_fragment_notifications_to_fragment_profile);
    }

    // Binding functions
    private void initViews() {
        mSwipeRefreshLayout = mView.findViewById(R.id.fragment_notifications_swipe_refresh_layout);
        // A pull asks the ViewModel for the dialogs again and observes the result with the same
        // callback, which turns the spinner off.
        mSwipeRefreshLayout.setOnRefreshListener(() -> mViewModel
                .getDialogs()
                .observe(getViewLifecycleOwner(), this::onGetDialogs)
        );

        mNotificationsRecyclerView = mView.findViewById(R.id.fragment_notifications_recycler_view);
        mNotificationsRecyclerView.setLayoutManager(new LinearLayoutManager(
                getContext(), RecyclerView.VERTICAL, false
        ));

        mNoNotificationsLayout = mView.findViewById(R.id.fragment_notifications_empty_list_layout);
        mAddFriendButton = mView.findViewById(R.id.fragment_notifications_add_a_friend_button);

        // The loading look uses the rounded_filled_inactive drawable and moves between the
        // loading_start and loading_end colors.
        mPrettyLoad = new PlaceholderBinder.PlaceholderBinderBuilder(getContext(), this)
                .setDrawableResId(R.drawable.rounded_filled_inactive)
                .setRepeatAndDuration(0, 1000L)
                .setColors(R.color.loading_start, R.color.loading_end)
                .build();
    }

    private void onGetDialogs(Resource<List<Dialog>> resource) {
        // The refresh spinner is turned off for every status, LOADING included; an ERROR result
        // changes nothing else on screen.
        mSwipeRefreshLayout.setRefreshing(false);
        if (resource.status == Resource.ResourceStatus.SUCCESS) {
            mPrettyLoad.stop();
            // Each success makes a new adapter over a copy of the data, replacing the old adapter
            // and its listener.
            mNotificationAdapter = new NotificationAdapter(resource.data);
            mNotificationAdapter.setActionsListener(new NotificationAdapter.ActionsListener() {
                @Override
                public void showNotification(Dialog dialog) {
                    Bundle bundle = new Bundle();
                    // BUNDLE_USER_ID is the key NotificationDetailsFragment reads; without it,
                    // that screen navigates back at once.
                    bundle.putString("BUNDLE_USER_ID", dialog.getUserId());
                    getNavigation().navigate(
                            R.id.action_fragment_notifications_to_fragment_notification_details,
                            bundle
                    );
                }

                @Override
                public void showUser(String userId) {
                    Bundle bundle = new Bundle();
                    bundle.putString("BUNDLE_USER_ID", userId);
                    // Goes straight to the map destination by its id, carrying the user id under
                    // the same key.
                    getNavigation().navigate(R.id.fragment_map, bundle);
                }
            });
            mNotificationsRecyclerView.setAdapter(mNotificationAdapter);

            // The callback receives the swiped dialog and opens the delete confirmation.
            // mNotificationAdapter is read when the swipe happens, so it is the adapter on screen
            // at that moment.
            SwipeCallback<Dialog> swipeCallback = new SwipeCallback<>(
                    getContext(), dialog -> showDeleteDialogDialog(
                    dialog,
                    mNotificationAdapter
            )
            );

            new ItemTouchHelper(swipeCallback)
                    .attachToRecyclerView(mNotificationsRecyclerView);

            // Shows the list and hides the empty-state layout, undoing an earlier EMPTY result.
            mNotificationsRecyclerView.setVisibility(View.VISIBLE);
            mNoNotificationsLayout.setVisibility(View.GONE);


        } else if (resource.status == Resource.ResourceStatus.EMPTY) {
            mPrettyLoad.stop();
            mNotificationsRecyclerView.setVisibility(View.GONE);
            mNoNotificationsLayout.setVisibility(View.VISIBLE);
            // The add-friend button gets its handler only when the empty layout is shown, and it
            // leads to user search.
            mAddFriendButton.setOnClickListener(
                    v -> getNavigation()
                            .navigate(R.id.action_fragment_notifications_to_fragment_search_user));

        } else if (resource.status == Resource.ResourceStatus.LOADING) {
            mPrettyLoad.start();
        }
    }

    private void showDeleteDialogDialog(
            Dialog dialog,
            NotificationAdapter adapter
    ) {
        DeleteNotificationsDialog deleteNotificationsDialog = new DeleteNotificationsDialog();
        deleteNotificationsDialog.setDescription(dialog.getUserName());
        deleteNotificationsDialog.setListener(new DeleteNotificationsDialog.DeleteNotificationsListener() {
            // SUCCESS removes the row from the adapter, and ERROR redraws the list so the swiped
            // row returns. LOADING and any other status are ignored, so the row stays swiped while
            // the removal runs.
            private static void handleDeleteResult(
                    NotificationAdapter adapter,
                    Dialog dialog,
                    Resource resource
            ) {
                if (resource.status == Resource.ResourceStatus.SUCCESS) {
                    adapter.remove(dialog);
                } else if (resource.status == Resource.ResourceStatus.ERROR) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancel() {
                // Cancelling deletes nothing; redrawing the list brings the swiped row back into
                // place.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onDelete() {
                // The dialog is removed by the other user's id, and the result is observed with
                // the view lifecycle.
                mViewModel
                        .removeDialog(dialog.getUserId())
                        .observe(
                                getViewLifecycleOwner(),
                                resource -> handleDeleteResult(adapter, dialog, resource)
                        );
            }
        });
        // Shown through the child fragment manager, so the dialog belongs to this fragment.
        deleteNotificationsDialog.show(
                getChildFragmentManager(),
                DeleteNotificationsDialog.TAG
        );
    }

}
