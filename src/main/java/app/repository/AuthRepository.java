/*
 * Wraps each auth endpoint in BaseRepository.call, so every method returns LiveData that later
 * holds a success or an error Resource. Sign-in and sign-up share signIn, which stores the profile
 * id and the signExist flag in SavedData; isAuthorized and isSignExist read those back.
 * transferUser and the two password recovery calls sign a value with the current key. The
 * existence checks and the code requests go out unsigned.
 */
package app.repository;

import androidx.lifecycle.MutableLiveData;

import com.wellalix.imap_app.data.api.requests.AuthRegisterRequest;
import com.wellalix.imap_app.data.api.requests.CheckIsEmailExistRequest;
import com.wellalix.imap_app.data.api.requests.CheckIsPhoneExistRequest;
import com.wellalix.imap_app.data.api.requests.SendCodeByEmailRequest;
import com.wellalix.imap_app.data.api.requests.SendCodeByPhoneNumberRequest;
import com.wellalix.imap_app.data.api.responses.BaseResponse;
import com.wellalix.imap_app.data.preferences.SavedData;

import io.reactivex.Single;

/**
 * Sign-in and sign-up by e-mail or phone number, their codes and password recovery, and the
 * sign-in state: the saved profile, and whether the server already takes its signed requests.
 */
public class AuthRepository extends BaseRepository {
    private static final String SIGN_EXIST = "signExist";

    private static AuthRepository instance;

    private AuthRepository(String apiKey) {
        super(apiKey);
    }

    /**
     * Reuses the single instance but overwrites its key with the one passed in, so sign always
     * uses the key of the latest caller.
     */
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
        // Signs the saved profile id. Only a reply with success set stores signExist, so a failed
        // transfer leaves isSignExist false and the transfer can be run again.
        return call(apiService.transferUser(SavedData.getProfileId(), sign(SavedData.getProfileId())), response -> {
            SavedData.save(SIGN_EXIST, true);
            return Resource.success(null);
        });
    }

    public MutableLiveData<Resource> authByEmail(String email, String password) {
        return signIn(apiService.auth(new AuthRegisterRequest(null, email, null, password)));
    }

    public MutableLiveData<Resource> authByPhone(String phoneNumber, String password) {
        return signIn(apiService.auth(new AuthRegisterRequest(null, null, phoneNumber, password)));
    }

    public MutableLiveData<Resource> registerByEmail(String name, String email, String password) {
        return signIn(apiService.register(new AuthRegisterRequest(name, email, null, password)));
    }

    public MutableLiveData<Resource> registerByPhoneNumber(String name, String phoneNumber, String password) {
        return signIn(apiService.register(new AuthRegisterRequest(name, null, phoneNumber, password)));
    }

    public MutableLiveData<Resource<Boolean>> checkIsEmailExist(String email) {
        // Boolean.parseBoolean gives true only for the text true, in any case; a null or any other
        // value reads as false.
        return call(apiService.checkIsEmailExist(new CheckIsEmailExistRequest(email)),
                response -> Resource.success(Boolean.parseBoolean(response.getValue())));
    }

    public MutableLiveData<Resource<Boolean>> checkIsPhoneExist(String phoneNumber) {
        return call(apiService.checkIsPhoneExist(new CheckIsPhoneExistRequest(phoneNumber)),
                response -> Resource.success(Boolean.parseBoolean(response.getValue())));
    }

    public MutableLiveData<Resource> recoveryPasswordByEmail(String email) {
        // The e-mail is both sent and signed, and the phone argument stays null.
        return call(apiService.recoveryPassword(email, sign(email), null), response -> Resource.success(null));
    }

    public MutableLiveData<Resource> recoveryPasswordByPhoneNumber(String phoneNumber) {
        // Here the phone number is signed and sent as the third argument, with a null e-mail.
        return call(apiService.recoveryPassword(null, sign(phoneNumber), phoneNumber), response -> Resource.success(null));
    }

    /**
     * The code that the server sent, for the sign-up screen to compare with what the user types.
     */
    public MutableLiveData<Resource<String>> sendCodeByEmail(String email) {
        return call(apiService.sendCodeByEmail(new SendCodeByEmailRequest(email)),
                response -> Resource.success(response.getValue()));
    }

    public MutableLiveData<Resource<String>> sendCodeByPhoneNumber(String phoneNumber, String recaptchaToken) {
        // The reCAPTCHA token travels with the phone number, and the code in the reply's value
        // becomes the success data.
        return call(apiService.sendCodeByPhoneNumber(new SendCodeByPhoneNumberRequest(phoneNumber, recaptchaToken)),
                response -> Resource.success(response.getValue()));
    }

    /**
     * A sign-in or sign-up that succeeds saves the profile id that the server gives.
     */
    private MutableLiveData<Resource> signIn(Single<BaseResponse> request) {
        // Runs only for a reply with success set. The profile id is saved before signExist, so
        // after a success both isAuthorized and isSignExist return true.
        return call(request, response -> {
            SavedData.setProfileId(response);
            SavedData.save(SIGN_EXIST, true);
            return Resource.success(null);
        });
    }
}
