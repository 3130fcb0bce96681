/*
 * Exercises the contacts tab against the fake server. withFriendsAndRequests seeds a friend with a
 * position, an incoming and an outgoing request, and an app user whose phone also appears in the
 * phone book, then registers PhoneBook as the contacts provider. Tests open the tab, poll each
 * RecyclerView until its names match, and drive rows and dialogs by clicking views and awaiting
 * dialog fragments by tag. Permission prompts are answered by calling onRequestPermissionsResult
 * directly with a granted or denied result. The last test binds AppFriendAdapter by hand to check
 * that a recycled row takes clicks only on its icon.
 */
package com.wellalix.imap_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.wellalix.imap_app.presentation.ui.contacts.AppFriendAdapter;
import com.wellalix.imap_app.presentation.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.UUID;

import app.dialog.ActionsDialog;
import app.dialog.CancelOutgoingRequestDialog;
import app.dialog.DeleteFriendDialog;
import app.dialog.NeedSubscriptionDialog;
import dialog.ContactsPermissionDialog;

/**
 * The contacts tab, signed in with friends, requests both ways and the phone's contacts.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends AppTest {
    /**
     * Ids of the seeded users, filled in by withFriendsAndRequests; tests that skip it leave them
     * null.
     */
    private String me, friend, asking, asked, contactInApp;
    /**
     * Adds up to 99999998 to 9100000000, giving ten digits after +7 in the 91 range; strangerPhone
     * stays in the 92 range, so the two numbers can never be equal.
     */
    private final String contactPhone = "+7" + (9100000000L + (long) (Math.random() * 99999999));
    private final String strangerPhone = "+7" + (9200000000L + (long) (Math.random() * 99999999));

    /** The phone's contacts, as the contacts app serves them. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Static so the test can set the rows before the provider is registered; every query reads
         * the current value.
         */
        static String[] numbers = {};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Projection, selection and sort are ignored: each query returns a single NUMBER
            // column with one row per entry in numbers.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            for (String number : numbers) cursor.addRow(new Object[]{number});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private void withFriendsAndRequests() {
        me = StandIn.signIn("Kira");
        friend = server.addUser("Lev", UUID.randomUUID() + "@mail.test", null);
        server.befriend(me, friend);
        server.addPosition(friend, 55.75, 37.61, System.currentTimeMillis() / 1000, "50");
        asking = server.addUser("Masha", UUID.randomUUID() + "@mail.test", null);
        server.ask(asking, me);
        asked = server.addUser("Nina", UUID.randomUUID() + "@mail.test", null);
        server.ask(me, asked);
        contactInApp = server.addUser("Oleg", null, contactPhone);
        // The in-app contact's number is stored in the phone book with a space after +7, while the
        // user was added without it, so the app has to match the two forms; the stranger's number
        // is stored unchanged.
        PhoneBook.numbers = new String[]{contactPhone.substring(0, 2) + " " + contactPhone.substring(2), strangerPhone};
        // Registering under ContactsContract.AUTHORITY routes the app's contact queries to
        // PhoneBook.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    private void toContacts() {
        toTab(R.id.action_contacts, R.id.fragment_contacts);
    }

    private RecyclerView list(int id) {
        return activity.findViewById(id);
    }

    /** The names in a list, its title row left out. */
    private String names(int id) {
        RecyclerView list = list(id);
        // Running the main looper first lets pending adapter updates and layout finish before
        // holders are read.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder names = new StringBuilder();
        // Starts at 1 because position 0 is the title row; a list with a title and two people
        // yields "A,B", and a missing adapter or a title-only list yields "".
        for (int i = 1; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            names.append(names.length() == 0 ? "" : ",")
                    .append(((TextView) holder.itemView.findViewById(R.id.item_app_friend_name_text_view)).getText());
        }
        return names.toString();
    }

    private void showsNames(int id, String names) {
        // Polls until the joined names match exactly, so both order and separators count.
        StandIn.until(() -> names.equals(names(id)));
    }

    private void pressInRow(int list, int position, int view) {
        // Positions count the title row, so 1 is the first person in the list.
        list(list).findViewHolderForAdapterPosition(position).itemView.findViewById(view).performClick();
    }

    private void press(String tag, int button) {
        // Waits until the fragment with that tag is attached, then clicks the given button in its
        // view.
        DialogFragment dialog = StandIn.awaitFragment(activity, tag);
        dialog.getView().findViewById(button).performClick();
    }

    @Test
    public void theListsFillFromTheServerAndThePhonesContactsOnceAllowed() {
        withFriendsAndRequests();
        toContacts();
        showsNames(R.id.fragment_contacts_app_incoming_friends_recycler_view, "Masha");
        showsNames(R.id.fragment_contacts_app_outgoing_friends_recycler_view, "Nina");
        showsNames(R.id.fragment_contacts_app_friends_recycler_view, "Lev");
        // Before the permission is granted, no phone contact is matched to an app user.
        assertEquals("", names(R.id.fragment_contacts_app_contacts_recycler_view));

        // The empty phone-contacts list offers to read them: the app explains, then the system asks.
        pressInRow(R.id.fragment_contacts_local_contacts_recycler_view, 0, R.id.item_app_friend_empty_list_action_button);
        press(ContactsPermissionDialog.TAG, R.id.dialog_contacts_permission_allow_button);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions[0]);
        // The shadow grant comes before the callback, so later permission checks agree with the
        // granted result.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        showsNames(R.id.fragment_contacts_app_contacts_recycler_view, "Oleg");
        // Once allowed, the matched contact moves to the in-app list and only the unmatched number
        // stays among the phone contacts.
        showsNames(R.id.fragment_contacts_local_contacts_recycler_view, strangerPhone);
        showsNames(R.id.fragment_contacts_app_friends_recycler_view, "Lev");
    }

    @Test
    public void aRefusedPermissionLeavesThePhonesContactsOut() {
        withFriendsAndRequests();
        toContacts();
        showsNames(R.id.fragment_contacts_app_friends_recycler_view, "Lev");
        pressInRow(R.id.fragment_contacts_local_contacts_recycler_view, 0, R.id.item_app_friend_empty_list_action_button);
        press(ContactsPermissionDialog.TAG, R.id.dialog_contacts_permission_allow_button);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Denied without any grant, so the phone list keeps only its single row at position 0 and
        // nothing is matched.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list(R.id.fragment_contacts_local_contacts_recycler_view).getAdapter().getItemCount());
        assertEquals("", names(R.id.fragment_contacts_app_contacts_recycler_view));
    }

    @Test
    public void withoutFriendsOrContactsTheEmptyStateShows() {
        StandIn.signIn("Pyotr");
        toContacts();
        StandIn.until(() -> activity.findViewById(R.id.fragment_contacts_empty_list_layout).getVisibility() == View.VISIBLE);
        // With no friends or contacts, the empty layout replaces the refreshable list.
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_contacts_swipe_refresh_layout).getVisibility());
    }

    @Test
    public void requestsAreAcceptedAndCancelledAndAFriendIsDeletedBySwiping() {
        withFriendsAndRequests();
        toContacts();
        showsNames(R.id.fragment_contacts_app_incoming_friends_recycler_view, "Masha");

        // Tapping the icon on an incoming row accepts it: the requester joins the friends list
        // after the existing friend and the incoming list empties.
        pressInRow(R.id.fragment_contacts_app_incoming_friends_recycler_view, 1, R.id.item_app_friend_action_image_view);
        showsNames(R.id.fragment_contacts_app_friends_recycler_view, "Lev,Masha");
        assertEquals("", names(R.id.fragment_contacts_app_incoming_friends_recycler_view));

        pressInRow(R.id.fragment_contacts_app_outgoing_friends_recycler_view, 1, R.id.item_app_friend_action_image_view);
        // Cancelling an outgoing request goes through a confirmation dialog first.
        press(CancelOutgoingRequestDialog.TAG, R.id.dialog_cancel_outgoing_friend_request_confirm_button);
        StandIn.until(() -> "".equals(names(R.id.fragment_contacts_app_outgoing_friends_recycler_view)));

        // Swiping the first friend row opens the delete dialog, whose text is built from the
        // friend's name.
        StandIn.swipe(list(R.id.fragment_contacts_app_friends_recycler_view), 1);
        DialogFragment dialog = StandIn.awaitFragment(activity, DeleteFriendDialog.TAG);
        assertTrue(StandIn.showsText(dialog.getView(), activity.getString(R.string.dialog_delete_friend_description, "Lev")));
        dialog.getView().findViewById(R.id.dialog_delete_friend_delete_button).performClick();
        showsNames(R.id.fragment_contacts_app_friends_recycler_view, "Masha");
    }

    @Test
    public void aFriendOpensOnTheMap() {
        withFriendsAndRequests();
        toContacts();
        showsNames(R.id.fragment_contacts_app_friends_recycler_view, "Lev");
        // Tapping the whole friend row, not its icon, moves to the map with that friend's name in
        // the bottom sheet.
        list(R.id.fragment_contacts_app_friends_recycler_view).findViewHolderForAdapterPosition(1).itemView.performClick();
        StandIn.shows(activity, R.id.fragment_map);
        StandIn.until(() -> "Lev".equals(((TextView) activity.findViewById(R.id.bottom_sheet_user_name_text_view)).getText().toString()));
    }

    @Test
    public void aContactOutsideTheAppIsInvitedBySmsAndItsLocationNeedsASubscription() {
        withFriendsAndRequests();
        // Granted before the tab opens, so the phone contacts load without the explanation dialog.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        toContacts();
        showsNames(R.id.fragment_contacts_local_contacts_recycler_view, strangerPhone);

        list(R.id.fragment_contacts_local_contacts_recycler_view).findViewHolderForAdapterPosition(1).itemView.performClick();
        press(ActionsDialog.TAG, R.id.dialog_actions_with_selected_contact_invite_button);
        // peek waits without consuming; the following get then takes the SMS intent off the queue.
        StandIn.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:" + strangerPhone, sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains("/i/" + me));
        // The server outbox also records an invite entry for the stranger's number that carries
        // the signed-in user's id.
        assertTrue(server.getOutbox().contains("invite:" + strangerPhone + ":https://api.service.example/i/" + me));

        list(R.id.fragment_contacts_local_contacts_recycler_view).findViewHolderForAdapterPosition(1).itemView.performClick();
        // Asking for a non-user's location shows the subscription dialog; choosing not now keeps
        // the contacts screen and starts no activity.
        press(ActionsDialog.TAG, R.id.dialog_actions_with_selected_contact_get_location_button);
        press(NeedSubscriptionDialog.TAG, R.id.dialog_need_subscription_not_now_button);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.fragment_contacts, StandIn.destination(activity));
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void aRowThatShowedAFriendAndThenARequestIsTappedOnlyOnItsIcon() {
        // Users are built directly with no server; the friend has coordinates and the request has
        // none.
        model.User friend = new model.User("1", "Nick", null, null, null, 55.75, 37.61, true);
        friend.setFriendStatus(model.FriendStatus.FRIEND);
        model.User request = new model.User("2", "Olga", null, null, null, null, null, false);
        request.setFriendStatus(model.FriendStatus.INCOMING_REQUEST);
        // Adapter positions 1 and 2 hold the friend and the request, since position 0 is the
        // title.
        AppFriendAdapter adapter = new AppFriendAdapter(R.string.fragment_contacts_app_friends_title, false, java.util.Arrays.asList(friend, request));
        java.util.List<model.User> tapped = new java.util.ArrayList<>();
        adapter.setOnItemClickListener(tapped::add);
        RecyclerView parent = new RecyclerView(new android.view.ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        parent.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(parent.getContext()));

        // One holder, recycled from the friend's row to the request's.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        adapter.onBindViewHolder(row, 1);
        adapter.onBindViewHolder(row, 2);
        // After the rebind, a click on the row reports nothing; only the icon click reports the
        // request.
        row.itemView.performClick();
        assertTrue(tapped.isEmpty());
        row.itemView.findViewById(R.id.item_app_friend_action_image_view).performClick();
        assertEquals(java.util.Collections.singletonList(request), tapped);
    }
}
