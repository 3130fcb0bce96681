package app.repository;

import static com.wellalix.imap_app.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import androidx.lifecycle.LiveData;

import com.wellalix.imap_app.StandIn;
import com.wellalix.imap_app.data.preferences.SavedData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.UUID;

import messages.Dialog;
import messages.MessageDetail;
import model.User;
import places.Place;

/**
 * The data layer as the ViewModels reach it, through AppRepository, against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRepositoryTest {
    private final AppRepository repository = AppRepository.getInstance();

    @BeforeClass
    public static void startServer() {
        StandIn.server();
    }

    private static <T> Resource<T> done(LiveData<Resource<T>> liveData) {
        return await(liveData, resource -> resource.status != Resource.ResourceStatus.LOADING);
    }

    @SuppressWarnings("unchecked")
    private static Resource doneRaw(LiveData<Resource> liveData) {
        return await(liveData, resource -> resource.status != Resource.ResourceStatus.LOADING);
    }

    /** Signs up a new user by e-mail and returns the id that the app saved. */
    private String signUp(String name, String email) {
        Resource result = doneRaw(repository.getAuthRepository().registerByEmail(name, email, "secret"));
        assertEquals(result.message, Resource.ResourceStatus.SUCCESS, result.status);
        return SavedData.getProfileId();
    }

    private static String email() {
        return UUID.randomUUID() + "@mail.test";
    }

    private static User find(List<User> users, String id) {
        for (User user : users) if (user.getId().equals(id)) return user;
        return null;
    }

    @Test
    public void signUpThenSignInSavesTheProfileAndReadsTheUser() {
        String email = email();
        String id = signUp("Anna", email);
        assertTrue(repository.getAuthRepository().isAuthorized());

        repository.getUserRepository().resetProfile();
        assertFalse(repository.getAuthRepository().isAuthorized());
        Resource signIn = doneRaw(repository.getAuthRepository().authByEmail(email, "secret"));
        assertEquals(Resource.ResourceStatus.SUCCESS, signIn.status);
        assertEquals(id, SavedData.getProfileId());
        assertTrue(repository.getAuthRepository().isSignExist());

        User user = done(repository.getUserRepository().getUser()).data;
        assertEquals(id, user.getId());
        assertEquals("Anna", user.getName());
        assertEquals(email, user.getEmail());
        assertEquals(Boolean.TRUE, done(repository.getAuthRepository().checkIsEmailExist(email)).data);
    }

    @Test
    public void wrongPasswordUnknownLoginAndTakenLoginAreErrors() {
        String email = email();
        signUp("Boris", email);
        repository.getUserRepository().resetProfile();

        Resource wrong = doneRaw(repository.getAuthRepository().authByEmail(email, "guess"));
        assertEquals(Resource.ResourceStatus.ERROR, wrong.status);
        assertEquals("wrong password", wrong.message);
        Resource unknown = doneRaw(repository.getAuthRepository().authByPhone("+10000000000", "secret"));
        assertEquals(Resource.ResourceStatus.ERROR, unknown.status);
        assertEquals("user not found", unknown.message);
        Resource taken = doneRaw(repository.getAuthRepository().registerByEmail("Other", email, "secret"));
        assertEquals(Resource.ResourceStatus.ERROR, taken.status);
        assertNull(SavedData.getProfileId());
    }

    @Test
    public void aBadSignIsAnError() {
        SavedData.setProfileId("no-such-user");
        assertTrue(repository.getAuthRepository().isAuthorized());
        Resource transfer = doneRaw(repository.getAuthRepository().transferUser());
        assertEquals(Resource.ResourceStatus.ERROR, transfer.status);
        assertEquals("bad sign", transfer.message);
        assertFalse(repository.getAuthRepository().isSignExist());
        assertEquals(Resource.ResourceStatus.ERROR, done(repository.getFriendsRepository().getFriends()).status);
    }

    @Test
    public void anAcceptedFriendRequestSharesThePositionAndHistory() {
        String emailA = email();
        String a = signUp("Alice", emailA);
        String b = signUp("Bob", email());
        Location location = new Location("gps");
        location.setLatitude(55.75);
        location.setLongitude(37.61);
        location.setTime(1700000000000L);
        assertEquals(Resource.ResourceStatus.SUCCESS, doneRaw(repository.getUserRepository().updateLocation(location, 2)).status);

        // Bob asks Alice; until she accepts, she can't see his position.
        List<User> found = done(repository.getFriendsRepository().searchByEmail(emailA)).data;
        assertEquals(a, found.get(0).getId());
        assertEquals(Resource.ResourceStatus.SUCCESS, doneRaw(repository.getFriendsRepository().addFriend(found.get(0))).status);
        doneRaw(repository.getAuthRepository().authByEmail(emailA, "secret"));
        User pending = find(done(repository.getFriendsRepository().getFriends()).data, b);
        assertNull(pending.getLatitude());
        assertEquals(Resource.ResourceStatus.ERROR, done(repository.getUserRepository().getUserHistory(b)).status);

        assertEquals(Resource.ResourceStatus.SUCCESS, doneRaw(repository.getFriendsRepository().addFriend(pending)).status);
        User friend = find(done(repository.getFriendsRepository().getFriends()).data, b);
        assertEquals(55.75, friend.getLatitude(), 1e-9);
        assertEquals(37.61, friend.getLongitude(), 1e-9);
        List<User> history = done(repository.getUserRepository().getUserHistory(b)).data;
        assertEquals(1, history.size());
        assertEquals(55.75, history.get(0).getLatitude(), 1e-9);
    }

    @Test
    public void aCreatedPlaceIsListedForItsOwnerAndItsFollower() {
        String emailB = email();
        String b = signUp("Bella", emailB);
        signUp("Carl", email());
        Resource<String> created = done(repository.getPlaceRepository().createPlace("Home", "home.png", 55.7, 37.6, 150));
        assertEquals(Resource.ResourceStatus.SUCCESS, created.status);
        assertEquals(Resource.ResourceStatus.SUCCESS, doneRaw(repository.getPlaceRepository().addUserToPlace(b, created.data)).status);

        Place place = done(repository.getPlaceRepository().getPlaces()).data.get(0);
        assertEquals(created.data, place.getId());
        assertEquals("Home", place.getName());
        assertEquals(150f, place.getRadius(), 0f);
        assertEquals(55.7, place.getLatitude(), 1e-9);

        doneRaw(repository.getAuthRepository().authByEmail(emailB, "secret"));
        assertEquals(created.data, done(repository.getPlaceRepository().getPlaces()).data.get(0).getId());
        assertEquals(Resource.ResourceStatus.SUCCESS, doneRaw(repository.getPlaceRepository().removeUserFromPlace(b, created.data)).status);
        assertEquals(Resource.ResourceStatus.EMPTY, done(repository.getPlaceRepository().getPlaces()).status);
    }

    @Test
    public void messagesFromAnotherUserAreListedAsADialog() {
        String sender = signUp("Dora", email());
        String me = signUp("Egor", email());
        StandIn.server().sendMessage(sender, me, "Where are you?");

        List<Dialog> dialogs = done(repository.getFriendsRepository().getDialogs()).data;
        assertEquals(1, dialogs.size());
        assertEquals(sender, dialogs.get(0).getUserId());
        assertEquals("Dora", dialogs.get(0).getUserName());
        assertEquals("Where are you?", dialogs.get(0).getLastMessage());
        List<MessageDetail> details = done(repository.getFriendsRepository().getDialogDetails(sender)).data;
        assertEquals("Where are you?", details.get(0).getText());

        assertEquals(Resource.ResourceStatus.SUCCESS, doneRaw(repository.getFriendsRepository().removeDialog(sender)).status);
        assertEquals(Resource.ResourceStatus.EMPTY, done(repository.getFriendsRepository().getDialogs()).status);
    }

    @Test
    public void anUploadedPhotoBecomesTheAvatar() throws Exception {
        signUp("Fedor", email());
        User user = done(repository.getUserRepository().getUser()).data;
        java.io.File photo = java.io.File.createTempFile("photo", ".jpg");
        java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, 3});

        assertEquals(Resource.ResourceStatus.SUCCESS, doneRaw(repository.getUserRepository().uploadUserFile(user, photo)).status);
        String avatarUrl = user.getPhotoUrl();
        assertTrue(avatarUrl, avatarUrl.startsWith(StandIn.server().getBaseUrl() + "files/"));
        StandIn.until(() -> avatarUrl.equals(done(repository.getUserRepository().getUser()).data.getPhotoUrl()));
    }

    @Test
    public void theDeviceTokenIsSentOnlyWhenThePushServiceGaveOne() {
        signUp("Gleb", email());
        assertEquals(Resource.ResourceStatus.EMPTY, doneRaw(repository.getUserRepository().updateFirebaseToken()).status);
        new com.wellalix.imap_app.presentation.android.firebase.FirebaseService().onNewToken("device-token");
        assertEquals(Resource.ResourceStatus.SUCCESS, doneRaw(repository.getUserRepository().updateFirebaseToken()).status);
    }

    @Test
    public void datesAreReadInEveryServerFormatAndWrittenInLatinDigits() throws Exception {
        com.google.gson.Gson gson = com.wellalix.imap_app.data.api.RetrofitUtils.getGson();
        java.text.SimpleDateFormat full = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
        assertEquals("2021-03-05 00:00:00", full.format(gson.fromJson("\"2021-03-05\"", java.util.Date.class)));
        assertEquals("2021-03-05 10:20:30", full.format(gson.fromJson("\"03/05/2021 10:20:30 AM\"", java.util.Date.class)));
        assertEquals("2021-03-05 00:00:00", full.format(gson.fromJson("\"05.03.2021\"", java.util.Date.class)));

        java.util.Locale device = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.forLanguageTag("ar-EG"));
        try {
            assertEquals("\"2021-03-05\"", gson.toJson(full.parse("2021-03-05 10:20:30")));
        } finally {
            java.util.Locale.setDefault(device);
        }
    }
}
