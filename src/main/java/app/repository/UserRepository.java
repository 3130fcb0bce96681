/*
 * Wraps the user-related endpoints and the locally saved profile data in one shared repository
 * instance. Each network method builds a CallHandler whose listeners map the server reply or a
 * transport error message to Resource states on a MutableLiveData, starts the call, and returns
 * that LiveData. Most requests carry the saved profile id plus the inherited sign over it, while
 * updateUser and getLocationByPush sign a different id. The remaining methods read or write
 * SavedData directly, and updateLocation and removeAccount also change saved state as part of a
 * request.
 */
package app.repository;

import android.location.Location;
import android.util.Patterns;

import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.maps.model.LatLng;
import com.wellalix.imap_app.data.api.CallHandler;
import com.wellalix.imap_app.data.api.models.TrackingStatus;
import com.wellalix.imap_app.data.api.models.UserInfo;
import com.wellalix.imap_app.data.api.requests.UpdateTrackingStatusRequest;
import com.wellalix.imap_app.data.api.requests.UpdateUserRequest;
import com.wellalix.imap_app.data.api.responses.BaseResponse;
import com.wellalix.imap_app.data.api.responses.GetAlertResponse;
import com.wellalix.imap_app.data.api.responses.GetFavoriteLocationsResponse;
import com.wellalix.imap_app.data.preferences.SavedData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mapper.AlertMapper;
import mapper.LocationMapper;
import mapper.UserMapper;

import statistics.Centroid;
import alert.AlertInfo;
import model.User;
import util.EmailValidator;
import config.AppConfig;

public class UserRepository extends BaseRepository {
    /**
     * Lazily created single instance, shared by every caller of getInstance.
     */
    private static UserRepository instance;

    private UserRepository(String apiKey) {
        super(apiKey);
    }

    /**
     * Reuses the one instance after the first call but always overwrites its apiKey with the
     * argument, so the latest caller's key applies to every user of the instance.
     */
    protected static UserRepository getInstance(String apiKey) {
        if (null == instance) {
            instance = new UserRepository(apiKey);
        } else {
            instance.apiKey = apiKey;
        }
        return instance;
    }

    /**
     * No loading listener is registered, so observers get only success or error. Any reply that
     * reaches the success listener counts as success, because isSuccess is not checked.
     */
    public MutableLiveData<Resource> updateLocation(Location lastLocation, int trackingStatus) {
        MutableLiveData result = new MutableLiveData();
        // The position and its time are saved before the request, so they stay stored even when
        // the request fails.
        SavedData.setLastPosition(lastLocation);
        SavedData.setLastLocationTime(lastLocation.getTime());

        CallHandler<BaseResponse> handler = new CallHandler<BaseResponse>()
                .addOnSuccessListener(response -> {
                    result.setValue(Resource.success(null));
                })
                .addOnErrorListener(errorMessage -> {
                    result.setValue(Resource.error(errorMessage));
                });

        // Location time is in milliseconds and is sent as whole seconds by integer division, e.g.
        // 12345 becomes "12". Speed is rounded to an int, e.g. 2.5 becomes 3, while accuracy is
        // sent as the raw float.
        handler.callApi(apiService.updateCoordinates(
                SavedData.getProfileId(),
                sign(SavedData.getProfileId()),
                String.valueOf(lastLocation.getLatitude()),
                String.valueOf(lastLocation.getLongitude()),
                String.valueOf(lastLocation.getTime() / 1000),
                String.valueOf(EmailValidator.getBatteryLevel()),
                Math.round(lastLocation.getSpeed()),
                lastLocation.getAccuracy(),
                trackingStatus
        ));
        return result;
    }

    /**
     * Makes no request when no messaging token is saved: a null or empty token yields an empty
     * state at once.
     */
    public MutableLiveData<Resource> updateFirebaseToken() {
        MutableLiveData result = new MutableLiveData();
        if (null == SavedData.getFCMToken() || SavedData.getFCMToken().isEmpty()) {
            result.setValue(Resource.empty());
        } else {
            CallHandler<BaseResponse> handler = new CallHandler<BaseResponse>()
                    .addOnSuccessListener(response -> {
                        if (response.isSuccess()) {
                            result.setValue(Resource.success(null));
                        } else {
                            result.setValue(Resource.error(response.getError()));
                        }
                    })
                    .addOnErrorListener(errorMessage -> {
                        result.setValue(Resource.error(errorMessage));
                    });

            // Sends the saved token together with the app version from AppConfig.
            handler.callApi(apiService.updateFirebaseToken(
                    SavedData.getProfileId(),
                    sign(SavedData.getProfileId()),
                    SavedData.getFCMToken(),
                    AppConfig.getInstance().getAppVersion()
            ));
        }
        return result;
    }

