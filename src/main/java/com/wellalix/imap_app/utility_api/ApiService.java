/*
 * Declares the HTTP endpoints that Retrofit turns into calls against the base URL set in
 * RetrofitUtils. Each method returns an RxJava Single that sends nothing until subscribed, then
 * emits the decoded response or an error such as a non-2xx status or a timeout. GET methods put
 * their arguments in the query string, and a null argument leaves its key out. POST methods
 * serialize a body object to JSON with the shared Gson, so only fields marked @Expose travel, and
 * the declared Content-Type header replaces the converter's own. Responses are decoded by that
 * same Gson into BaseResponse, model objects, lists or String.
 */
package com.wellalix.imap_app.utility_api;

import com.wellalix.imap_app.data.AddDelFriendBody;
import com.wellalix.imap_app.data.Alert;
import com.wellalix.imap_app.data.BaseResponse;
import com.wellalix.imap_app.data.api.models.ChatMessage;
import com.wellalix.imap_app.data.Event;
import com.wellalix.imap_app.data.NewHistoryBody;
import com.wellalix.imap_app.data.SearchUserBody;
import com.wellalix.imap_app.data.SyncContactsBody;
import com.wellalix.imap_app.data.api.models.Dialog;
import com.wellalix.imap_app.data.api.models.UserInfo;
import com.wellalix.imap_app.data.api.models.Place;
import com.wellalix.imap_app.data_api.AuthRegUserInfo;
import com.wellalix.imap_app.data_api.NewInvite;
import com.wellalix.imap_app.data_api.SocAuthUserInfo;
import com.wellalix.imap_app.data_api.UpdateUserInfo;
import com.wellalix.imap_app.data_api.UpdateVisibilityUser;

import java.util.List;

