/*
 * Wraps the app's social API calls: adding and removing friends, accepting an invite, searching
 * users by email or phone, sending invites, loading a user, friends, dialogs, dialog details and
 * contacts. Each public method pairs a CallHandler with its own success and error callbacks. Those
 * callbacks turn the server reply into a Resource on that call's holder, so callers only observe
 * the returned LiveData. Every list reply that comes back empty becomes Resource.empty() rather
 * than a success with no items. Only the friends and dialogs loads register a loading listener.
 * Accepting an invite chains three requests, each started from the previous one's success
 * callback.
 */
package app.repository;

import androidx.lifecycle.MutableLiveData;

import com.wellalix.imap_app.data.api.CallHandler;
import com.wellalix.imap_app.data.api.models.UserInfo;
import com.wellalix.imap_app.data.api.requests.AddRemoveFriendRequest;
import com.wellalix.imap_app.data.api.requests.GetContactsRequest;
import com.wellalix.imap_app.data.api.requests.NewInviteRequest;
import com.wellalix.imap_app.data.api.requests.SearchUserRequest;
import com.wellalix.imap_app.data.api.responses.BaseResponse;
import com.wellalix.imap_app.data.preferences.SavedData;

import java.util.ArrayList;
import java.util.List;

import util.EmailValidator;

import mapper.DetailMapper;
import mapper.DialogMapper;
import mapper.UserMapper;

import messages.Dialog;
import messages.MessageDetail;

import model.User;

import config.AppConfig;

/**
 * Each public method creates a new holder, starts its request and returns at once. The outcome
 * arrives later through the callbacks and is always wrapped in a Resource. Requests carry the
 * saved profile id and its sign.
 */
public class SocialRepository extends BaseRepository {

    /**
     * Shared instance, created on the first getInstance call and kept for as long as the class
     * stays loaded.
     */
    private static SocialRepository instance;

    /**
     * Private, so the only way to get a repository is through getInstance.
     */
    private SocialRepository(String apiKey) { super(apiKey); }

    /**
     * Only one instance ever exists. A later call with a different key changes it on that shared
     * instance, so every earlier caller also uses the new key.
     */
    protected static SocialRepository getInstance(String apiKey) {
        // The key given on the very first call becomes the initial key of the shared instance.
        if(instance == null) {
            instance = new SocialRepository(apiKey);
        } else {
            // Only the key is replaced; no other state of the existing instance is reset.
            instance.apiKey = apiKey;
        }
        return instance;
    }

    // add friend
    public MutableLiveData<Resource> addFriend(final User friendInfo) {
        // Sends the friend's id and also the phone number, but only when the user has a phone;
        // otherwise null goes in that slot. The holder later receives a success with no payload,
        // or an error.
        MutableLiveData<Resource> data = new MutableLiveData<>();
        CallHandler<BaseResponse> callHandler = new CallHandler<>();
        callHandler.addOnSuccessListener(response -> postAddFriendResult(data, response))
                .addOnErrorListener(error -> postAddFriendError(data, error))
                .callApi(apiService.addFriend(new AddRemoveFriendRequest(SavedData.getProfileId(), sign(SavedData.getProfileId()), friendInfo.getId(),
                        friendInfo.hasPhone() ? friendInfo.getPhoneNumber() : null)));
        return data;
    }

    /**
     * A reply can arrive without a transport error and still carry isSuccess() false. That case is
     * reported with the server's own error text, so observers see a single error path for both
     * kinds of failure.
     */
    private static void postAddFriendResult(MutableLiveData<Resource> data, BaseResponse response) {
        // setValue is used, not postValue, so under LiveData's rules this callback has to run on
        // the main thread; the same holds for every callback in this class.
        data.setValue(response.isSuccess() ? Resource.success(null) : Resource.error(response.getError()));
    }

    /**
     * Failures reported by the CallHandler arrive here as a message string and are passed through
     * unchanged.
     */
    private static void postAddFriendError(MutableLiveData<Resource> data, String error) {
        data.setValue(Resource.error(error));
    }

