/*
 * Tests user search, reached from the first row of the map's friend list or from the welcome
 * dialog, and the result sheet it opens. The sheet's buttons are checked: add a friend, show a
 * friend on the map, invite someone by email, and ask for a location, which shows the subscription
 * dialog without a request reaching the server's outbox. Invalid phone and email input must show
 * their error messages before a valid search.
 */
package com.wellalix.imap_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.hbb20.CountryCodePicker;
import com.wellalix.imap_app.presentation.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

import app.dialog.NeedSubscriptionDialog;
import app.dialog.SearchedUserDialog;
import app.dialog.WelcomeDialog;

/**
 * User search, reached from the map's "add a friend" row, and what its result sheet offers.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTest {
    /**
     * Row 0 of the map's friend list opens search, and the test waits for that row to be laid out
     * before clicking it.
     */
    private void toSearch() {
        toMap();
        RecyclerView friends = activity.findViewById(R.id.fragment_map_friends_recycler_view);
        StandIn.until(() -> friends.getAdapter() != null && friends.findViewHolderForAdapterPosition(0) != null);
        friends.findViewHolderForAdapterPosition(0).itemView.performClick();
        StandIn.shows(activity, R.id.fragment_search_user);
    }

    /**
     * Clicking the email title switches the form to email input before the address is typed.
     */
    private void searchEmail(String email) {
        activity.findViewById(R.id.fragment_search_user_email_title_text_view).performClick();
        ((EditText) activity.findViewById(R.id.fragment_search_user_email_edit_text)).setText(email);
        activity.findViewById(R.id.fragment_search_user_search_button).performClick();
    }

    private DialogFragment result() {
        return StandIn.awaitFragment(activity, SearchedUserDialog.TAG);
    }

    @Test
    public void aUserFoundByPhoneIsAskedToBeAFriend() {
        String me = StandIn.signIn("Raisa");
        // Phone number: prefix +7, then 9300000000 plus up to 99999998, so always ten digits,
        // which lowers the chance of matching an earlier test's user.
        String phone = "+7" + (9300000000L + (long) (Math.random() * 99999999));
        server.addUser("Semyon", null, phone);
        // A friend is added so the map has one and shows no welcome dialog, which a friendless
        // user gets in the third test.
        server.befriend(me, server.addUser("Taras", UUID.randomUUID() + "@mail.test", null));
        toSearch();
        ((CountryCodePicker) activity.findViewById(R.id.fragment_search_user_country_code_picker)).setCountryForPhoneCode(7);
        ((EditText) activity.findViewById(R.id.fragment_search_user_phone_number_edit_text)).setText("12");
        activity.findViewById(R.id.fragment_search_user_search_button).performClick();
        StandIn.showsText(activity, activity.getString(R.string.fragment_search_user_phone_number_incorrect));

        ((EditText) activity.findViewById(R.id.fragment_search_user_phone_number_edit_text)).setText(phone.substring(2));
        activity.findViewById(R.id.fragment_search_user_search_button).performClick();
        DialogFragment sheet = result();
        assertEquals("Semyon", ((TextView) sheet.getView().findViewById(R.id.dialog_searched_user_title_text_view)).getText().toString());
        sheet.getView().findViewById(R.id.dialog_searched_user_add_to_friends_button).performClick();
        StandIn.showsText(activity, activity.getString(R.string.fragment_search_user_add_to_friends_success, "Semyon"));
    }

    @Test
    public void aFriendFoundByEmailIsShownOnTheMap() {
        String me = StandIn.signIn("Ulyana");
        String email = UUID.randomUUID() + "@mail.test";
        String friend = server.addUser("Vlad", email, null);
        server.befriend(me, friend);
        server.addPosition(friend, 55.7, 37.6, System.currentTimeMillis() / 1000, "90");
        toSearch();
        // A text with no @ is rejected as an email.
        searchEmail("no at sign");
        StandIn.showsText(activity, activity.getString(R.string.fragment_search_user_email_incorrect));
        searchEmail(email);
        // A friend with a position is shown on the map with their name on the bottom sheet.
        result().getView().findViewById(R.id.dialog_searched_user_show_location_button).performClick();
        StandIn.shows(activity, R.id.fragment_map);
        StandIn.until(() -> "Vlad".equals(((TextView) activity.findViewById(R.id.bottom_sheet_user_name_text_view)).getText().toString()));
    }

    @Test
    public void someoneNotFoundIsInvitedByEmailAndTheirLocationNeedsASubscription() {
        String me = StandIn.signIn("Wera");
        String email = UUID.randomUUID() + "@mail.test";
        // Without friends the map welcomes the user and offers the search.
        controller = StandIn.launch();
        activity = controller.get();
        DialogFragment welcome = StandIn.awaitFragment(activity, WelcomeDialog.TAG);
        assertTrue(StandIn.showsText(welcome.getView(), activity.getString(R.string.dialog_welcome_title, "Wera")));
        welcome.getView().findViewById(R.id.dialog_welcome_add_a_friend_button).performClick();
        StandIn.shows(activity, R.id.fragment_search_user);
        searchEmail(email);
        DialogFragment sheet = result();
        // An unknown email gives the not-found sheet, which offers an invitation.
        assertTrue(StandIn.showsText(sheet.getView(), activity.getString(R.string.dialog_searched_user_not_found_description)));
        sheet.getView().findViewById(R.id.dialog_searched_user_invite_button).performClick();
        StandIn.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        // The invitation is a mail intent to the searched address whose text includes a link path
        // ending in the inviter's id.
        assertEquals("mailto:" + email, mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("/i/" + me));

        searchEmail(email);
        // The second search waits for an added sheet before using its location button.
        StandIn.until(() -> StandIn.find(activity, SearchedUserDialog.TAG) != null && StandIn.find(activity, SearchedUserDialog.TAG).isAdded());
        ((DialogFragment) StandIn.find(activity, SearchedUserDialog.TAG)).getView()
                .findViewById(R.id.dialog_searched_user_get_location_button).performClick();
        StandIn.awaitFragment(activity, NeedSubscriptionDialog.TAG);
        // The subscription dialog shows, and no location request appears in the server's outbox.
        assertTrue(server.getOutbox().stream().noneMatch(sent -> sent.startsWith("locationRequest:")));
    }
}
