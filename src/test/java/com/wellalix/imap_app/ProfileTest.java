/*
 * Runs the profile tab and the settings screens reached from it, each test signing in or
 * registering through the repositories before opening the profile. Dialogs are found by their tags
 * through press, and results are checked in the interface, in SavedData, the navigation back
 * stack, and repository reads. Server refusals are caused by removing the account through the
 * repository first, so the next request fails with the server's error.
 */
package com.wellalix.imap_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.wellalix.imap_app.data.preferences.SavedData;
import com.wellalix.imap_app.presentation.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

import app.dialog.ChangePasswordDialog;
import app.dialog.DeletePlaceDialog;
import app.dialog.LogoutDialogFragment;
import app.dialog.RemoveAccountDialog;
import app.repository.AppRepository;
import app.repository.Resource;

/**
 * The profile tab and its settings screens, signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTest {
    /**
     * Fails with a null pointer if the view is not in the current layout.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The dialog type is inferred from the caller; the button is clicked only after the tagged
     * dialog has been found.
     */
    private <T extends DialogFragment> void press(String tag, int button) {
        T dialog = StandIn.awaitFragment(activity, tag);
        dialog.getView().findViewById(button).performClick();
    }

    @Test
    public void theProfileShowsTheUserAndItsBottomBarReachesMessages() {
        StandIn.signIn("Xenia");
        toProfile();
        assertEquals("Xenia", ((TextView) activity.findViewById(R.id.fragment_profile_account_name_text_view)).getText().toString());
        assertEquals(activity.getString(R.string.fragment_profile_no_subscription),
                ((TextView) activity.findViewById(R.id.fragment_profile_subscription_status_text_view)).getText().toString());
        // The assertion ties the literal to the bottom bar's messages view id, so the click by
        // number reaches that view.
        assertEquals(2131363347, R.id.fragment_bottom_nav_notifications_view);
        click(2131363347);
        StandIn.shows(activity, R.id.fragment_notifications);
    }

    @Test
    public void logOutClearsTheProfileAndTheBackStack() {
        StandIn.signIn("Yana");
        toProfile();
        click(R.id.fragment_profile_log_out_card_view);
        press(LogoutDialogFragment.TAG, R.id.dialog_logout_logout_button);
        // Logging out lands on the privacy policy step, clears the saved profile id, and leaves no
        // earlier back stack entry.
        StandIn.shows(activity, R.id.fragment_privacy_policy_step);
        assertNull(SavedData.getProfileId());
        assertNull(Navigation.findNavController(activity, R.id.activity_main_nav_host_fragment).getPreviousBackStackEntry());
    }

    @Test
    public void accountSettingsSaveTheNameAndStatusButNotAnEmptyName() {
        StandIn.signIn("Zoya");
        toProfile();
        click(R.id.fragment_profile_account_settings_card_view);
        StandIn.shows(activity, R.id.fragment_account_settings);
        // The name field fills after the user loads; typing before this could be overwritten.
        StandIn.until(() -> "Zoya".equals(((EditText) activity.findViewById(R.id.fragment_profile_account_settings_name_edit_text)).getText().toString()));

        // An empty name must not save; after the looper drains, the screen is still account
        // settings.
        type(R.id.fragment_profile_account_settings_name_edit_text, "");
        click(R.id.fragment_profile_account_settings_save_button);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.fragment_account_settings, StandIn.destination(activity));

        type(R.id.fragment_profile_account_settings_name_edit_text, "Zoya K.");
        type(R.id.fragment_profile_account_settings_status_edit_text, "On holiday");
        click(R.id.fragment_profile_account_settings_save_button);
        StandIn.shows(activity, R.id.fragment_profile);
        StandIn.until(() -> "Zoya K.".equals(((TextView) activity.findViewById(R.id.fragment_profile_account_name_text_view)).getText().toString()));
        // Reads the user back from the repository so the status is checked as stored, not only as
        // shown.
        model.User saved = StandIn.await(AppRepository.getInstance().getUserRepository().getUser(),
                resource -> resource.status == Resource.ResourceStatus.SUCCESS).data;
        assertEquals("On holiday", saved.getStatus());
    }

    @Test
    public void aChangedPasswordSignsInAndAServerErrorShowsItsMessage() {
        String email = UUID.randomUUID() + "@mail.test";
        // Registered by email with a known password so the changed password can be tried
        // afterwards.
        StandIn.await(AppRepository.getInstance().getAuthRepository().registerByEmail("Alla", email, "secret"),
                resource -> resource.status != Resource.ResourceStatus.LOADING);
        toProfile();
        click(R.id.fragment_profile_account_settings_card_view);
        StandIn.shows(activity, R.id.fragment_account_settings);
        StandIn.until(() -> ((EditText) activity.findViewById(R.id.fragment_profile_account_settings_name_edit_text)).getText().length() > 0);

        click(R.id.fragment_profile_account_settings_change_password_button);
        ChangePasswordDialog dialog = StandIn.awaitFragment(activity, ChangePasswordDialog.TAG);
        ((EditText) dialog.getView().findViewById(R.id.dialog_change_password_new_password_edit_text)).setText("better-secret");
        ((EditText) dialog.getView().findViewById(R.id.dialog_change_password_new_password_repeat_edit_text)).setText("better-secret");
        dialog.getView().findViewById(R.id.dialog_change_password_confirm_button).performClick();
        StandIn.showsText(activity, activity.getString(R.string.fragment_profile_account_settings_password_changed));
        // Signing in with the new password must succeed; the resource message becomes the
        // assertion text if it does not.
        Resource signIn = StandIn.await(AppRepository.getInstance().getAuthRepository().authByEmail(email, "better-secret"),
                resource -> resource.status != Resource.ResourceStatus.LOADING);
        assertEquals(signIn.message, Resource.ResourceStatus.SUCCESS, signIn.status);

        // The account is removed meanwhile, as from another device: the server refuses the next save.
        StandIn.await(AppRepository.getInstance().getUserRepository().removeAccount(),
                resource -> resource.status != Resource.ResourceStatus.LOADING);
        type(R.id.fragment_profile_account_settings_name_edit_text, "Alla B.");
        click(R.id.fragment_profile_account_settings_save_button);
        // The error string wraps the server's message, and the screen stays open.
        StandIn.showsText(activity, activity.getString(R.string.fragment_profile_account_settings_update_error, "bad sign"));
        assertEquals(R.id.fragment_account_settings, StandIn.destination(activity));
    }

    @Test
    public void aRemovedAccountIsGoneAndTheAppStartsOver() {
        String email = UUID.randomUUID() + "@mail.test";
        StandIn.await(AppRepository.getInstance().getAuthRepository().registerByEmail("Bella", email, "secret"),
                resource -> resource.status != Resource.ResourceStatus.LOADING);
        toProfile();
        click(R.id.fragment_profile_account_settings_card_view);
        StandIn.shows(activity, R.id.fragment_account_settings);
        StandIn.until(() -> ((EditText) activity.findViewById(R.id.fragment_profile_account_settings_name_edit_text)).getText().length() > 0);
        click(R.id.fragment_profile_account_settings_remove_account_button);
        press(RemoveAccountDialog.TAG, R.id.dialog_remove_account_remove_button);
        StandIn.shows(activity, R.id.fragment_privacy_policy_step);
        assertNull(SavedData.getProfileId());
        // After removal, the email is no longer known to the server.
        assertEquals(Boolean.FALSE, StandIn.await(AppRepository.getInstance().getAuthRepository().checkIsEmailExist(email),
                resource -> resource.status != Resource.ResourceStatus.LOADING).data);
    }

    @Test
    public void trackingSettingsKeepWhichFriendsSeeTheUser() {
        String me = StandIn.signIn("Galina");
        String friend = server.addUser("Denis", UUID.randomUUID() + "@mail.test", null);
        server.befriend(me, friend);
        toProfile();
        click(R.id.fragment_profile_tracking_settings_card_view);
        StandIn.shows(activity, R.id.fragment_tracking_settings);
        RecyclerView friends = activity.findViewById(R.id.fragment_profile_tracking_settings_friends_recycler_view);
        StandIn.until(() -> friends.getAdapter() != null && friends.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        // A new friend starts selected, so the mark is visible; clicking the row hides it.
        View mark = friends.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_tracking_friend_selected_image_image);
        assertEquals(View.VISIBLE, mark.getVisibility());

        friends.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(View.GONE, mark.getVisibility());
        click(R.id.fragment_profile_tracking_settings_save_button);
        // Saving returns to the profile, and opening the screen again must show the friend still
        // unselected.
        StandIn.shows(activity, R.id.fragment_profile);

        click(R.id.fragment_profile_tracking_settings_card_view);
        StandIn.shows(activity, R.id.fragment_tracking_settings);
        RecyclerView again = activity.findViewById(R.id.fragment_profile_tracking_settings_friends_recycler_view);
        StandIn.until(() -> again.getAdapter() != null && again.getAdapter().getItemCount() == 1);
        // Draining the looper lays out the new list before its holder is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, again.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.item_tracking_friend_selected_image_image).getVisibility());
    }

    @Test
    public void aSwipedPlaceIsDeletedByDeleteAndKeptByCancel() {
        String me = StandIn.signIn("Irina");
        server.addPlace(me, "Home", 55.7, 37.6, 300);
        server.addPlace(me, "Work", 55.8, 37.5, 400);
        toProfile();
        click(R.id.fragment_profile_places_card_view);
        StandIn.shows(activity, R.id.fragment_profile_places);
        RecyclerView places = activity.findViewById(R.id.fragment_profile_places_recycler_view);
        // Two places give three rows; position 1 is the first place.
        StandIn.until(() -> places.getAdapter() != null && places.getAdapter().getItemCount() == 3);
        shadowOf(Looper.getMainLooper()).idle();

        StandIn.swipe(places, 1);
        // Cancel keeps all three rows.
        press(DeletePlaceDialog.TAG, R.id.dialog_delete_place_cancel_button);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, places.getAdapter().getItemCount());

        StandIn.swipe(places, 1);
        // Waits for the dialog opened by this swipe to be added before pressing Delete.
        StandIn.until(() -> StandIn.find(activity, DeletePlaceDialog.TAG) != null && StandIn.find(activity, DeletePlaceDialog.TAG).isAdded());
        press(DeletePlaceDialog.TAG, R.id.dialog_delete_place_delete_button);
        StandIn.until(() -> places.getAdapter().getItemCount() == 2);
        // The list drops to two rows and the repository returns one place.
        assertEquals(1, StandIn.await(AppRepository.getInstance().getPlaceRepository().getPlaces(),
                resource -> resource.status == Resource.ResourceStatus.SUCCESS).data.size());
    }
}