    // add the user who sent the invite as a friend
    public MutableLiveData<Resource> fetchInviter(String inviteCode) {
        MutableLiveData<Resource> data = new MutableLiveData<>();
        CallHandler<BaseResponse> callHandler = new CallHandler<>();
        // This starts a chain of three requests: the inviter's id, then that user's details, then
        // the add-friend call. A failure at any step ends the chain with an error on this same
        // holder. This first step is signed over the invite code, not over the saved profile id.
        callHandler.addOnSuccessListener(response -> onInviterResponse(data, response))
                .addOnErrorListener(error -> postInviterError(data, error))
                .callApi(apiService.getInviter(inviteCode, sign(inviteCode)));
        // The holder is returned before any of the chained requests finish, and all three steps
        // write to this same holder.
        return data;
    }

    /**
     * Second step of the invite chain. The inviter id in response.getValue() is required: a reply
     * that succeeded but holds null or an empty string counts as a failure and reports whatever
     * error text the response carries.
     */
    private void onInviterResponse(MutableLiveData<Resource> data, BaseResponse response) {
        if(response.isSuccess() && (response.getValue() != null) && !response.getValue().isEmpty()) {
            CallHandler<UserInfo> callHandler = new CallHandler<>();
            // On success the looked-up user is passed to addFriendFromInfo. A failed lookup ends
            // the chain through postUserLookupError. This request is signed over the saved profile
            // id and also carries the app version and language.
            callHandler.addOnSuccessListener(userInfo -> addFriendFromInfo(data, userInfo))
                    .addOnErrorListener(error -> postUserLookupError(data, error))
                    .callApi(apiService.getUser(SavedData.getProfileId(), sign(SavedData.getProfileId()), response.getValue(),
                            AppConfig.getInstance().getAppVersion(), AppConfig.getInstance().getLanguage()));
        } else {
            data.setValue(Resource.error(response.getError()));
        }
    }

    private static void postInviterError(MutableLiveData<Resource> data, String error) {
        data.setValue(Resource.error(error));
    }

    /**
     * Final step of the chain. It converts the looked-up UserInfo into a User, then sends the same
     * add-friend request that addFriend builds, with the phone number only when the user has one.
     */
    private void addFriendFromInfo(MutableLiveData<Resource> data, UserInfo userInfo) {
        User friendInfo = UserMapper.toUser(userInfo);
        CallHandler<BaseResponse> callHandler = new CallHandler<>();
        callHandler.addOnSuccessListener(response -> postAddFriendInfoResult(data, response))
                .addOnErrorListener(error -> postAddFriendInfoError(data, error))
                .callApi(apiService.addFriend(new AddRemoveFriendRequest(SavedData.getProfileId(), sign(SavedData.getProfileId()), friendInfo.getId(),
                        friendInfo.hasPhone() ? friendInfo.getPhoneNumber() : null)));
    }

    /**
     * Success here is the only way the holder from fetchInviter ever gets Resource.success(null).
     */
    private static void postAddFriendInfoResult(MutableLiveData<Resource> data, BaseResponse response) {
        data.setValue(response.isSuccess() ? Resource.success(null) : Resource.error(response.getError()));
    }

    /**
     * Transport failure of the last request in the invite chain.
     */
    private static void postAddFriendInfoError(MutableLiveData<Resource> data, String error) {
        data.setValue(Resource.error(error));
    }

    /**
     * Reports a failed lookup of the inviter's details, the second request of the chain.
     */
    private static void postUserLookupError(MutableLiveData<Resource> data, String error) {
        data.setValue(Resource.error(error));
    }

    // search by email
    public MutableLiveData<Resource<List<User>>> searchByEmail(String email) {
        // The email is passed to the request exactly as given; this method does not check its
        // format.
        MutableLiveData<Resource<List<User>>> data = new MutableLiveData<>();
        CallHandler<List<UserInfo>> callHandler = new CallHandler<>();
        callHandler.addOnSuccessListener(response -> postEmailSearchResult(data, response))
                .addOnErrorListener(error -> postEmailSearchError(data, error))
                .callApi(apiService.searchUser(SearchUserRequest.searchByEmail(SavedData.getProfileId(), sign(SavedData.getProfileId()), email)));
        return data;
    }