    /**
     * Sends one tracking flag per user in a single signed request. The list itself must be
     * non-null, since the loop iterates it directly.
     */
    public MutableLiveData<Resource> updateTrackingStatuses(List<User> users) {
        MutableLiveData result = new MutableLiveData();

        List<TrackingStatus> statuses = new ArrayList<>();
        for (User user :
                users) {
            // Null entries are skipped rather than failing, so an empty or all-null list still
            // sends a request with an empty status list.
            if (null != user) {
                statuses.add(new TrackingStatus(user.getId(), user.isTracking()));
            }
        }
        UpdateTrackingStatusRequest updateTrackingStatusRequest = new UpdateTrackingStatusRequest(
                SavedData.getProfileId(),
                sign(SavedData.getProfileId()),
                statuses
        );

        // Both a rejected reply and a transport error become error states, and no loading state is
        // emitted for this request.
        CallHandler<BaseResponse> handler = new CallHandler<BaseResponse>()
                .addOnSuccessListener(response -> {
                    if (response.isSuccess()) {
                        result.setValue(Resource.success(null));
                    } else {
                        result.setValue(Resource.error(response.getError()));
                    }
                })
                .addOnErrorListener(errorMessage -> {
                    result.setValue(Resource.error(errorMessage));
                });

        handler.callApi(apiService.updateTrackingStatus(updateTrackingStatusRequest));

        return result;
    }

    /**
     * Signs over the edited user's id instead of the saved profile id. It sends the name, phone
     * number, photo URL, status and password from the given User as they are.
     */
    public MutableLiveData<Resource> updateUser(User user) {
        MutableLiveData result = new MutableLiveData();
        UpdateUserRequest updateUserRequest = new UpdateUserRequest(
                user.getId(),
                sign(user.getId()),
                user.getName(),
                user.getPhoneNumber(),
                user.getPhotoUrl(),
                user.getStatus(),
                user.getPassword()
        );

        CallHandler<BaseResponse> handler = new CallHandler<BaseResponse>()
                .addOnSuccessListener(response -> {
                    if (response.isSuccess()) {
                        result.setValue(Resource.success(null));
                    } else {
                        result.setValue(Resource.error(response.getError()));
                    }
                })
                .addOnErrorListener(errorMessage -> {
                    result.setValue(Resource.error(errorMessage));
                });

        handler.callApi(apiService.updateUser(updateUserRequest));
        return result;
    }

    /**
     * Uploads the file with no profile id or signature and returns the extracted URL as the
     * success data.
     */
    public MutableLiveData<Resource<String>> uploadFile(File file) {
        MutableLiveData result = new MutableLiveData();

        CallHandler<String> handler = new CallHandler<String>()
                .addOnSuccessListener(response -> {
                    // The uploaded file's URL follows a 9-character prefix
                    String url = response.length() < 9 ? "" : response.substring(9, response.length());
                    // A reply of nine characters or fewer gives an empty url, e.g. a 9-character
                    // reply leaves substring(9, 9), which is "". An empty remainder, or one that
                    // fails Android's Patterns.WEB_URL, is reported as an error with an empty
                    // message.
                    if (url.isEmpty() || !Patterns.WEB_URL.matcher(url).matches()) {
                        result.setValue(Resource.error(""));
                    } else {
                        result.setValue(Resource.success(url));
                    }
                })
                .addOnErrorListener(errorMessage -> {
                    result.setValue(Resource.error(errorMessage));
                });

        handler.callApi(apiService.uploadFile(file));
        return result;
    }

    /**
     * On a valid URL, stores it as the user's photo URL and calls updateUser. The success posted
     * here reflects the upload alone, because the LiveData returned by updateUser is not observed.
     */
    public MutableLiveData<Resource> uploadUserFile(User user, File file) {
        MutableLiveData result = new MutableLiveData();

        CallHandler<String> handler = new CallHandler<String>()
                .addOnSuccessListener(response -> {
                    // The uploaded file's URL follows a 9-character prefix
                    String url = response.length() < 9 ? "" : response.substring(9, response.length());
                    if (url.isEmpty() || !Patterns.WEB_URL.matcher(url).matches()) {
                        result.setValue(Resource.error(""));
                    } else {
                        // Changes the caller's own User object, so the new photo URL is visible to
                        // the caller whatever the later profile update does.
                        user.setPhotoUrl(url);
                        updateUser(user);
                        result.setValue(Resource.success(null));
                    }
                })
                .addOnErrorListener(errorMessage -> {
                    result.setValue(Resource.error(errorMessage));
                });

        handler.callApi(apiService.uploadFile(file));
        return result;
    }

