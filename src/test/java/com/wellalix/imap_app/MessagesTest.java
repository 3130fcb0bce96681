/*
 * Drives the messages tab through the running activity, against a test server seeded by
 * withConversations with two senders: one befriended user with a known position who sends two
 * messages, and one stranger who sends one. The tests wait for each list to fill before they read
 * rows, because rows load asynchronously. They check the conversation list, opening a
 * conversation, jumping to the map from a sender's photo, swipe-to-delete with its confirmation
 * dialog, the empty state, and the rollback after the server refuses a deletion.
 */
package com.wellalix.imap_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.wellalix.imap_app.presentation.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import app.dialog.DeleteNotificationsDialog;
import app.repository.AppRepository;
import app.repository.Resource;

/**
 * The messages tab and a conversation, signed in with conversations that other users started.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends AppTest {
    /**
     * Ids returned by sign-in and by the server, set by withConversations; a test that skips it
     * leaves both null.
     */
    private String me;
    private String dora;

    /**
     * Switches to the messages tab and returns its list; the list can still be empty or have no
     * adapter, so callers wait on the adapter before reading rows.
     */
    private RecyclerView toMessages() {
        toTab(R.id.action_notifications, R.id.fragment_notifications);
        return activity.findViewById(R.id.fragment_notifications_recycler_view);
    }

    /**
     * Three messages from two senders give two conversations, so the tests wait for an item count
     * of 2, not 3.
     */
    private void withConversations() {
        me = StandIn.signIn("Vera");
        dora = server.addUser("Dora", UUID.randomUUID() + "@mail.test", null);
        String egor = server.addUser("Egor", UUID.randomUUID() + "@mail.test", null);
        server.befriend(me, dora);
        // The timestamp is in seconds, from milliseconds divided by 1000; the position lets the
        // map show this sender when the photo is tapped.
        server.addPosition(dora, 55.75, 37.61, System.currentTimeMillis() / 1000, "70");
        server.sendMessage(dora, me, "Where are you?");
        server.sendMessage(dora, me, "Call me");
        // The stranger is never befriended, so the list shows conversations from non-friends as
        // well.
        server.sendMessage(egor, me, "Hi");
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so this
     * throws unless the row is on screen.
     */
    private static TextView text(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void conversationsAreListedAndOneOpensWithItsNewestMessageLast() {
        withConversations();
        RecyclerView list = toMessages();
        // Row reads below need a bound adapter with both conversations; checking only the count
        // could fail on a null adapter.
        StandIn.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("Dora", text(list, 0, R.id.item_notification_user_name_text_view).getText().toString());
        // Row 0 is the befriended sender, and the preview shows the later of their two messages.
        assertEquals("Call me", text(list, 0, R.id.item_notification_last_message_text_view).getText().toString());

        // Clicking the row opens the conversation screen for that sender.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        StandIn.shows(activity, R.id.fragment_notification_details);
        RecyclerView messages = activity.findViewById(R.id.fragment_notification_details_recycler_view);
        // Two messages from this sender, so the details list holds 2 items, and index 1 is the
        // newest.
        StandIn.until(() -> messages.getAdapter() != null && messages.getAdapter().getItemCount() == 2);
        assertEquals("Dora", ((TextView) activity.findViewById(R.id.fragment_notification_details_title_text_view)).getText().toString());
        // Draining the main looper lets the recycler lay out its rows, so the holder at position 1
        // exists.
        shadowOf(Looper.getMainLooper()).idle();
        TextView last = messages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_details_text_text_view);
        assertEquals("Call me", last.getText().toString());

        // The back arrow must return to the conversation list.
        activity.findViewById(R.id.fragment_notification_details_back_image_view).performClick();
        StandIn.shows(activity, R.id.fragment_notifications);
    }

    @Test
    public void theSendersPhotoOpensTheMapOnThatPerson() {
        withConversations();
        RecyclerView list = toMessages();
        StandIn.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Only the photo view is clicked, not the whole row, so this reaches the map, not the
        // conversation.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_notification_user_photo_image_view).performClick();
        StandIn.shows(activity, R.id.fragment_map);
        StandIn.until(() -> "Dora".equals(((TextView) activity.findViewById(R.id.bottom_sheet_user_name_text_view)).getText().toString()));
    }


    @Test
    public void aSwipedConversationIsDeletedOnlyWhenTheDialogSaysDelete() {
        withConversations();
        RecyclerView list = toMessages();
        StandIn.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        // The swipe does not delete by itself; it opens the confirmation dialog, found by its tag.
        StandIn.swipe(list, 0);
        DialogFragment dialog = StandIn.awaitFragment(activity, DeleteNotificationsDialog.TAG);
        // The dialog text is built from the string resource with the sender's name filled in.
        assertTrue(StandIn.showsText(dialog.getView(), activity.getString(R.string.dialog_delete_notifications_description, "Dora")));
        dialog.getView().findViewById(R.id.dialog_delete_notifications_cancel_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After Cancel and a drained looper, the count is still 2, so the swiped row is back.
        assertEquals(2, list.getAdapter().getItemCount());

        StandIn.swipe(list, 0);
        // The dialog is looked up again by tag and must be added, so the click reaches the dialog
        // opened by this swipe and not the one just cancelled.
        StandIn.until(() -> StandIn.find(activity, DeleteNotificationsDialog.TAG) != null
                && StandIn.find(activity, DeleteNotificationsDialog.TAG).isAdded());
        ((DialogFragment) StandIn.find(activity, DeleteNotificationsDialog.TAG)).getView()
                .findViewById(R.id.dialog_delete_notifications_delete_button).performClick();
        // One conversation remains, and row 0 is now the stranger's.
        StandIn.until(() -> list.getAdapter().getItemCount() == 1);
        StandIn.until(() -> "Egor".equals(text(list, 0, R.id.item_notification_user_name_text_view).getText().toString()));

        // The server no longer has the conversation: a new visit lists only the other one.
        list.getAdapter().notifyDataSetChanged();
        // Leaving for the map and coming back makes the screen rebuild its list, which shows what
        // the server still holds.
        activity.findViewById(R.id.fragment_notifications_map_button).performClick();
        StandIn.shows(activity, R.id.fragment_map);
        activity.findViewById(R.id.action_notifications).performClick();
        StandIn.shows(activity, R.id.fragment_notifications);
        // A fresh lookup is needed because the screen built a new list view.
        RecyclerView again = activity.findViewById(R.id.fragment_notifications_recycler_view);
        StandIn.until(() -> again.getAdapter() != null && again.getAdapter().getItemCount() == 1);
    }

    @Test
    public void withoutConversationsTheEmptyStateShows() {
        StandIn.signIn("Wanda");
        toMessages();
        // With no conversations, the empty layout shows instead of the list.
        StandIn.until(() -> activity.findViewById(R.id.fragment_notifications_empty_list_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_notifications_recycler_view).getVisibility());
        // The empty state's button leads to user search.
        activity.findViewById(R.id.fragment_notifications_add_a_friend_button).performClick();
        StandIn.shows(activity, R.id.fragment_search_user);
    }

    @Test
    public void aConversationThatTheServerFailsToDeleteIsShownAgain() {
        withConversations();
        RecyclerView list = toMessages();
        StandIn.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The account is removed meanwhile, as from another device, so the server refuses.
        StandIn.await(AppRepository.getInstance().getUserRepository().removeAccount(),
                resource -> resource.status != Resource.ResourceStatus.LOADING);
        // Set from the observer's callback; an AtomicBoolean is used because the lambda passed to
        // until can only read an effectively final variable.
        AtomicBoolean redrawn = new AtomicBoolean();
        // Registered before the swipe so the redraw that follows the failed deletion is not
        // missed.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                redrawn.set(true);
            }
        });

        StandIn.swipe(list, 0);
        DialogFragment dialog = StandIn.awaitFragment(activity, DeleteNotificationsDialog.TAG);
        dialog.getView().findViewById(R.id.dialog_delete_notifications_delete_button).performClick();
        // The wait ends at the first full data change after the refused delete; the asserts then
        // check that both rows are there with the befriended sender first.
        StandIn.until(redrawn::get);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Dora", text(list, 0, R.id.item_notification_user_name_text_view).getText().toString());
    }
}