    /**
     * An empty reply becomes Resource.empty(), which lets observers tell "no match" apart from a
     * failure. For example, two matches become a success holding two mapped Users.
     */
    private static void postEmailSearchResult(MutableLiveData<Resource<List<User>>> data, List<UserInfo> users) {
        data.setValue(users.isEmpty() ? Resource.empty() : Resource.success(UserMapper.toUsers(users)));
    }

    private static void postEmailSearchError(MutableLiveData<Resource<List<User>>> data, String error) {
        data.setValue(Resource.error(error));
    }

    // search by phone
    public MutableLiveData<Resource<List<User>>> searchByPhone(String phone) {
        // Same flow as searchByEmail, but the request is built with the phone-number factory of
        // SearchUserRequest.
        MutableLiveData<Resource<List<User>>> data = new MutableLiveData<>();
        CallHandler<List<UserInfo>> callHandler = new CallHandler<>();
        callHandler.addOnSuccessListener(response -> postPhoneSearchResult(data, response))
                .addOnErrorListener(error -> postPhoneSearchError(data, error))
                .callApi(apiService.searchUser(SearchUserRequest.searchByPhoneNumber(SavedData.getProfileId(), sign(SavedData.getProfileId()), phone)));
        return data;
    }

    /**
     * Same split between empty and success as the email search.
     */
    private static void postPhoneSearchResult(MutableLiveData<Resource<List<User>>> data, List<UserInfo> users) {
        data.setValue(users.isEmpty() ? Resource.empty() : Resource.success(UserMapper.toUsers(users)));
    }

    private static void postPhoneSearchError(MutableLiveData<Resource<List<User>>> data, String error) {
        data.setValue(Resource.error(error));
    }

    // invite friend by email
    public MutableLiveData<Resource<String>> inviteByEmail(String email, String message) {
        MutableLiveData<Resource<String>> data = new MutableLiveData<>();
        // The link is created once, before the request, and captured in the callback. This way the
        // caller receives exactly the link that was sent in the invite.
        final String inviteLink = EmailValidator.getInviteLink();
        CallHandler<BaseResponse> callHandler = new CallHandler<>();
        callHandler.addOnSuccessListener(response -> postInviteEmailResult(data, inviteLink, response))
                .addOnErrorListener(error -> postInviteEmailError(data, error))
                .callApi(apiService.inviteContact(NewInviteRequest.inviteByEmail(SavedData.getProfileId(), sign(SavedData.getProfileId()),
                        email, message, inviteLink)));
        return data;
    }

    /**
     * On success the payload is the invite link made before the call, not anything taken from the
     * server reply.
     */
    private static void postInviteEmailResult(MutableLiveData<Resource<String>> data, String inviteLink, BaseResponse response) {
        data.setValue(response.isSuccess() ? Resource.success(inviteLink) : Resource.error(response.getError()));
    }

    private static void postInviteEmailError(MutableLiveData<Resource<String>> data, String error) {
        data.setValue(Resource.error(error));
    }

    // invite friend by phone
    public MutableLiveData<Resource<String>> inviteByPhone(String phone, String name) {
        MutableLiveData<Resource<String>> data = new MutableLiveData<>();
        // Same flow as inviteByEmail. Here the contact name takes the position where the email
        // invite passes its message.
        final String inviteLink = EmailValidator.getInviteLink();
        CallHandler<BaseResponse> callHandler = new CallHandler<>();
        callHandler.addOnSuccessListener(response -> postInvitePhoneResult(data, inviteLink, response))
                .addOnErrorListener(error -> postInvitePhoneError(data, error))
                .callApi(apiService.inviteContact(NewInviteRequest.inviteByPhoneNumber(SavedData.getProfileId(), sign(SavedData.getProfileId()),
                        phone, name, inviteLink)));
        return data;
    }

    private static void postInvitePhoneResult(MutableLiveData<Resource<String>> data, String inviteLink, BaseResponse response) {
        data.setValue(response.isSuccess() ? Resource.success(inviteLink) : Resource.error(response.getError()));
    }

    private static void postInvitePhoneError(MutableLiveData<Resource<String>> data, String error) {
        data.setValue(Resource.error(error));
    }

