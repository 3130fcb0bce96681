/*
 * Wraps each remote call of ApiService in a method that returns an RxJava Single, set to do its
 * work on the io scheduler and deliver its result on the Android main thread. One shared instance
 * is created on the first getInstance call, and that call fetches ApiService from RetrofitUtils
 * once. Every method then uses that same service object. Most methods pass their arguments
 * straight through. A few add fixed values or fill in defaults before the call, and uploadFile
 * first wraps a file in a request body.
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

import java.io.File;
import java.util.List;

import io.reactivex.Single;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

public class Api {
	private static final String TAG = Api.class.getName();
	/**
	 * Holds the shared instance and stays null until the first getInstance call.
	 */
	private static Api mInstance;
	/**
	 * Assigned only in the constructor and read by every request method.
	 */
	private ApiService mApiService;

	/**
	 * Private, so the only way to get an instance is through getInstance.
	 */
	private Api() {
		mApiService = RetrofitUtils.getInstance().getApiService();
	}

	/**
	 * The null check builds the instance on first use, and every later call returns that same
	 * object. So the service is fetched from RetrofitUtils only once.
	 */
	public static Api getInstance() {
		if (mInstance == null) {
			mInstance = new Api();
		}
		return mInstance;
	}

	/**
	 * Every method below follows the same pattern. subscribeOn moves the network call onto the io
	 * pool, and observeOn passes success or error to the main thread, so subscriber callbacks run
	 * there.
	 */
	public Single<BaseResponse> addFriend(AddRemoveFriendRequest request) {
		return mApiService.addFriend(request)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Arguments go to the service in the same order they arrive: the caller's id, the user being
	 * added, sign, then the place.
	 */
	public Single<BaseResponse> addUserToPlace(String my_id, String user_id, String sign, String place_id) {
		return mApiService.addUserToPlace(my_id, user_id, sign, place_id)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	public Single<BaseResponse> auth(AuthRegisterRequest request) {
		return mApiService.auth(request)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

    /**
     * Only the user id and sign are sent; the service decides which subscriptions this call
     * affects.
     */
    public Single<BaseResponse> cancelAllStandaloneSubscriptions(String user_id, String sign) {
        return mApiService.cancelAllStandaloneSubscriptions(user_id, sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

	public Single<BaseResponse> checkIsEmailExist(CheckIsEmailExistRequest request) {
		return mApiService.checkIsEmailExist(request)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	public Single<BaseResponse> checkIsPhoneExist(CheckIsPhoneExistRequest request) {
		return mApiService.checkIsPhoneExist(request)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	public Single<BaseResponse> createPlace(CreatePlaceRequest request) {
		return mApiService.createPlace(request)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Resolves to the list of users the service returns for the request, rather than a
	 * BaseResponse.
	 */
	public Single<List<UserInfo>> getContacts(GetContactsRequest request) {
		return mApiService.getContacts(request)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * The trailing true is fixed for every call, and page is forwarded as a string, exactly as
	 * given.
	 */
	public Single<List<ChatMessage>> getDialogDetails(String user_id, String companion_id, String page, String sign) {
		return mApiService.getDialogDetails(user_id, companion_id, page, sign, true)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Adds the same fixed true as getDialogDetails, after user_id and sign.
	 */
	public Single<List<Dialog>> getDialogs(String user_id, String sign) {
		return mApiService.getDialogs(user_id, sign, true)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	public Single<GetFavoriteLocationsResponse> getFavoriteLocations(String user_id, String sign, String target_id, Integer period) {
		// The fixed false is passed alongside period. period is boxed and passed through even when
		// null.
		return mApiService.getFavoriteLocations(user_id, sign, target_id, false, period)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * version is forwarded as given, with no default when it is null.
	 */
	public Single<List<UserInfo>> getFriends(String user_id, String sign, String version) {
		return mApiService.getFriends(user_id, sign, version)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	public Single<BaseResponse> getInviter(String invite_code, String sign) {
		return mApiService.getInviter(invite_code, sign)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Null email and phone are swapped for placeholders before the call: email becomes "noemail"
	 * and phone becomes "0". For example, email null with phone "123" sends "noemail" and "123".
	 * Empty strings are not null, so they pass through unchanged.
	 */
	public Single<BaseResponse> getLocationByName(String user_id, String name, String secret_key, String sign, String email, String phone) {
		if (email == null){
			email = "noemail";
		}
		if (phone == null){
			phone = "0";
		}
		return mApiService.getLocationByName(user_id, name, secret_key, sign, email, phone)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	public Single<BaseResponse> getLocationByPush(String user_id, String owner_id, String sign) {
		return mApiService.getLocationByPush(user_id, owner_id, sign)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	public Single<List<Place>> getPlaces(String user_id, String sign) {
		return mApiService.getPlaces(user_id, sign)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * companion_id, version and lang are forwarded unchanged, and the Single resolves to a single
	 * UserInfo.
	 */
	public Single<UserInfo> getUser(String user_id, String sign, String companion_id, String version, String lang) {
		return mApiService.getUser(user_id, sign, companion_id, version, lang)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * The third argument is always the literal string "0", so callers have no way to change it.
	 */
	public Single<GetAlertResponse> getUserAlert(String user_id, String sign) {
		return mApiService.getUserAlert(user_id, sign, "0")
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Resolves to a list of UserInfo entries for target_id, as the service returns them.
	 */
	public Single<List<UserInfo>> getUserHistory(String user_id, String sign, String target_id) {
		return mApiService.getUserHistory(user_id, sign, target_id)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	public Single<BaseResponse> inviteContact(NewInviteRequest request) {
		return mApiService.inviteContact(request)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Unlike getLocationByName, no null defaults are applied here, and sign sits between email and
	 * phone in the call.
	 */
	public Single<BaseResponse> recoveryPassword(String email, String sign, String phone) {
		return mApiService.recoveryPassword(email, sign, phone)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	public Single<BaseResponse> register(AuthRegisterRequest request) {
		return mApiService.register(request)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

    public Single<BaseResponse> removeAccount(String user_id, String sign) {
        return mApiService.removeAccount(user_id, sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

	public Single<BaseResponse> removeDialog(String user_id, String companion_id, String sign) {
		return mApiService.removeDialog(user_id, companion_id, sign)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Takes the same request type as addFriend; only the service method it calls is different.
	 */
	public Single<BaseResponse> removeFriend(AddRemoveFriendRequest request) {
		return mApiService.removeFriend(request)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Only the place id and sign are sent, with no user id.
	 */
	public Single<BaseResponse> removePlace(String place_id, String sign) {
		return mApiService.removePlace(place_id, sign)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Uses the same argument order as addUserToPlace, so the two calls can be built from the same
	 * values.
	 */
	public Single<BaseResponse> removeUserFromPlace(String my_id, String user_id, String sign, String place_id) {
		return mApiService.removeUserFromPlace(my_id, user_id, sign, place_id)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Resolves to a list of matching users, not a BaseResponse.
	 */
	public Single<List<UserInfo>> searchUser(SearchUserRequest request) {
		return mApiService.searchUser(request)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	public Single<BaseResponse> sendCodeByEmail(SendCodeByEmailRequest request) {
		return mApiService.sendCodeByEmail(request)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	public Single<BaseResponse> sendCodeByPhoneNumber(SendCodeByPhoneNumberRequest request) {
		return mApiService.sendCodeByPhoneNumber(request)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * subscription_type is a primitive int, so it can never be null here, unlike the boxed
	 * arguments of updateCoordinates.
	 */
	public Single<BaseResponse> startSubscription(String user_id, String sign, String credit_card_token, String email, int subscription_type) {
		return mApiService.startSubscription(user_id, sign, credit_card_token, email, subscription_type)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Sends only the user id and sign, in that order.
	 */
	public Single<BaseResponse> transferUser(String user_id, String sign) {
		return mApiService.transferUser(user_id, sign)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * The boxed speed, accuracy and access_mode are forwarded unchanged, so a null value reaches
	 * ApiService as null.
	 */
	public Single<BaseResponse> updateCoordinates(String user_id, String sign, String latitude, String longitude, String timestamp, String battery,
	                                              Integer speed, Float accuracy, Integer access_mode) {
		return mApiService.updateCoordinates(user_id, sign, latitude, longitude, timestamp, battery, speed, accuracy, access_mode)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * The token and version are forwarded unchanged, after user_id and sign.
	 */
	public Single<BaseResponse> updateFirebaseToken(String user_id, String sign, String fcm_token, String version) {
		return mApiService.updateFirebaseToken(user_id, sign, fcm_token, version)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * updatePlace, updateTrackingStatus and updateUser each pass their request object straight
	 * through.
	 */
	public Single<BaseResponse> updatePlace(UpdatePlaceRequest request) {
		return mApiService.updatePlace(request)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	public Single<BaseResponse> updateTrackingStatus(UpdateTrackingStatusRequest request) {
		return mApiService.updateTrackingStatus(request)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	public Single<BaseResponse> updateUser(UpdateUserRequest request) {
		return mApiService.updateUser(request)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	public Single<String> uploadFile(File photo) {
		// RequestBody.create with a null media type gives a body with no content type, whose
		// content comes from the file itself. The Single resolves to a String, unlike most of the
		// other calls here.
		RequestBody body = RequestBody.create(null, photo);
		return mApiService.uploadFile(body)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

    /**
     * subscription_type is a primitive int, so it always has a value. The other arguments are
     * forwarded unchanged.
     */
    public Single<BaseResponse> yandexCheckoutNewPayment(String user_id, String sign, String payment_token, int subscription_type) {
        return mApiService.yandexCheckoutNewPayment(user_id, sign, payment_token, subscription_type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