    /**
     * Requests the saved profile's own record, passing the profile id both as the signed caller
     * and as the user to fetch, plus the app version and language from AppConfig. The reply is
     * mapped to a User by UserMapper.
     */
    public MutableLiveData<Resource<User>> getUser() {
        MutableLiveData result = new MutableLiveData();

        CallHandler<UserInfo> handler = new CallHandler<UserInfo>()
                .addOnSuccessListener(response -> {
                    result.setValue(Resource.success(UserMapper.toUser(response)));
                })
                .addOnLoadingListener(() -> {
                    result.setValue(Resource.loading());
                })
                .addOnErrorListener(errorMessage -> {
                    result.setValue(Resource.error(errorMessage));
                });

        handler.callApi(apiService.getUser(
                SavedData.getProfileId(),
                sign(SavedData.getProfileId()),
                SavedData.getProfileId(),
                AppConfig.getInstance().getAppVersion(),
                AppConfig.getInstance().getLanguage()
        ));
        return result;
    }

    public String getProfileId() {
        return SavedData.getProfileId();
    }

    /**
     * Fetches centroids for userId over the given period, which is passed on unchanged. A
     * successful reply with a null or empty centroid list yields an empty state rather than a
     * success holding an empty list.
     */
    public MutableLiveData<Resource<List<Centroid>>> getFavoriteLocations(
            String userId,
            int period
    ) {
        MutableLiveData result = new MutableLiveData();

        CallHandler<GetFavoriteLocationsResponse> handler = new CallHandler<GetFavoriteLocationsResponse>()
                .addOnSuccessListener(response -> {
                    if (response.isSuccess()) {
                        if (null == response.getCentroidList()
                                || response.getCentroidList().isEmpty()) {
                            result.setValue(Resource.empty());
                        } else {
                            result.setValue(Resource.success(LocationMapper.toLocations(
                                    response.getCentroidList()
                            )));
                        }
                    } else {
                        result.setValue(Resource.error(response.getError()));
                    }
                })
                .addOnErrorListener(errorMessage -> {
                    result.setValue(Resource.error(errorMessage));
                });

        handler.callApi(apiService.getFavoriteLocations(
                SavedData.getProfileId(),
                sign(SavedData.getProfileId()),
                userId,
                period
        ));
        return result;
    }

    /**
     * Falls back to latitude 0, longitude 0 when nothing is saved. Because that is also a real
     * point, hasLastPosition is what tells the two cases apart.
     */
    public LatLng getLastPosition() {
        if (null != SavedData.getLastPosition()) {
            return SavedData.getLastPosition();
        } else {
            return new LatLng(0, 0);
        }
    }

    /**
     * Sends the name and e-mail under a fresh request id, and on success hands that same id back
     * as the data.
     */
    public MutableLiveData<Resource<String>> getLocationByEmail(
            String name,
            String email
    ) {
        MutableLiveData result = new MutableLiveData();

        // Generated before the request so the success listener can return exactly the id that was
        // sent.
        String requestId = EmailValidator.randomString(10);

        CallHandler<BaseResponse> handler = new CallHandler<BaseResponse>()
                .addOnSuccessListener(response -> {
                    if (response.isSuccess()) {
                        result.setValue(Resource.success(requestId));
                    } else {
                        result.setValue(Resource.error(response.getError()));
                    }
                })
                .addOnErrorListener(errorMessage -> {
                    result.setValue(Resource.error(errorMessage));
                });

        // The two trailing arguments are the e-mail, then null; getLocationByPhoneNumber uses the
        // reverse order on this same endpoint.
        handler.callApi(apiService.getLocationByName(
                SavedData.getProfileId(),
                name,
                requestId,
                sign(SavedData.getProfileId()),
                email,
                null
        ));
        return result;
    }

    /**
     * Same flow as getLocationByEmail, with its own fresh 10-character requestId.
     */
    public MutableLiveData<Resource<String>> getLocationByPhoneNumber(
            String name,
            String phoneNumber
    ) {
        MutableLiveData result = new MutableLiveData();

        // A new id is drawn on every call, so two lookups never share one unless randomString
        // happens to repeat.
        String requestId = EmailValidator.randomString(10);

        CallHandler<BaseResponse> handler = new CallHandler<BaseResponse>()
                .addOnSuccessListener(response -> {
                    if (response.isSuccess()) {
                        result.setValue(Resource.success(requestId));
                    } else {
                        result.setValue(Resource.error(response.getError()));
                    }
                })
                .addOnErrorListener(errorMessage -> {
                    result.setValue(Resource.error(errorMessage));
                });

        handler.callApi(apiService.getLocationByName(
                SavedData.getProfileId(),
                name,
                requestId,
                sign(SavedData.getProfileId()),
                null,
                phoneNumber
        ));
        return result;
    }