    // get user by id
    public MutableLiveData<Resource<User>> getUser(String userId) {
        // Looks up any user by id, signed over the caller's own profile id, and sends the app
        // version and language with it.
        MutableLiveData<Resource<User>> data = new MutableLiveData<>();
        CallHandler<UserInfo> callHandler = new CallHandler<>();
        callHandler.addOnSuccessListener(response -> postUser(data, response))
                .addOnErrorListener(error -> postUserError(data, error))
                .callApi(apiService.getUser(SavedData.getProfileId(), sign(SavedData.getProfileId()),
                        userId, AppConfig.getInstance().getAppVersion(), AppConfig.getInstance().getLanguage()));
        return data;
    }

    /**
     * Always a success: the reply is mapped straight into a User with no check of its contents.
     */
    private static void postUser(MutableLiveData<Resource<User>> data, UserInfo userInfo) {
        data.setValue(Resource.success(UserMapper.toUser(userInfo)));
    }

    private static void postUserError(MutableLiveData<Resource<User>> data, String error) {
        data.setValue(Resource.error(error));
    }

    // get friends
    public MutableLiveData<Resource<List<User>>> getFriends() {
        // Unlike most calls here, this one registers a loading listener, so observers can see
        // Resource.loading() before the final success, empty or error value. It sends the app
        // version but not the language.
        MutableLiveData<Resource<List<User>>> data = new MutableLiveData<>();
        CallHandler<List<UserInfo>> callHandler = new CallHandler<>();
        callHandler.addOnSuccessListener(response -> postFriends(data, response))
                .addOnLoadingListener(() -> postFriendsLoading(data))
                .addOnErrorListener(error -> postFriendsError(data, error))
                .callApi(apiService.getFriends(SavedData.getProfileId(), sign(SavedData.getProfileId()),
                        AppConfig.getInstance().getAppVersion()));
        return data;
    }

    private static void postFriendsError(MutableLiveData<Resource<List<User>>> data, String error) {
        data.setValue(Resource.error(error));
    }

    private static void postFriendsLoading(MutableLiveData<Resource<List<User>>> data) {
        data.setValue(Resource.loading());
    }

    /**
     * An empty list becomes empty(); otherwise each UserInfo is mapped to a User.
     */
    private static void postFriends(MutableLiveData<Resource<List<User>>> data, List<UserInfo> users) {
        data.setValue(users.isEmpty() ? Resource.empty() : Resource.success(UserMapper.toUsers(users)));
    }

    // remove friend
    public MutableLiveData<Resource> removeFriend(User user) {
        // Uses the same request shape as adding a friend, including the phone only when the user
        // has one, but sends it to the remove endpoint.
        MutableLiveData<Resource> data = new MutableLiveData<>();
        CallHandler<BaseResponse> callHandler = new CallHandler<>();
        callHandler.addOnSuccessListener(response -> postRemoveFriendResult(data, response))
                .addOnErrorListener(error -> postRemoveFriendError(data, error))
                .callApi(apiService.removeFriend(new AddRemoveFriendRequest(SavedData.getProfileId(), sign(SavedData.getProfileId()),
                        user.getId(), user.hasPhone() ? user.getPhoneNumber() : null)));
        return data;
    }

    /**
     * Success carries no payload.
     */
    private static void postRemoveFriendResult(MutableLiveData<Resource> data, BaseResponse response) {
        data.setValue(response.isSuccess() ? Resource.success(null) : Resource.error(response.getError()));
    }

    private static void postRemoveFriendError(MutableLiveData<Resource> data, String error) {
        data.setValue(Resource.error(error));
    }

    // get user dialogs
    public MutableLiveData<Resource<List<Dialog>>> getDialogs() {
        MutableLiveData<Resource<List<Dialog>>> data = new MutableLiveData<>();
        // The handler is typed with a raw List, so the reply items stay untyped until DialogMapper
        // converts them. This call also registers a loading listener.
        CallHandler<List> callHandler = new CallHandler<>();
        callHandler.addOnSuccessListener(response -> postDialogs(data, response))
                .addOnLoadingListener(() -> postDialogsLoading(data))
                .addOnErrorListener(error -> postDialogsError(data, error))
                .callApi(apiService.getDialogs(SavedData.getProfileId(), sign(SavedData.getProfileId())));
        return data;
    }

