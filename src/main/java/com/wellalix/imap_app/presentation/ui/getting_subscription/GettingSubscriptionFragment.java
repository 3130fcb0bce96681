/*
 * Shows the subscription purchase screen, where the month button passes period 1 and the year
 * button passes period 2. The app language decides which payment SDK handles the purchase. On the
 * Stripe path, a card dialog produces a token, and the view model's startSubscription result may
 * return a string that starts 3D Secure authentication; that outcome comes back through
 * onActivityResult, which reads the period stored in mSubscriptionType. On the Checkout path, a
 * tokenize intent's result goes to yandexCheckoutNewPayment, and a non-empty reply is opened as a
 * URL in the in-app browser. Both paths finish the same way on success: an analytics event, a
 * success alert and navigation to the profile screen.
 */
package com.wellalix.imap_app.presentation.ui.getting_subscription;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import analytics.Analytics;

import com.stripe.android.ApiResultCallback;
import com.stripe.android.PaymentIntentResult;
import com.stripe.android.Stripe;
import com.stripe.android.model.Card;
import com.stripe.android.model.PaymentIntent;
import com.stripe.android.model.StripeIntent;
import com.stripe.android.model.Token;
import com.wellalix.imap_app.R;
import com.wellalix.imap_app.presentation.App;
import com.wellalix.imap_app.presentation.ui._base.BaseFragment;
import com.wellalix.imap_app.presentation.views.top_alert.TopAlert;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashSet;

import app.dialog.AddBankCardDialog;
import app.repository.Resource;

import ru.yoomoney.sdk.kassa.payments.Checkout;
import ru.yoomoney.sdk.kassa.payments.TokenizationResult;
import ru.yoomoney.sdk.kassa.payments.checkoutParameters.Amount;
import ru.yoomoney.sdk.kassa.payments.checkoutParameters.PaymentMethodType;
import ru.yoomoney.sdk.kassa.payments.checkoutParameters.PaymentParameters;
import ru.yoomoney.sdk.kassa.payments.checkoutParameters.SavePaymentMethod;
import ru.yoomoney.sdk.kassa.payments.checkoutParameters.TestParameters;

import config.AppConfig;

public class GettingSubscriptionFragment extends BaseFragment {

    /**
     * Returned by getFragmentTag.
     */
    public static final String TAG = GettingSubscriptionFragment.class.getName();

    private View mView;
    private GettingSubscriptionViewModel mViewModel;

    private ImageView mBackImageView;
    private Button mMonthSubscriptionButton;
    private Button mYearSubscriptionButton;
    private TextView mPrivacyPolicyTextView;
    private TextView mUserTermsTextView;
    private Stripe mStripe;

    /**
     * Carries the period across the 3D Secure round trip, because onActivityResult receives no
     * subscription type of its own. It stays 1 (month) until a Stripe flow needing authentication
     * overwrites it.
     */
    private int mSubscriptionType = 1;

    /**
     * Keys that reportPurchase switches on to pick the analytics event family.
     */
    private static final String PURCHASE_STRIPE = "PURCHASE_STRIPE";
    private static final String PURCHASE_YANDEX = "PURCHASE_YANDEX";

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    private void initViews() {
        // отчет в аналитику о появлении экрана в котором происходит покупка подписки
        Analytics.logEvent("purchase_screen_opened");
        mBackImageView = mView.findViewById(R.id.fragment_getting_subscription_back_image_view);
        // The back arrow pops this screen off the navigation stack.
        mBackImageView.setOnClickListener(v -> getNavigation().navigateUp());

        mMonthSubscriptionButton = mView.findViewById(R.id.fragment_getting_subscription_month_subscription_button);
        mMonthSubscriptionButton.setOnClickListener(v -> {

            // Period 1 means month. The value flows unchanged into the price and name choice, the
            // view model request and reportPurchase.
            startPayFlow(1);
        });

        mYearSubscriptionButton = mView.findViewById(R.id.fragment_getting_subscription_year_subscription_button);
        mYearSubscriptionButton.setOnClickListener(v -> {
            // Period 2 means year, though every branch in this class treats any value other than 1
            // as year.
            startPayFlow(2);

        });

        mPrivacyPolicyTextView = mView.findViewById(R.id.fragment_getting_subscription_privacy_policy_text_view);
        mPrivacyPolicyTextView.setOnClickListener(v -> {
            openUrl(getString(R.string.privacy_policy_url));
        });

        mUserTermsTextView = mView.findViewById(R.id.fragment_getting_subscription_user_terms_text_view);
        mUserTermsTextView.setOnClickListener(v -> {
            openUrl(getString(R.string.user_terms_url));
        });
    }

    /**
     * открытие Url в экране встроенного браузера
     * @param url ссылка на открываемый ресурс
     */
    private void openUrl(String url) {
        // The browser destination receives the URL under the key BUNDLE_URL.
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_URL", url);
        getNavigation().navigate(R.id.fragment_browser, bundle);
    }

