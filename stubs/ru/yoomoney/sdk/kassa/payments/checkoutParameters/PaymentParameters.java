/*
 * Stand-in for the YooKassa SDK's payment parameters (see ru.yoomoney.sdk.kassa.payments.Checkout).
 */
package ru.yoomoney.sdk.kassa.payments.checkoutParameters;

import java.util.Set;

public final class PaymentParameters {
    private final Amount amount;
    private final String title;

    /**
     * This stub keeps only the amount and title, unlike the SDK, which keeps every argument.
     */
    public PaymentParameters(Amount amount, String title, String subtitle, String clientApplicationKey, String shopId,
                             SavePaymentMethod savePaymentMethod, Set<PaymentMethodType> paymentMethodTypes) {
        this.amount = amount;
        this.title = title;
    }

    public Amount getAmount() {
        return amount;
    }

    public String getTitle() {
        return title;
    }
}