    private static void postDialogsLoading(MutableLiveData<Resource<List<Dialog>>> data) {
        data.setValue(Resource.loading());
    }

    private static void postDialogsError(MutableLiveData<Resource<List<Dialog>>> data, String error) {
        data.setValue(Resource.error(error));
    }

    /**
     * An empty reply becomes empty(); otherwise DialogMapper turns the raw items into Dialogs.
     */
    private static void postDialogs(MutableLiveData<Resource<List<Dialog>>> data, List responses) {
        data.setValue(responses.isEmpty() ? Resource.empty() : Resource.success(DialogMapper.toDialogs(responses)));
    }

    // remove dialog
    public MutableLiveData<Resource> removeDialog(String userId) {
        MutableLiveData<Resource> data = new MutableLiveData<>();
        CallHandler<BaseResponse> callHandler = new CallHandler<>();
        // The signature covers only the saved profile id, not the userId argument, which sits
        // between the two in the call.
        callHandler.addOnSuccessListener(response -> postRemoveDialogResult(data, response))
                .addOnErrorListener(error -> postRemoveDialogError(data, error))
                .callApi(apiService.removeDialog(SavedData.getProfileId(), userId, sign(SavedData.getProfileId())));
        return data;
    }

    /**
     * Success carries no payload; a reply with isSuccess() false reports the server's error text.
     */
    private static void postRemoveDialogResult(MutableLiveData<Resource> data, BaseResponse response) {
        data.setValue(response.isSuccess() ? Resource.success(null) : Resource.error(response.getError()));
    }

    private static void postRemoveDialogError(MutableLiveData<Resource> data, String error) {
        data.setValue(Resource.error(error));
    }

    // get dialog details
    public MutableLiveData<Resource<List<MessageDetail>>> getDialogDetails(String userId) {
        MutableLiveData<Resource<List<MessageDetail>>> data = new MutableLiveData<>();
        // The reply is a raw List, as in getDialogs. No loading listener is registered here, so
        // observers only see the final value.
        CallHandler<List> callHandler = new CallHandler<>();
        callHandler.addOnSuccessListener(response -> postDialogDetails(data, response))
                .addOnErrorListener(error -> postDialogDetailsError(data, error))
                .callApi(apiService.getDialogDetails(SavedData.getProfileId(), userId, "0", sign(SavedData.getProfileId())));
        return data;
    }

    private static void postDialogDetailsError(MutableLiveData<Resource<List<MessageDetail>>> data, String error) {
        data.setValue(Resource.error(error));
    }

    private static void postDialogDetails(MutableLiveData<Resource<List<MessageDetail>>> data, List responses) {
        // An empty reply becomes empty(); otherwise DetailMapper builds the MessageDetail list.
        data.setValue(responses.isEmpty() ? Resource.empty() : Resource.success(DetailMapper.toDialogDetails(responses)));
    }

    // get contacts
    public MutableLiveData<Resource<List<User>>> getContacts(boolean readContacts) {
        MutableLiveData<Resource<List<User>>> data = new MutableLiveData<>();
        // Starts as an empty list. When readContacts is false, the request still goes out, just
        // with no phone numbers, instead of being skipped.
        List<String> phones = new ArrayList<>();
        if(readContacts) {
            // Phones are gathered only when readContacts is true, and that list replaces the empty
            // default.
            phones = EmailValidator.getContactPhones();
        }
        CallHandler<List<UserInfo>> callHandler = new CallHandler<>();
        callHandler.addOnSuccessListener(response -> postContacts(data, response))
                .addOnErrorListener(error -> postContactsError(data, error))
                .callApi(apiService.getContacts(new GetContactsRequest(SavedData.getProfileId(), sign(SavedData.getProfileId()), phones)));
        return data;
    }

    private static void postContactsError(MutableLiveData<Resource<List<User>>> data, String error) {
        data.setValue(Resource.error(error));
    }

    private static void postContacts(MutableLiveData<Resource<List<User>>> data, List<UserInfo> users) {
        // An empty list becomes empty(). For example, three matched contacts become a success
        // holding three Users.
        data.setValue(users.isEmpty() ? Resource.empty() : Resource.success(UserMapper.toUsers(users)));
    }
}
