/*
 * Declares the HTTP calls the app makes to its server as a Retrofit interface. RetrofitUtils
 * builds the implementation against its base URL, so each path taken from Endpoints is resolved
 * relative to that URL. Every method returns an RxJava Single that sends nothing until it is
 * subscribed, for example by CallHandler.callApi, and then emits the body as converted by the
 * shared Gson instance or signals an error. GET methods carry their arguments as query parameters,
 * and a null argument is left out of the URL. POST methods serialize a request object as the body,
 * and every GET method here also sends a sign query value.
 */
package com.wellalix.imap_app.data.api;

import com.wellalix.imap_app.data.api.models.ChatMessage;
import com.wellalix.imap_app.data.api.models.Dialog;
import com.wellalix.imap_app.data.api.models.Place;
import com.wellalix.imap_app.data.api.models.UserInfo;
import com.wellalix.imap_app.data.api.requests.AddRemoveFriendRequest;
import com.wellalix.imap_app.data.api.requests.AuthRegisterRequest;
import com.wellalix.imap_app.data.api.requests.CheckIsEmailExistRequest;
import com.wellalix.imap_app.data.api.requests.CheckIsPhoneExistRequest;
import com.wellalix.imap_app.data.api.requests.CreatePlaceRequest;
import com.wellalix.imap_app.data.api.requests.GetContactsRequest;
import com.wellalix.imap_app.data.api.requests.NewInviteRequest;
import com.wellalix.imap_app.data.api.requests.SearchUserRequest;
import com.wellalix.imap_app.data.api.requests.SendCodeByEmailRequest;
import com.wellalix.imap_app.data.api.requests.SendCodeByPhoneNumberRequest;
import com.wellalix.imap_app.data.api.requests.UpdatePlaceRequest;
import com.wellalix.imap_app.data.api.requests.UpdateTrackingStatusRequest;
import com.wellalix.imap_app.data.api.requests.UpdateUserRequest;
import com.wellalix.imap_app.data.api.responses.BaseResponse;
import com.wellalix.imap_app.data.api.responses.GetAlertResponse;
import com.wellalix.imap_app.data.api.responses.GetFavoriteLocationsResponse;

import java.util.List;

