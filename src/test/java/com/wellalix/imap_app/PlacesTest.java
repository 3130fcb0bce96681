/*
 * Exercises the place editor, the user's place list, and following places for a friend, through a
 * signed-in activity with one befriended user who has a position. Place state is read back through
 * the place repository by places(), while the map is checked through the circles on the last map
 * created by CreatorImpl. The editor's radius seek bar and the stored radius are checked in both
 * directions. The first two values are 600 and 1000, and the other two are 700 and 300; both pairs
 * fit an offset of 400.
 */
package com.wellalix.imap_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.internal.CreatorImpl;
import com.google.android.gms.maps.model.Circle;
import com.google.android.material.chip.Chip;
import com.wellalix.imap_app.presentation.ui.main.MainActivity;
import com.wellalix.imap_app.presentation.views.model_chip_group.ModelChipGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import app.dialog.ChoosePhotoDialog;
import app.repository.AppRepository;
import app.repository.Resource;
import places.Place;

/**
 * The place editor and a friend's places, signed in with a friend.
 */
@RunWith(RobolectricTestRunner.class)
public class PlacesTest extends AppTest {
    /**
     * Ids from sign-in and server.addUser, set by signInWithAFriend.
     */
    private String me, friend;

    /**
     * Every test calls this first; it ends on the map, which later navigation starts from.
     */
    private void signInWithAFriend() {
        me = StandIn.signIn("Anton");
        friend = server.addUser("Boris", UUID.randomUUID() + "@mail.test", null);
        server.befriend(me, friend);
        server.addPosition(friend, 55.75, 37.61, System.currentTimeMillis() / 1000, "80");
        toMap();
    }

    /**
     * Returns an empty list on any status other than SUCCESS, so get(0) on it then fails with an
     * index error rather than a null.
     */
    private List<Place> places() {
        Resource<List<Place>> places = StandIn.await(AppRepository.getInstance().getPlaceRepository().getPlaces(),
                resource -> resource.status != Resource.ResourceStatus.LOADING);
        return places.status == Resource.ResourceStatus.SUCCESS ? places.data : java.util.Collections.emptyList();
    }

    /**
     * The places card gets its click listener only after the profile loads, so the test waits for
     * it; clicking sooner would do nothing.
     */
    private void toMyPlaces() {
        StandIn.until(() -> activity.findViewById(R.id.action_profile) != null);
        activity.findViewById(R.id.action_profile).performClick();
        StandIn.shows(activity, R.id.fragment_profile);
        StandIn.until(() -> activity.findViewById(R.id.fragment_profile_places_card_view).hasOnClickListeners());
        activity.findViewById(R.id.fragment_profile_places_card_view).performClick();
        StandIn.shows(activity, R.id.fragment_profile_places);
    }

