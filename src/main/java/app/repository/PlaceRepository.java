/*
 * Turns each place endpoint into LiveData of a Resource. getPlaces gets a list in reply, so it
 * drives a CallHandler itself and maps the server models through PlaceMapper. The other methods go
 * through BaseRepository.call. Each request except removePlace carries the saved profile id,
 * signed with the current key.
 */
package app.repository;

import androidx.lifecycle.MutableLiveData;

import com.wellalix.imap_app.data.api.CallHandler;
import com.wellalix.imap_app.data.api.models.Place;
import com.wellalix.imap_app.data.api.requests.CreatePlaceRequest;
import com.wellalix.imap_app.data.api.requests.UpdatePlaceRequest;
import com.wellalix.imap_app.data.preferences.SavedData;

import java.util.List;

import mapper.PlaceMapper;

/**
 * The places (geofences) that the user made or follows, and who follows them.
 */
public class PlaceRepository extends BaseRepository {
    private static PlaceRepository instance;

    private PlaceRepository(String apiKey) {
        super(apiKey);
    }

    /**
     * Keeps one instance and overwrites its key on each call, as the other repositories do.
     */
    protected static PlaceRepository getInstance(String apiKey) {
        if (null == instance) {
            instance = new PlaceRepository(apiKey);
        } else {
            instance.apiKey = apiKey;
        }
        return instance;
    }

    /**
     * No places gives Resource.empty().
     */
    public MutableLiveData<Resource<List<places.Place>>> getPlaces() {
        MutableLiveData result = new MutableLiveData();
        // Unlike call, this handler also posts LOADING, and an empty list gives EMPTY rather than
        // a success with no items.
        CallHandler<List<Place>> handler = new CallHandler<List<Place>>()
                .addOnSuccessListener(response -> {
                    result.setValue(response.isEmpty() ? Resource.empty() : Resource.success(PlaceMapper.toPlaces(response)));
                })
                .addOnLoadingListener(() -> result.setValue(Resource.loading()))
                .addOnErrorListener(errorMessage -> result.setValue(Resource.error(errorMessage)));
        // The saved profile id is both sent and signed.
        handler.callApi(apiService.getPlaces(SavedData.getProfileId(), sign(SavedData.getProfileId())));
        return result;
    }

    /**
     * The new place's id on success.
     */
    public MutableLiveData<Resource<String>> createPlace(String name, String iconPath, double latitude, double longitude, int radius) {
        // The coordinates and radius pass unchanged into CreatePlaceRequest, and the id in the
        // server's reply becomes the success data.
        return call(apiService.createPlace(new CreatePlaceRequest(SavedData.getProfileId(), sign(SavedData.getProfileId()),
                name, iconPath, latitude, longitude, radius)), response -> Resource.success(response.getId()));
    }

    public MutableLiveData<Resource> updatePlace(String id, String name, String iconPath, double latitude, double longitude, int radius) {
        return call(apiService.updatePlace(new UpdatePlaceRequest(SavedData.getProfileId(), sign(SavedData.getProfileId()),
                id, name, iconPath, latitude, longitude, radius)), response -> Resource.success(null));
    }

    /**
     * Signed over the place id, the only id that the request carries.
     */
    public MutableLiveData<Resource> removePlace(String placeId) {
        return call(apiService.removePlace(placeId, sign(placeId)), response -> Resource.success(null));
    }

    public MutableLiveData<Resource> addUserToPlace(String userId, String placeId) {
        // The sign covers the caller's own profile id, not userId, which is the user being added
        // to placeId.
        return call(apiService.addUserToPlace(SavedData.getProfileId(), userId, sign(SavedData.getProfileId()), placeId), response -> Resource.success(null));
    }

    public MutableLiveData<Resource> removeUserFromPlace(String userId, String placeId) {
        // Signed the same way as addUserToPlace.
        return call(apiService.removeUserFromPlace(SavedData.getProfileId(), userId, sign(SavedData.getProfileId()), placeId), response -> Resource.success(null));
    }
}