import com.google.gson.JsonObject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * Takes the same AuthRegUserInfo body as registration and authorization below; only the
     * endpoint path differs, so what each call means is decided by the server path.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("NewNoConfirmUser")
    Single<BaseResponse> registrationWithoutConfirm(@Body AuthRegUserInfo userInfo);

    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("NewUser")
    Single<BaseResponse> registration(@Body AuthRegUserInfo userInfo);

    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("sendCode")
    Single<BaseResponse> sendEmailCode(@Body JsonObject body);

    /**
     * Retrofit sends each path exactly as written, so the mixed casing across these endpoints
     * (sendCode here against sendsmscode) must be kept character for character.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("sendsmscode")
    Single<BaseResponse> sendSMSCode(@Body JsonObject body);

    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("auth")
    Single<BaseResponse> authorization(@Body AuthRegUserInfo userInfo);

    /**
     * Social sign-in takes SocAuthUserInfo instead of AuthRegUserInfo, but it resolves to the same
     * BaseResponse as the plain authorization call.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("socauth")
    Single<BaseResponse> authorizationSocial(@Body SocAuthUserInfo userInfo);

    /**
     * phoneNumberOrEmpty goes out under phNum; null drops the key, while an empty string sends
     * phNum with no value. Example: recoveryPassword("x", "s", null) builds
     * passRecovery?email=x&sign=s.
     */
    @GET("passRecovery")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> recoveryPassword(@Query("email") String email, @Query("sign") String sign,
                                                       @Query("phNum") String phoneNumberOrEmpty);

    /**
     * Example: getUserInfo("42", "s", "3") builds GET getUser?id=42&sign=s&version=3, and the body
     * is decoded into one UserInfo.
     */
    @GET("getUser")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<UserInfo> getUserInfo(@Query("id") String id, @Query("sign") String sign,
                                              @Query("version") String version);

    /**
     * Adds userid and lang to the getUser query; id and userid are separate keys, so swapping the
     * two string arguments asks for a different pair.
     */
    @GET("getUserNew")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<UserInfo> getUserInfoNew(@Query("id") String id, @Query("sign") String sign,
                                 @Query("userid") String ownerId, @Query("version") String version,
                                 @Query("lang") String languageAbbreviation);

    /**
     * Takes no arguments, so nothing in the query identifies the caller; the reply is decoded as a
     * UserInfo rather than a BaseResponse.
     */
    @GET("getAndroidStatus")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<UserInfo> getAndroidStatus();

    /**
     * view is passed through as plain text; its accepted values are not checked on this side.
     */
    @GET("getuseralert")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<Alert> getUserAlert(@Query("id") String id, @Query("sign") String sign,
                                            @Query("view") String view);

    /**
     * getFriends and getFriendsNew take identical arguments and differ only in path; both decode a
     * JSON array into a list of UserInfo.
     */
    @GET("getContUser")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<List<UserInfo>> getFriends(@Query("id") String id, @Query("sign") String sign,
                                  @Query("version") String version);

    @GET("getContUserNew")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<List<UserInfo>> getFriendsNew(@Query("id") String id, @Query("sign") String sign,
                                   @Query("version") String version);

    /**
     * The third argument is sent under ownerid, next to id.
     */
    @GET("getUserHistory")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<List<UserInfo>> getUserHistory(@Query("id") String id, @Query("sign") String sign,
                                      @Query("ownerid") String ownerId);

    /**
     * Parameter names and keys are crossed: the Java ownerId goes out as userid and userId as
     * ownerid, so callers must follow the query keys, not the parameter names.
     */
    @GET("getUserHistoryNew")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<List<UserInfo>> getUserHistoryNew(@Query("userid") String ownerId, @Query("sign") String sign,
                                       @Query("ownerid") String userId);

    /**
     * Same crossed mapping as getUserHistoryNew: ownerId is sent as userid and userId as ownerid.
     */
    @GET("getUserHistoryAfterAds")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<List<UserInfo>> getUserHistoryAfterAds(@Query("userid") String ownerId, @Query("sign") String sign,
                                            @Query("ownerid") String userId);

    /**
     * Only id and sign are sent, and the reply is a BaseResponse.
     */
    @GET("setold")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> setOldMessage(@Query("id") String id, @Query("sign") String sign);

    /**
     * The SyncContactsBody is posted as JSON and the reply is a JSON array decoded into UserInfo
     * entries; syncContactsNew below differs only in path.
     */
    @POST("syncCont")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<List<UserInfo>> syncContacts(@Body SyncContactsBody body);

    @POST("syncContNew")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<List<UserInfo>> syncContactsNew(@Body SyncContactsBody body);

    @POST("search")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<List<UserInfo>> searchUser(@Body SearchUserBody body);

    /**
     * The count comes back inside a BaseResponse; the key here is userid, not id.
     */
    @GET("getnewmessage")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> getNewMessageCount(@Query("userid") String userId,
                                                         @Query("sign") String sign);

    /**
     * Although it removes an account, the reply is decoded as a UserInfo.
     */
    @GET("remove")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<UserInfo> removeAccount(@Query("id") String id, @Query("sign") String sign);

    /**
     * No header is declared here: the RequestBody carries its own media type and its bytes are
     * sent unchanged, bypassing Gson, while the reply is still decoded into a String by the Gson
     * converter.
     */
    @POST("upload")
    Single<String> uploadFile(@Body RequestBody imageData);

    @POST("uploadImage")
    @Multipart
    Single<String> uploadImage(@Part MultipartBody.Part image);

    @POST("UpdUser")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> updateUser(@Body UpdateUserInfo body);

    /**
     * block and unblock take free-form JsonObject bodies, so the caller builds the keys for each
     * call by hand.
     */
    @POST("block")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> blockUser(@Body JsonObject body);

    @POST("unblock")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> unblockUser(@Body JsonObject body);

    /**
     * locationName goes out under the key name; a null email or phNumber is simply dropped from
     * the query.
     */
    @GET("userLocationbyName")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> getUserLocationByName(@Query("id") String id, @Query("name") String locationName,
                                         @Query("secretKey") String secretKey, @Query("sign") String sign,
                                         @Query("email") String email, @Query("phNumber") String phNumber);

    /**
     * Retrofit URL-encodes each query value, so the caller passes the raw token and version
     * strings.
     */
    @GET("updToken")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> updateFCMToken(@Query("id") String id, @Query("token") String token,
                                                     @Query("sign") String sign, @Query("version") String version);

    /**
     * UpdateVisibilityUser is posted as JSON through the shared Gson.
     */
    @POST("updateUserVis")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> updateUserVisibility(@Body UpdateVisibilityUser body);

    // Method for getting user events
    @GET("getUserEvent")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<List<Event>> getUserEvents(@Query("userId") String ownerId, @Query("sign") String sign);

    /**
     * This endpoint spells the key userId in camel case, unlike the id or userid used elsewhere.
     */
    @GET("getDialogs")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<List<Dialog>> getUserDialogs(@Query("userId") String userId, @Query("sign") String sign);

    /**
     * id goes out as id1 and ownerId as id2; getChatMessages below uses the same id1 and id2 pair.
     */
    @GET("delUserMessage")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> deleteUserDialog(@Query("id1") String id, @Query("id2") String ownerId,
                                                       @Query("sign") String sign);

    /**
     * The message is a free-form JsonObject, so its keys are set by the caller.
     */
    @POST("NewMessage")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> sendMessage(@Body JsonObject body);

    /**
     * page is sent as text, so callers convert a numeric page themselves; for example
     * String.valueOf(2) gives page=2.
     */
    @GET("getUserMessage")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<List<ChatMessage>> getChatMessages(@Query("id1") String id, @Query("id2") String ownerId, @Query("page") String page, @Query("sign") String sign);

    /**
     * language goes out under the key app. x, y, timestamp and battery are strings, so their
     * number format is whatever the caller produces: String.valueOf(55.75) gives x=55.75.
     */
    @GET("setcoord")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> sendCoordinates(@Query("id") String id, @Query("x") String x, @Query("y") String y,
                                                      @Query("timestamp") String timestamp, @Query("app") String language,
                                                      @Query("sign") String sign, @Query("battery") String battery);

    /**
     * Takes exactly the same arguments and keys as sendCoordinates and differs only in path.
     */
    @GET("setcoordandroid")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> sendCoordinatesAndroid(@Query("id") String id, @Query("x") String x, @Query("y") String y,
                                          @Query("timestamp") String timestamp, @Query("app") String language,
                                          @Query("sign") String sign, @Query("battery") String battery);

    /**
     * NewHistoryBody is posted as JSON and answered with a BaseResponse.
     */
    @POST("newHistory")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> newHistory(@Body NewHistoryBody body);

    /**
     * Adding and deleting a contact share the AddDelFriendBody type; only the path tells them
     * apart.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("newContact")
    Single<BaseResponse> addFriend(@Body AddDelFriendBody body);

    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("delContact")
    Single<BaseResponse> delFriend(@Body AddDelFriendBody body);

    /**
     * Sends id and ownerid side by side, so argument order decides which user is which.
     */
    @GET("getLocationbyPush")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> getLocationByPush(@Query("id") String id, @Query("ownerid") String ownerId,
                                                        @Query("sign") String sign);

    /**
     * The box is given by two corners: per the parameter names, xmin and ymin are the bottom-left
     * point and xmax and ymax the top-right. getNearEvent and getNearPlaces use the same six keys.
     */
    @GET("getNearUser")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<List<UserInfo>> getNearUsers(@Query("id") String id, @Query("sign") String sign, @Query("xmin") String leftBottomXPoint,
                                          @Query("ymin") String leftBottomYPoint, @Query("xmax") String rightTopXPoint,
                                          @Query("ymax") String rightTopYPoint);

    /**
     * Same box query as getNearUsers, decoded into Event entries instead.
     */
    @GET("getNearEvent")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<List<Event>> getNearEvent(@Query("id") String id, @Query("sign") String sign, @Query("xmin") String leftBottomXPoint,
                                          @Query("ymin") String leftBottomYPoint, @Query("xmax") String rightTopXPoint,
                                          @Query("ymax") String rightTopYPoint);

    /**
     * Same box query again, decoded into Place entries.
     */
    @GET("getNearPlaces")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<List<Place>> getNearPlaces(@Query("id") String id, @Query("sign") String sign, @Query("xmin") String leftBottomXPoint,
                                      @Query("ymin") String leftBottomYPoint, @Query("xmax") String rightTopXPoint,
                                      @Query("ymax") String rightTopYPoint);

    /**
     * Needs no box; the path is getContMapUser and only id and sign are sent.
     */
    @GET("getContMapUser")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<List<UserInfo>> getNearFriends(@Query("id") String id, @Query("sign") String sign);

    /**
     * getUserPlaces and getMyPlaces take the same two arguments under the key userId and differ
     * only in path.
     */
    @GET("getUserPlaces")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<List<Place>> getUserPlaces(@Query("userId") String id, @Query("sign") String sign);

    @POST("newPlace")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> newPlace(@Body Place place);

    @POST("updPlace")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> updatePlace(@Body Place place);

    @GET("getMyPlaces")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<List<Place>> getMyPlaces(@Query("userId") String id, @Query("sign") String sign);

    /**
     * The event is named by eventId; no user id is sent with it.
     */
    @GET("delEvent")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> deleteEvent(@Query("eventId") String id, @Query("sign") String sign);

    /**
     * Following and unfollowing send the same three keys, userId, sign and eventId.
     */
    @GET("followPlace")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> followPlace(@Query("userId") String id, @Query("sign") String sign, @Query("eventId") String eventId);

    @GET("unfollowPlace")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> unfollowPlace(@Query("userId") String id, @Query("sign") String sign, @Query("eventId") String eventId);

    /**
     * If Event holds Date fields, DateSerializer in RetrofitUtils writes them as yyyy-MM-dd only,
     * dropping the time of day.
     */
    @POST("newEvent")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> addEvent(@Body Event body);

    /**
     * inviteCode is URL-encoded as a query value, and the reply comes back as a BaseResponse.
     */
    @GET("GetInviterIdByInviteCode")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> getInviter(@Query("inviteCode") String inviteCode, @Query("sign") String sign);

    /**
     * NewInvite is posted as JSON through the shared Gson.
     */
    @POST("newInvite")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> newInvite(@Body NewInvite body);

    /**
     * Takes the same arguments and keys as getUserInfoNew and differs only in path.
     */
    @GET("getUserNew2")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<UserInfo> getUserInfoNew2(@Query("id") String userId, @Query("sign") String sign,
                                @Query("userid") String ownerId, @Query("version") String version,
                                @Query("lang") String languageAbbreviation);

    @GET("stopStripeSubscription")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> stopSubscription(@Query("id") String userId, @Query("sign") String sign);

    /**
     * The int subscriptionType is sent as its decimal text, so 2 becomes subscriptionType=2.
     */
    @GET("startStripeSubscription")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> startSubscription(@Query("id") String userId, @Query("sign") String sign,
                                         @Query("creditCardToken") String creditCardToken,
                                         @Query("subscriptionType") int subscriptionType);

    /**
     * The parameter named subscriptionType is sent under the key subscriptionId.
     */
    @GET("stripeCreatePaymentIntent")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> createPaymentIntent(@Query("id") String userId, @Query("sign") String sign,
                                           @Query("apiVersion") String apiVersion,
                                           @Query("subscriptionId") String subscriptionType);

    @GET("PaypalPaymentCompletedClientCallback")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> completedPaypalPaymentClientCallback(@Query("id") String userId,
                                                                           @Query("sign") String sign);

    /**
     * subscriptionType and currency are both ints, each sent as decimal text in the query.
     */
    @GET("PaypalCreateSubscriptionIntent")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> createPaypalSubscriptionIntent(@Query("id") String userId, @Query("sign") String sign,
                                                     @Query("subscriptionType") int subscriptionType, @Query("currency") int currency);

    /**
     * paymentToken is URL-encoded as a query value, and subscriptionType is sent as decimal text.
     */
    @GET("YandexCheckoutNewPayment")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> yandexCheckoutNewPayment(@Query("id") String userId, @Query("sign") String sign,
                                                @Query("paymentToken") String paymentToken, @Query("subscriptionType") int subscriptionType);

    /**
     * Only id and sign are sent; the token comes back inside a BaseResponse.
     */
    @GET("BraintreeGenerateClientToken")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> getBraintreeToken(@Query("id") String userId,
                                        @Query("sign") String sign);

    /**
     * The nonce and subscriptionType travel together in one query.
     */
    @GET("BraintreeSendNonce")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> sendBraintreeNonce(@Query("id") String userId, @Query("sign") String sign,
                                        @Query("nonce") String nonce, @Query("subscriptionType") int subscriptionType);

    @GET("CancelAllStandaloneSubscriptions")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> cancelAllStandaloneSubscriptions(@Query("id") String userId,
                                                        @Query("sign") String sign);

    /**
     * Same as setAndroidPremium plus a status key, and both decode the reply as a UserInfo.
     */
    @GET("setAndroidPremiumNew")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<UserInfo> setAndroidPremiumNew(@Query("id") String userId, @Query("purchaseToken") String purchaseToken,
                                       @Query("packageName") String packageName, @Query("subscriptionId") String subscriptionId,
                                       @Query("sign") String sign, @Query("status") String status);

    @GET("setAndroidPremium")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<UserInfo> setAndroidPremium(@Query("id") String userId, @Query("purchaseToken") String purchaseToken,
                                     @Query("packageName") String packageName, @Query("subscriptionId") String subscriptionId,
                                     @Query("sign") String sign);

    /**
     * The premium state comes back as a UserInfo, not a BaseResponse.
     */
    @GET("checkPremium")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<UserInfo> checkPremium(@Query("id") String userId, @Query("sign") String sign);

    /**
     * status is sent as text; its accepted values are not checked on this side.
     */
    @GET("setPremium")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<UserInfo> setPremium(@Query("id") String userId, @Query("status") String status, @Query("sign") String sign);

    /**
     * Sends id and ownerid side by side, so argument order decides which user is which.
     */
    @GET("startLiveUpdating")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> startLiveUpdating(@Query("id") String userId, @Query("ownerid") String ownerId,
                                        @Query("sign") String sign);
}
