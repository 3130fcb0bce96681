package com.wellalix.imap_app.presentation.ui.getting_subscription;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.wellalix.imap_app.presentation.ui._base.BaseViewModel;

import app.repository.AppRepository;
import app.repository.Resource;

/**
 * Thin wrapper that forwards payment calls to the repository singletons.
 */
public class GettingSubscriptionViewModel extends BaseViewModel {

    public GettingSubscriptionViewModel(Application application) {
        super(application);
    }

    public String getCurrentUserId() {
        return AppRepository.getInstance().getUserRepository().getProfileId();
    }

    /**
     * запрос на покупку подписки
     * @param token токен
     * @param email почта
     * @param subscriptionType тип подписки
     * @return ответ на запрос
     */
    public MutableLiveData<Resource<String>> startSubscription(String token, String email, int subscriptionType) {
        // Sends the Stripe card token to the backend. A non-empty string in SUCCESS means the
        // payment still needs 3D-Secure.
        return AppRepository.getInstance().getSubscriptionRepository().startSubscription(token, email, subscriptionType);
    }

    /**
     * запрос ссылки или подтверждения покупки подписки через ЯндексКассу
     * @param paymentToken токен
     * @param subscriptionType тип подписки
     * @return ответ на запрос
     */
    public MutableLiveData<Resource<String>> yandexCheckoutNewPayment(String paymentToken, int subscriptionType) {
        // A non-empty string in SUCCESS is a confirmation link. An empty or null string means the
        // purchase is already done.
        return AppRepository.getInstance().getSubscriptionRepository().startYandexPayment(paymentToken, subscriptionType);
    }
}
