package app.repository;

import androidx.lifecycle.MutableLiveData;

import com.wellalix.imap_app.data.api.Api;
import com.wellalix.imap_app.data.api.CallHandler;
import com.wellalix.imap_app.data.api.responses.BaseResponse;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import io.reactivex.Single;

/**
 * What every repository shares: the API and the key that signs the ids sent to it.
 */
public abstract class BaseRepository {
    protected Api apiService = Api.getInstance();
    protected String apiKey;

    protected BaseRepository(String key) {
        apiKey = key;
    }

    /**
     * The sign that the server checks for an id: the MD5 of the id followed by the key, as 32
     * lower-case hex digits.
     */
    protected String sign(String id) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((id + apiKey).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs a request whose reply is a BaseResponse: a success becomes what onSuccess makes of it,
     * any other reply an error with the server's text, as a failed call is with its own.
     */
    protected MutableLiveData call(Single<BaseResponse> request, OnSuccess onSuccess) {
        MutableLiveData result = new MutableLiveData();
        CallHandler<BaseResponse> handler = new CallHandler<BaseResponse>()
                .addOnSuccessListener(response -> {
                    result.setValue(response.isSuccess() ? onSuccess.map(response) : Resource.error(response.getError()));
                })
                .addOnErrorListener(errorMessage -> result.setValue(Resource.error(errorMessage)));
        handler.callApi(request);
        return result;
    }

    protected interface OnSuccess {
        Resource map(BaseResponse response);
    }
}