import okhttp3.RequestBody;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * The user id goes out under the query name userId. The body is parsed as a JSON array of
     * Place, so an empty array gives an empty list.
     */
    @GET(Endpoints.GET_PLACES)
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<List<Place>> getPlaces(@Query("userId") String userId, @Query("sign") String sign);

    /**
     * Here the user id goes out as id, not userId as in getPlaces. Query names must match what the
     * server reads exactly, so they cannot be unified by renaming.
     */
    @GET(Endpoints.API_CANCEL_ALL_STANDALONE_SUBSCRIPTIONS)
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> cancelAllStandaloneSubscriptions(@Query("id") String userId, @Query("sign") String sign);

    /**
     * Starts a subscription from a card token. subscriptionType is a primitive int, so it is
     * always sent as decimal text and can never be omitted the way a null boxed parameter is.
     */
    @GET(Endpoints.STRIPE_START_SUBSCRIPTION)
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> startSubscription(@Query("id") String userId,
                                           @Query("sign") String sign,
                                           @Query("creditCardToken") String creditCardToken,
                                           @Query("email") String email,
                                           @Query("subscriptionType") int subscriptionType);


    /**
     * Sends a payment token with the same id, sign and subscriptionType parameters as
     * startSubscription. The result is a BaseResponse, whose success flag CallHandler.callApi
     * checks.
     */
    @GET(Endpoints.YANDEX_CHECKOUT_NEW_PAYMENT)
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> yandexCheckoutNewPayment(@Query("id") String userId,
                                                  @Query("sign") String sign,
                                                  @Query("paymentToken") String paymentToken,
                                                  @Query("subscriptionType") int subscriptionType);

    @POST(Endpoints.REGISTER)
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> register(@Body AuthRegisterRequest authRegisterRequest);

    /**
     * Takes the same request type and body as register but is sent to a different path.
     */
    @POST(Endpoints.REGISTER_WITHOUT_CONFIRM)
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> registerWithoutConfirm(@Body AuthRegisterRequest authRegisterRequest);

    @POST(Endpoints.INVITE_CONTACT)
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> inviteContact(@Body NewInviteRequest newInviteRequest);

    //UTILS
    @POST(Endpoints.UPLOAD_FILE)
    Single<String> uploadFile(@Body RequestBody body);

    /**
     * Whether the code was sent is known only from the returned BaseResponse fields.
     */
    @POST(Endpoints.SEND_CODE_BY_EMAIL)
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> sendCodeByEmail(@Body SendCodeByEmailRequest sendCodeByEmailRequest);

    /**
     * Phone-number counterpart of sendCodeByEmail, taking its own request type.
     */
    @POST(Endpoints.SEND_CODE_BY_PHONE_NUMBER)
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> sendCodeByPhoneNumber(@Body SendCodeByPhoneNumberRequest sendCodeByPhoneNumberRequest);

    /**
     * The email and phone number are both query parameters, and a null one is left out of the URL.
     */
    @GET(Endpoints.RECOVERY_PASSWORD)
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> recoveryPassword(@Query("email") String email,
                                          @Query("sign") String sign,
                                          @Query("phNum") String phNum);

    @GET(Endpoints.TRANSFER_USER)
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> transferUser(@Query("id") String userId, @Query("sign") String sign);

    /**
     * Login sends the same AuthRegisterRequest type that register uses, as a JSON body.
     */
    @POST(Endpoints.AUTH)
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> auth(@Body AuthRegisterRequest authRequest);

    /**
     * Only the invite code and sign are sent; no user id is sent with this call.
     */
    @GET(Endpoints.GET_INVITER)
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> getInviter(@Query("inviteCode") String inviteCode, @Query("sign") String sign);

    /**
     * A null flag omits returnOnlyOtherSideMessages entirely.
     */
    @GET(Endpoints.GET_DIALOGS)
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<List<Dialog>> getDialogs(@Query("userId") String userId,
                                    @Query("sign") String sign,
                                    @Query("returnOnlyOtherSideMessages") Boolean returnOnlyOtherSideMessages);

    /**
     * page is sent as text. As in getDialogs, a null returnOnlyOtherSideMessages leaves that
     * parameter out of the URL.
     */
    @GET(Endpoints.GET_DIALOG_DETAILS)
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<List<ChatMessage>> getDialogDetails(@Query("id1") String id1,
                                                 @Query("id2") String id2,
                                                 @Query("page") String page,
                                                 @Query("sign") String sign,
                                                 @Query("returnOnlyOtherSideMessages") Boolean returnOnlyOtherSideMessages);

    /**
     * Takes the same id1 and id2 pair as getDialogDetails, without a page.
     */
    @GET(Endpoints.REMOVE_DIALOG)
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> removeDialog(@Query("id1") String id1,
                                      @Query("id2") String id2,
                                      @Query("sign") String sign);

    /**
     * The two ids go out under names that differ only in case: id for userId and userid for
     * companionId. They must not be swapped or renamed. A null version or lang is omitted.
     */
    @GET(Endpoints.GET_USER)
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<UserInfo> getUser(@Query("id") String userId,
                             @Query("sign") String sign,
                             @Query("userid") String companionId,
                             @Query("version") String version,
                             @Query("lang") String lang);

    @POST(Endpoints.UPDATE_TRACKING_STATUS)
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> updateTrackingStatus(@Body UpdateTrackingStatusRequest updateTrackingStatusRequest);

    /**
     * The result comes back only through the BaseResponse fields, as it does for
     * checkIsPhoneExist.
     */
    @POST(Endpoints.CHECK_IS_EMAIL_EXIST)
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> checkIsEmailExist(@Body CheckIsEmailExistRequest checkIsEmailExistRequest);

    @POST(Endpoints.CHECK_IS_PHONE_EXIST)
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> checkIsPhoneExist(@Body CheckIsPhoneExistRequest checkIsPhoneExistRequest);

    /**
     * A null flag or period is omitted.
     */
    @GET(Endpoints.GET_FAVORITE_LOCATIONS)
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<GetFavoriteLocationsResponse> getFavoriteLocations(@Query("userid") String userId,
                                                              @Query("sign") String sign,
                                                              @Query("targetId") String targetId,
                                                              @Query("errorOnNotEnoughPoints") Boolean errorOnNotEnoughPoints,
                                                              @Query("period") Integer period);


    /**
     * The body parses to a list of UserInfo rather than a BaseResponse. CallHandler.callApi
     * therefore passes it straight to the success listener without its error check.
     */
    @POST(Endpoints.GET_CONTACTS)
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<List<UserInfo>> getContacts(@Body GetContactsRequest getContactsRequest);

    /**
     * A null version is omitted, leaving only id and sign in the URL.
     */
    @GET(Endpoints.GET_FRIENDS)
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<List<UserInfo>> getFriends(@Query("id") String id,
                                      @Query("sign") String sign,
                                      @Query("version") String version);

    /**
     * The first argument goes out as userId, not id as in getFriends, and targetId is sent
     * alongside it.
     */
    @GET(Endpoints.GET_USER_HISTORY)
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<List<UserInfo>> getUserHistory(@Query("userId") String id,
                                              @Query("sign") String sign,
                                              @Query("targetId") String targetId);

    /**
     * Adding and removing a friend share AddRemoveFriendRequest, so only the path tells the two
     * calls apart.
     */
    @POST(Endpoints.ADD_FRIEND)
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> addFriend(@Body AddRemoveFriendRequest addFriendRequest);

    @POST(Endpoints.REMOVE_FRIEND)
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> removeFriend(@Body AddRemoveFriendRequest removeFriendRequest);

    /**
     * Returns a list, which CallHandler.callApi hands on without a BaseResponse check.
     */
    @POST(Endpoints.SEARCH_USER)
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<List<UserInfo>> searchUser(@Body SearchUserRequest searchUserRequest);

    @POST(Endpoints.UPDATE_PLACE)
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> updatePlace(@Body UpdatePlaceRequest updatePlaceRequest);

    /**
     * The place id goes out under the query name eventid.
     */
    @GET(Endpoints.REMOVE_PLACE)
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> removePlace(@Query("eventid") String id, @Query("sign") String sign);

    /**
     * Takes two separate ids, myId and userid, plus the place id as eventid. addUserToPlace has
     * the same four parameters.
     */
    @GET(Endpoints.REMOVE_USER_FROM_PLACE)
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> removeUserFromPlace(@Query("myId") String myId,
                                             @Query("userid") String userId,
                                             @Query("sign") String sign,
                                             @Query("eventid") String eventId);

    @GET(Endpoints.ADD_USER_TO_PLACE)
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> addUserToPlace(@Query("myId") String myId,
                                        @Query("userid") String userId,
                                        @Query("sign") String sign,
                                        @Query("eventid") String eventId);

    @POST(Endpoints.CREATE_PLACE)
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> createPlace(@Body CreatePlaceRequest createPlaceRequest);

    /**
     * id and ownerid are separate values; their query names must keep the casing shown here.
     */
    @GET(Endpoints.GET_LOCATION_BY_PUSH)
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> getLocationByPush(@Query("id") String id,
                                           @Query("ownerid") String ownerId,
                                           @Query("sign") String sign);

    /**
     * All six values are query parameters, and any null one is left out of the URL.
     */
    @GET(Endpoints.GET_LOCATION_BY_NAME)
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> getLocationByName(@Query("id") String id,
                                           @Query("name") String name,
                                           @Query("secretKey") String secretKey,
                                           @Query("sign") String sign,
                                           @Query("email") String email,
                                           @Query("phNumber") String phNumber);


    /**
     * Coordinates, timestamp and battery are passed as text, so the caller decides their format.
     * The boxed speed, accuracy and access mode are omitted when null.
     */
    @GET(Endpoints.UPDATE_COORDINATES)
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> updateCoordinates(@Query("id") String userId,
                                           @Query("sign") String sign,
                                           @Query("x") String x,
                                           @Query("y") String y,
                                           @Query("timestamp") String timestamp,
                                           @Query("battery") String battery,
                                           @Query("movementSpeed") Integer movementSpeed,
                                           @Query("locationAccuracy") Float locationAccuracy,
                                           @Query("locationAccessMode") Integer locationAccessMode);

    /**
     * Sends the token together with the user id and sign. A null version is left out.
     */
    @GET(Endpoints.UPDATE_FIREBASE_TOKEN)
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> updateFirebaseToken(@Query("id") String userId,
                                             @Query("sign") String sign,
                                             @Query("token") String token,
                                             @Query("version") String version);

    /**
     * Posts an UpdateUserRequest as a JSON body, labelled as described at register.
     */
    @POST(Endpoints.UPDATE_USER)
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> updateUser(@Body UpdateUserRequest updateUserRequest);

    /**
     * Sends only id and sign; the outcome is read from the BaseResponse.
     */
    @GET(Endpoints.REMOVE_ACCOUNT)
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<BaseResponse> removeAccount(@Query("id") String id,
                                       @Query("sign") String sign);
    /**
     * Unlike the other GET calls, the body parses to GetAlertResponse. view is sent as text and is
     * omitted when null.
     */
    @GET(Endpoints.GET_USER_ALERT)
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Single<GetAlertResponse> getUserAlert(@Query("id") String id,
                         @Query("sign") String sign,
                         @Query("view") String view);
}