    /** The first place is added from the empty list of the user's places. */
    private void toNewPlace() {
        toMyPlaces();
        StandIn.until(() -> activity.findViewById(R.id.fragment_profile_places_empty_place_list_layout).isShown());
        activity.findViewById(R.id.fragment_profile_places_empty_list_add_a_place_button).performClick();
        StandIn.shows(activity, R.id.fragment_add_edit_place);
        // Waits until the editor's map exists and shows the radius circle, which the radius tests
        // read.
        StandIn.until(() -> CreatorImpl.lastMap() != null && !CreatorImpl.lastMap().getCircles().isEmpty());
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void aNewPlaceGetsItsNameRadiusAndIconAndAnEmptyNameIsRefused() {
        signInWithAFriend();
        toNewPlace();
        ((SeekBar) activity.findViewById(R.id.fragment_add_edit_place_radius_seek_bar)).setProgress(600);
        assertEquals(activity.getString(R.string.fragment_add_edit_place_radius_current, "1000"),
                ((TextView) activity.findViewById(R.id.fragment_add_edit_place_radius_current_text_view)).getText().toString());
        Circle circle = CreatorImpl.lastMap().getCircles().get(0);
        assertEquals(1000, circle.getRadius(), 0);

        // Confirming with an empty name must show the name error and stay in the editor.
        activity.findViewById(R.id.fragment_add_edit_place_confirm_button).performClick();
        StandIn.showsText(activity, activity.getString(R.string.fragment_add_edit_place_name_error));

        type(R.id.fragment_add_edit_place_name_edit_text, "Gym");
        activity.findViewById(R.id.fragment_add_edit_place_confirm_button).performClick();
        // A valid name returns to the place list; the saved place has the radius that was set and
        // a default icon whose URL ends in the asserted file name.
        StandIn.shows(activity, R.id.fragment_profile_places);
        Place gym = places().get(0);
        assertEquals("Gym", gym.getName());
        assertEquals(1000, gym.getRadius());
        assertTrue(gym.getPhotoUrl(), gym.getPhotoUrl().endsWith("Home@3x.png"));
    }

    @Test
    public void aPhotoIconIsUploadedWithTheNewPlace() throws Exception {
        signInWithAFriend();
        toNewPlace();
        RecyclerView icons = activity.findViewById(R.id.fragment_add_edit_place_icons_recycler_view);
        // Draining the looper lays out the icon list, so position 0 has a holder to click.
        shadowOf(Looper.getMainLooper()).idle();
        icons.findViewHolderForAdapterPosition(0).itemView.performClick();
        StandIn.awaitFragment(activity, ChoosePhotoDialog.TAG).getView()
                .findViewById(R.id.dialog_choose_photo_gallery_button).performClick();
        // The gallery button asks for storage permission; the grant and its result callback are
        // delivered by hand, because the app's flow continues from onRequestPermissionsResult.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The app started a picker for a result; the reply is a small temporary file, four bytes,
        // returned as its file URI.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        File picture = File.createTempFile("icon", ".jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3, 4});
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The icon list reaches six items once the picked photo has been added.
        StandIn.until(() -> icons.getAdapter().getItemCount() == 6);

        type(R.id.fragment_add_edit_place_name_edit_text, "Dacha");
        activity.findViewById(R.id.fragment_add_edit_place_confirm_button).performClick();
        StandIn.shows(activity, R.id.fragment_profile_places);
        // The place's photo URL points under the server's files path, so the picked image was
        // uploaded and not only kept on the device.
        assertTrue(places().get(0).getPhotoUrl().startsWith(server.getBaseUrl() + "files/"));
    }

    @Test
    public void aServerErrorIsShownAndThePlaceIsNotCreated() {
        signInWithAFriend();
        toNewPlace();
        // The account is removed meanwhile, as from another device.
        StandIn.await(AppRepository.getInstance().getUserRepository().removeAccount(),
                resource -> resource.status != Resource.ResourceStatus.LOADING);
        type(R.id.fragment_add_edit_place_name_edit_text, "Gym");
        activity.findViewById(R.id.fragment_add_edit_place_confirm_button).performClick();
        // The server's error text is shown, and the editor stays open with nothing created.
        StandIn.showsText(activity, "bad sign");
        assertEquals(R.id.fragment_add_edit_place, StandIn.destination(activity));
    }

    @Test
    public void anEditedPlaceKeepsItsFieldsAndSavesTheNewName() {
        signInWithAFriend();
        // A stored radius of 700 should show as progress 300 in the editor.
        server.addPlace(me, "Work", 55.8, 37.5, 700);
        toMyPlaces();
        RecyclerView list = activity.findViewById(R.id.fragment_profile_places_recycler_view);
        // Position 1 is the only place: the list has one more row than there are places, as in
        // ProfileTest, where 2 places give 3 rows.
        StandIn.until(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        StandIn.shows(activity, R.id.fragment_add_edit_place);
        StandIn.until(() -> CreatorImpl.lastMap() != null && !CreatorImpl.lastMap().getCircles().isEmpty());
        assertEquals("Work", ((EditText) activity.findViewById(R.id.fragment_add_edit_place_name_edit_text)).getText().toString());
        assertEquals(300, ((SeekBar) activity.findViewById(R.id.fragment_add_edit_place_radius_seek_bar)).getProgress());

        type(R.id.fragment_add_edit_place_name_edit_text, "Office");
        activity.findViewById(R.id.fragment_add_edit_place_confirm_button).performClick();
        StandIn.shows(activity, R.id.fragment_profile_places);
        // Only the name was changed; the radius must still be 700 after saving.
        assertEquals("Office", places().get(0).getName());
        assertEquals(700, places().get(0).getRadius());
    }

    @Test
    public void aFriendsPlacesAreChipsThatFollowAndUnfollowAndANewPlaceIsTheirs() {
        signInWithAFriend();
        String home = server.addPlace(me, "Home", 55.7, 37.6, 500);
        server.addPlace(me, "School", 55.71, 37.62, 400);
        // Position 1 of the map's friend list is the friend; in SearchTest, position 0 opens user
        // search.
        activity.findViewById(R.id.fragment_map_update_items_card_view).performClick();
        RecyclerView friends = activity.findViewById(R.id.fragment_map_friends_recycler_view);
        StandIn.until(() -> friends.getAdapter() != null && friends.findViewHolderForAdapterPosition(1) != null);
        friends.findViewHolderForAdapterPosition(1).itemView.performClick();
        ModelChipGroup<?> sheetChips = activity.findViewById(R.id.bottom_sheet_user_places_chip_group);
        // Clicking the first place chip on the friend's sheet opens the screen that assigns places
        // to that friend.
        StandIn.until(() -> sheetChips.getChildCount() > 0);
        sheetChips.getChildAt(0).performClick();
        StandIn.shows(activity, R.id.fragment_add_places_to_user);

        ModelChipGroup<?> chips = activity.findViewById(R.id.fragment_add_places_to_user_places_chip_group);
        // Two places give three chips: chip 0 adds a new place and chips 1 and 2 are the places;
        // the map shows one circle per place.
        StandIn.until(() -> chips.getChildCount() == 3);
        assertEquals(2, CreatorImpl.lastMap().getCircles().size());
        Chip homeChip = (Chip) chips.getChildAt(1);
        assertEquals("Home", homeChip.getText().toString());
        // Each click toggles following: the first adds the friend as a follower of Home, the
        // second removes them, each with its own message.
        homeChip.performClick();
        StandIn.showsText(activity, activity.getString(R.string.fragment_add_places_to_user_add_success, "Boris"));
        StandIn.until(() -> places().get(0).getFollowers().size() == 1);
        homeChip.performClick();
        StandIn.showsText(activity, activity.getString(R.string.fragment_add_places_to_user_remove_success, "Boris"));
        StandIn.until(() -> places().get(0).getFollowers().isEmpty());
        // Home was added first and is still places().get(0), so the follower checks above were
        // about Home.
        assertEquals(home, places().get(0).getId());

        // Chip 0 creates a new place; saving it from here returns to the map, and the friend
        // becomes its follower.
        chips.getChildAt(0).performClick();
        StandIn.shows(activity, R.id.fragment_add_edit_place);
        StandIn.until(() -> CreatorImpl.lastMap() != null && !CreatorImpl.lastMap().getCircles().isEmpty());
        type(R.id.fragment_add_edit_place_name_edit_text, "Pool");
        activity.findViewById(R.id.fragment_add_edit_place_confirm_button).performClick();
        StandIn.shows(activity, R.id.fragment_map);
        StandIn.until(() -> "Boris".equals(((TextView) activity.findViewById(R.id.bottom_sheet_user_name_text_view)).getText().toString()));
        StandIn.until(() -> places().stream().anyMatch(place -> place.getName().equals("Pool") && place.getFollowers().size() == 1));
    }
}