    /**
     * Signed over the friend's id, not over the profile id.
     */
    public MutableLiveData<Resource> getLocationByPush(String userId) {
        MutableLiveData result = new MutableLiveData();

        CallHandler<BaseResponse> handler = new CallHandler<BaseResponse>()
                .addOnSuccessListener(response -> {
                    if (response.isSuccess()) {
                        result.setValue(Resource.success(null));
                    } else {
                        result.setValue(Resource.error(response.getError()));
                    }
                })
                .addOnErrorListener(errorMessage -> {
                    result.setValue(Resource.error(errorMessage));
                });

        // The friend's userId comes first and the saved profile id second, unlike most other
        // requests here, which lead with the profile id.
        handler.callApi(apiService.getLocationByPush(
                userId,
                SavedData.getProfileId(),
                sign(userId)
        ));
        return result;
    }

    public String getProfileName() {
        return SavedData.getProfileName();
    }

    /**
     * Success is judged by a non-null userId in the reply rather than by an isSuccess flag. A
     * reply without a userId is passed on as an error with its error text.
     */
    public MutableLiveData<Resource<AlertInfo>> getUserAlert() {
        MutableLiveData result = new MutableLiveData();

        CallHandler<GetAlertResponse> handler = new CallHandler<GetAlertResponse>()
                .addOnSuccessListener(response -> {
                    if (null != response.getUserId()) {
                        result.setValue(Resource.success(AlertMapper.toAlertInfo(response)));
                    } else {
                        result.setValue(Resource.error(response.getError()));
                    }
                })
                .addOnErrorListener(errorMessage -> {
                    result.setValue(Resource.error(errorMessage));
                });

        handler.callApi(apiService.getUserAlert(
                SavedData.getProfileId(),
                sign(SavedData.getProfileId())
        ));
        return result;
    }

    /**
     * Fetches the history records for userId. An empty list becomes an empty state, and otherwise
     * each UserInfo is mapped to a User by UserMapper.toUsers. The reply list must be non-null,
     * since isEmpty is called on it directly.
     */
    public MutableLiveData<Resource<List<User>>> getUserHistory(String userId) {
        MutableLiveData result = new MutableLiveData();

        CallHandler<List<UserInfo>> handler = new CallHandler<List<UserInfo>>()
                .addOnSuccessListener(response -> {
                    if (response.isEmpty()) {
                        result.setValue(Resource.empty());
                    } else {
                        result.setValue(Resource.success(UserMapper.toUsers(response)));
                    }
                })
                .addOnLoadingListener(() -> {
                    result.setValue(Resource.loading());
                })
                .addOnErrorListener(errorMessage -> {
                    result.setValue(Resource.error(errorMessage));
                });

        handler.callApi(apiService.getUserHistory(
                SavedData.getProfileId(),
                sign(SavedData.getProfileId()),
                userId
        ));
        return result;
    }

    /**
     * True only when a position has been saved, for example by updateLocation or setLastPosition.
     */
    public boolean hasLastPosition() {
        return null != SavedData.getLastPosition();
    }

    /**
     * Clears the locally saved profile only and makes no server request.
     */
    public void resetProfile() {
        SavedData.resetProfile();
    }

    /**
     * Clears the saved profile only after the server reports success, so a rejected or failed
     * request leaves local data in place.
     */
    public MutableLiveData<Resource> removeAccount() {
        MutableLiveData result = new MutableLiveData();

        CallHandler<BaseResponse> handler = new CallHandler<BaseResponse>()
                .addOnSuccessListener(response -> {
                    if (response.isSuccess()) {
                        resetProfile();
                        result.setValue(Resource.success(null));
                    } else {
                        result.setValue(Resource.error(response.getError()));
                    }
                })
                .addOnErrorListener(errorMessage -> {
                    result.setValue(Resource.error(errorMessage));
                });

        handler.callApi(apiService.removeAccount(
                SavedData.getProfileId(),
                sign(SavedData.getProfileId())
        ));
        return result;
    }

    /**
     * Saves only the coordinates. Unlike updateLocation, it stores no time and sends nothing to
     * the server.
     */
    public void setLastPosition(double latitude, double longitude) {
        SavedData.setLastPosition(latitude, longitude);
    }

    /**
     * Stores the name locally only, with no server request.
     */
    public void setProfileName(String profileName) {
        SavedData.setProfileName(profileName);
    }
}
