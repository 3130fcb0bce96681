/*
 * Wraps the subscription and payment endpoints in one shared repository instance. Each method
 * builds a CallHandler whose listeners turn a loading signal, a server reply or a transport error
 * message into Resource states on a MutableLiveData, starts the call, and returns that LiveData.
 * Every request carries the saved profile id and the inherited sign over that id. The three
 * methods differ only in the endpoint, the extra arguments and how a reply is judged a success.
 */
package app.repository;

import androidx.lifecycle.MutableLiveData;

import com.wellalix.imap_app.data.api.CallHandler;
import com.wellalix.imap_app.data.api.responses.BaseResponse;
import com.wellalix.imap_app.data.preferences.SavedData;

public class SubscriptionRepository extends BaseRepository {
    /**
     * Single shared instance, created lazily by getInstance and kept in this static field from
     * then on.
     */
    private static SubscriptionRepository instance;

    private SubscriptionRepository(String apiKey) {
        super(apiKey);
    }

    /**
     * Builds the instance on the first call. Each later call reuses it but overwrites its apiKey,
     * so a different key passed here applies to every holder of the instance.
     */
    protected static SubscriptionRepository getInstance(String apiKey) {
        if (null == instance) {
            instance = new SubscriptionRepository(apiKey);
        } else {
            instance.apiKey = apiKey;
        }
        return instance;
    }

    /**
     * A reply whose isSuccess holds gives success with no data, and any other reply gives its
     * error text. Transport failures arrive through the error listener with their message.
     */
    public MutableLiveData<Resource> cancelAllSubscriptions() {
        MutableLiveData result = new MutableLiveData();

        CallHandler<BaseResponse> handler = new CallHandler<BaseResponse>()
                .addOnSuccessListener(response -> {
                    if (response.isSuccess()) {
                        result.setValue(Resource.success(null));
                    } else {
                        result.setValue(Resource.error(response.getError()));
                    }
                })
                .addOnLoadingListener(() -> {
                    result.setValue(Resource.loading());
                })
                .addOnErrorListener(errorMessage -> {
                    result.setValue(Resource.error(errorMessage));
                });

        handler.callApi(apiService.cancelAllStandaloneSubscriptions(
                SavedData.getProfileId(),
                sign(SavedData.getProfileId())
        ));
        // The LiveData is returned once callApi returns, and its states come only from the
        // listeners above.
        return result;
    }

    /**
     * Sends the card token, e-mail and subscriptionType together with the signed profile id. The
     * reply's id must be non-null, since equals is called on it directly.
     */
    public MutableLiveData<Resource<String>> startSubscription(
            String creditCardToken,
            String email,
            int subscriptionType
    ) {
        MutableLiveData result = new MutableLiveData();

        CallHandler<BaseResponse> handler = new CallHandler<BaseResponse>()
                .addOnSuccessListener(response -> {
                    // The id tells the outcome: "0" fails, "-2" returns a value, the profile id succeeds
                    if (response.getId().equals("0")) {
                        // The checks run in order, so a reply id of "0" is an error before it is
                        // ever compared with the profile id. For example, id "-2" with value "abc"
                        // gives success("abc").
                        result.setValue(Resource.error(response.getError()));
                    } else if (response.getId().equals("-2")) {
                        result.setValue(Resource.success(response.getValue()));
                    } else if (response.getId().equals(SavedData.getProfileId())) {
                        result.setValue(Resource.success(null));
                    } else {
                        // Any other id, such as a different profile's id, becomes an error
                        // carrying the reply's error text.
                        result.setValue(Resource.error(response.getError()));
                    }
                })
                .addOnLoadingListener(() -> {
                    result.setValue(Resource.loading());
                })
                .addOnErrorListener(errorMessage -> {
                    result.setValue(Resource.error(errorMessage));
                });

        handler.callApi(apiService.startSubscription(
                SavedData.getProfileId(),
                sign(SavedData.getProfileId()),
                creditCardToken,
                email,
                subscriptionType
        ));
        return result;
    }

    /**
     * Success is judged by isSuccess, and the reply's value string is passed on as the success
     * data. For example, value "x" gives success("x").
     */
    public MutableLiveData<Resource<String>> startYandexPayment(
            String paymentToken,
            int subscriptionType
    ) {
        MutableLiveData result = new MutableLiveData();

        CallHandler<BaseResponse> handler = new CallHandler<BaseResponse>()
                .addOnSuccessListener(response -> {
                    if (response.isSuccess()) {
                        result.setValue(Resource.success(response.getValue()));
                    } else {
                        result.setValue(Resource.error(response.getError()));
                    }
                })
                .addOnLoadingListener(() -> {
                    result.setValue(Resource.loading());
                })
                .addOnErrorListener(errorMessage -> {
                    result.setValue(Resource.error(errorMessage));
                });

        handler.callApi(apiService.yandexCheckoutNewPayment(
                SavedData.getProfileId(),
                sign(SavedData.getProfileId()),
                paymentToken,
                subscriptionType
        ));
        return result;
    }
}
