package app.repository;

import androidx.lifecycle.MutableLiveData;

import com.wellalix.imap_app.data.api.CallHandler;
import com.wellalix.imap_app.data.api.responses.BaseResponse;
import com.wellalix.imap_app.data.preferences.SavedData;

/**
 * Sign-in state: the saved profile, and whether the server already takes its signed requests.
 */
public class AuthRepository extends BaseRepository {
    private static final String SIGN_EXIST = "signExist";

    private static AuthRepository instance;

    private AuthRepository(String apiKey) {
        super(apiKey);
    }

    protected static AuthRepository getInstance(String apiKey) {
        if (null == instance) {
            instance = new AuthRepository(apiKey);
        } else {
            instance.apiKey = apiKey;
        }
        return instance;
    }

    public boolean isAuthorized() {
        return null != SavedData.getProfileId();
    }

    public boolean isSignExist() {
        return SavedData.getBoolean(SIGN_EXIST, false);
    }

    /**
     * Moves a profile saved by an earlier version over to signed requests.
     */
    public MutableLiveData<Resource> transferUser() {
        MutableLiveData<Resource> result = new MutableLiveData<>();
        CallHandler<BaseResponse> handler = new CallHandler<BaseResponse>()
                .addOnSuccessListener(response -> {
                    if (((BaseResponse) response).isSuccess()) {
                        SavedData.save(SIGN_EXIST, true);
                        result.setValue(Resource.success(null));
                    } else {
                        result.setValue(Resource.error(((BaseResponse) response).getError()));
                    }
                })
                .addOnErrorListener(errorMessage -> result.setValue(Resource.error(errorMessage)));
        handler.callApi(apiService.transferUser(SavedData.getProfileId(), sign(SavedData.getProfileId())));
        return result;
    }
}
