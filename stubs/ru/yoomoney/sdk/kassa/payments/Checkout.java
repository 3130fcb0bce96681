/*
 * Stand-in for the YooKassa SDK (payments in Russia), a billing service that no registry serves and
 * that can't be reached here. It keeps the members that the app calls: the intent of its tokenize
 * screen, where the user enters a card, and the result that the screen returns. The token comes from
 * the billing stand-in (billing.Billing), which declines every card unless a test's own call says
 * otherwise.
 */
package ru.yoomoney.sdk.kassa.payments;

import android.content.Context;
import android.content.Intent;

import ru.yoomoney.sdk.kassa.payments.checkoutParameters.PaymentMethodType;
import ru.yoomoney.sdk.kassa.payments.checkoutParameters.PaymentParameters;
import ru.yoomoney.sdk.kassa.payments.checkoutParameters.TestParameters;

public final class Checkout {
    /** The tokenize screen, and the token in the intent that it returns. */
    public static final String ACTION_TOKENIZE = "ru.yoomoney.sdk.kassa.payments.TOKENIZE";
    public static final String EXTRA_PAYMENT_TOKEN = "ru.yoomoney.sdk.kassa.payments.extra.PAYMENT_TOKEN";

    private Checkout() {
    }

    public static Intent createTokenizeIntent(Context context, PaymentParameters parameters) {
        return new Intent(ACTION_TOKENIZE)
                .putExtra("amount", parameters.getAmount().getValue().toPlainString())
                .putExtra("currency", parameters.getAmount().getCurrency().getCurrencyCode())
                .putExtra("title", parameters.getTitle());
    }

    public static Intent createTokenizeIntent(Context context, PaymentParameters parameters, TestParameters testParameters) {
        return createTokenizeIntent(context, parameters);
    }

    public static TokenizationResult createTokenizationResult(Intent data) {
        return new TokenizationResult(data.getStringExtra(EXTRA_PAYMENT_TOKEN), PaymentMethodType.BANK_CARD);
    }
}