    /**
     * отсылка о покупке в аналитику
     * @param payType тип платежной системы
     * @param period тип покупаемой подписки
     */
    private void reportPurchase(String payType, int period) {
        // Maps provider and period to one event; for example, PURCHASE_YANDEX with period 2 logs
        // purchase_yandex_year. A payType matching neither constant logs nothing.
        switch (payType) {
            case PURCHASE_STRIPE:
                if(period == 1) {
                    Analytics.logEvent("purchase_stripe_month");
                } else {
                    Analytics.logEvent("purchase_stripe_year");
                }
                break;
            case PURCHASE_YANDEX:
                if(period == 1) {
                    Analytics.logEvent("purchase_yandex_month");
                } else {
                    Analytics.logEvent("purchase_yandex_year");
                }
                break;
        }
    }

    /**
     * обработка начала оплаты
     * @param period тип покупаемой подписки
     */
    private void startPayFlow(int period) {
        // The language string is lowercased and searched for "ru" anywhere in it, so "RU" or
        // "ru_RU" go to Checkout and "en" goes to Stripe.
        if (AppConfig.getInstance().getLanguage().toLowerCase().contains("ru")) {
            startYandexKassaPayFlow(period);
        } else {
            startStripePayFlow(period);
        }
    }

    /**
     * обработка покупки через платежную систему Страйп
     * @param subscriptionType тип покупаемой подписки
     */
    private void startStripePayFlow(int subscriptionType) {
        // A new client is built on every purchase attempt and kept in a field, because
        // handleResult and onActivityResult both call it later.
        mStripe = new Stripe(App.getInstance(), AppConfig.getInstance().getStripePublishableKey());

        AddBankCardDialog dialog = new AddBankCardDialog();
        dialog.setListener(new AddBankCardDialog.AddBankCardListener() {
            @Override
            public void onSubmit(Card card, String email) {
                // The card is tokenized asynchronously, so only the token id, the email and the
                // period reach the view model.
                mStripe.createToken(card, new ApiResultCallback<Token>() {

                    @Override
                    public void onSuccess(Token token) {
                        // Start subscription. Create purchase from token.
                        LiveData<Resource<String>> liveData = mViewModel.startSubscription(token.getId(), email, subscriptionType);
                        // Observing with the view lifecycle owner stops delivery once the view is
                        // destroyed. Each emission, including LOADING, goes through handleResult.
                        liveData.observe(getViewLifecycleOwner(), responseResource -> handleResult(subscriptionType, responseResource));
                    }

                    @Override
                    public void onError(Exception e) {
                        TopAlert.showError(requireActivity(), e.getLocalizedMessage());
                    }

                    private void handleResult(int subscriptionType, Resource<String> responseResource) {
                        // The spinner is cleared on every emission and shown again only for
                        // LOADING, so a final SUCCESS or ERROR never leaves it visible.
                        TopAlert.showLoading(requireActivity(), false);

                        if (responseResource.status == Resource.ResourceStatus.SUCCESS) {
                            // A non-empty string from the server marks a payment that still needs
                            // authentication. An empty or null string means the charge is already
                            // complete.
                            if (responseResource.data != null && !responseResource.data.isEmpty()) {

                                // Необходима 3D-secure аутентификация. Обрабатываем ответ сервисной функции.
                                mSubscriptionType = subscriptionType;
                                // This fragment is the host, so the authentication outcome is
                                // delivered to its onActivityResult.
                                mStripe.authenticatePayment(GettingSubscriptionFragment.this, responseResource.data);

                            } else {
                                // 3D-secure аутентификация не нужна послали отчеты в аналитику о покупке подписки
                                reportPurchase(PURCHASE_STRIPE, subscriptionType);
                                TopAlert.showSuccess(requireActivity(), getString(R.string.fragment_getting_subscription_success));
                                getNavigation().navigate(R.id.fragment_profile);
                            }
                        } else if (responseResource.status == Resource.ResourceStatus.LOADING) {
                            TopAlert.showLoading(requireActivity(), true);
                        } else if (responseResource.status == Resource.ResourceStatus.ERROR) {
                            TopAlert.showError(requireActivity(), responseResource.message);
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
                // Dismissing the card dialog without submitting is reported to the user as a
                // failed purchase.
                TopAlert.showError(requireActivity(), getString(R.string.fragment_getting_subscription_error));
            }
        });
        // Using the child fragment manager ties the dialog to this fragment rather than to the
        // activity.
        dialog.show(getChildFragmentManager(), AddBankCardDialog.TAG);
    }

    /**
     * обработка покупки через платежную систему ЯндексКасса
     * @param subscriptionType тип покупаемой подписки
     */
    private void startYandexKassaPayFlow(int subscriptionType) {
        BigDecimal price;
        if (subscriptionType == 1) {
            // The price text is parsed into BigDecimal, which throws NumberFormatException if the
            // resource is not a plain decimal number.
            price = new BigDecimal(getString(R.string.fragment_getting_subscription_month_price));
        } else {
            price = new BigDecimal(getString(R.string.fragment_getting_subscription_year_price));
        }
        // Currency.getInstance needs an ISO 4217 code and throws IllegalArgumentException for
        // anything else.
        Currency currency = Currency.getInstance(getString(R.string.fragment_getting_subscription_currency));
        String name;
        if (subscriptionType == 1) {
            name = getString(R.string.fragment_getting_subscription_month_name);
        } else {
            name = getString(R.string.fragment_getting_subscription_year_name);
        }

        String description = getString(R.string.fragment_getting_subscription_description);

        // The user chooses whether the card is saved, and bank card is the only payment method
        // offered.
        PaymentParameters paymentParameters = new PaymentParameters(
                new Amount(price, currency),
                name,
                description,
                AppConfig.getInstance().getYandexClientApplicationKey(),
                AppConfig.getInstance().getYandexShopId(),
                SavePaymentMethod.USER_SELECTS,
                new HashSet<>(Arrays.asList(PaymentMethodType.BANK_CARD))
        );

        Intent intent;
        // In test mode the intent is built with TestParameters; otherwise it is built from the
        // payment parameters alone.
        if (AppConfig.getInstance().isTestMode()) {
            TestParameters testParameters = new TestParameters(
                    true
            );
            intent = Checkout.createTokenizeIntent(getContext(), paymentParameters, testParameters);
        } else {
            intent = Checkout.createTokenizeIntent(getContext(), paymentParameters);
        }

        // A cancelled result, or one without data, falls through silently with no alert.
        startForResult(intent).observe(getViewLifecycleOwner(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                // The payment token is extracted from the returned intent and sent to the view
                // model together with the period.
                TokenizationResult tokenizationResult = Checkout.createTokenizationResult(result.getData());
                mViewModel.yandexCheckoutNewPayment(tokenizationResult.getPaymentToken(), subscriptionType).observe(getViewLifecycleOwner(), responseResource -> {
                    // The same loading protocol as the Stripe path: the spinner is hidden first
                    // and shown again only while the status is LOADING.
                    TopAlert.showLoading(requireActivity(), false);

                    if (responseResource.status == Resource.ResourceStatus.SUCCESS) {
                        if (responseResource.data != null && !responseResource.data.isEmpty()) {

                            // Необходима аутентификация пользователя. Открываем полученную ссылку.
                            openUrl(responseResource.data);

                        } else {
                            // аутентификация пользователя не нужна. послали отчеты в аналитику о покупке подписки
                            reportPurchase(PURCHASE_YANDEX, subscriptionType);
                            TopAlert.showSuccess(requireActivity(), getString(R.string.fragment_getting_subscription_success));
                            getNavigation().navigate(R.id.fragment_profile);
                        }
                    } else if (responseResource.status == Resource.ResourceStatus.LOADING) {
                        TopAlert.showLoading(requireActivity(), true);
                    } else if (responseResource.status == Resource.ResourceStatus.ERROR) {
                        TopAlert.showError(requireActivity(), responseResource.message);
                    }
                });

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // onPaymentResult checks whether the request code belongs to Stripe. It relies on mStripe
        // having been created by startStripePayFlow.
        mStripe.onPaymentResult(requestCode, data, new ApiResultCallback<PaymentIntentResult>() {
            @Override
            public void onSuccess(PaymentIntentResult result) {
                final PaymentIntent paymentIntent = result.getIntent();
                final StripeIntent.Status status = paymentIntent.getStatus();
                // Succeeded completes the purchase and RequiresPaymentMethod shows the error
                // alert. Any other status produces no feedback.
                if (status == StripeIntent.Status.Succeeded) {
                    // Покупка прошла успешно. послали отчеты в аналитику о покупке подписки
                    reportPurchase(PURCHASE_STRIPE, mSubscriptionType);
                    TopAlert.showSuccess(requireActivity(), getString(R.string.fragment_getting_subscription_success));
                    getNavigation().navigate(R.id.fragment_profile);
                } else if (StripeIntent.Status.RequiresPaymentMethod == status) {
                    // Аутентификация не удалась
                    TopAlert.showError(requireActivity(), getString(R.string.fragment_getting_subscription_error));
                }
            }

            @Override
            public void onError(Exception e) {
                TopAlert.showError(requireActivity(), e.getLocalizedMessage());
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        mView = inflater.inflate(R.layout.fragment_getting_subscription, container, false);
        initViews();
        // The view model is scoped to this fragment. It is assigned after initViews, which works
        // because the listeners that use it run only on later clicks.
        mViewModel = new ViewModelProvider(this).get(GettingSubscriptionViewModel.class);

        return mView;
    }

}
