/*
 * Stand-in for the Stripe SDK (card payments), a billing service that can't be reached here. It
 * keeps the members that the app calls: a card becomes a token, and a payment that asks for 3-D
 * Secure opens its authentication screen and reports how it ended. What the service decides comes
 * from the billing stand-in (billing.Billing): cards are declined and nothing is paid unless a
 * test's own call says otherwise.
 */
package com.stripe.android;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.stripe.android.model.Card;
import com.stripe.android.model.PaymentIntent;
import com.stripe.android.model.StripeIntent;
import com.stripe.android.model.Token;

import billing.Billing;

public class Stripe {
    public static final int PAYMENT_REQUEST_CODE = 50000;
    /** The 3-D Secure screen that authenticatePayment opens, with the payment's client secret. */
    public static final String ACTION_AUTHENTICATE = "com.stripe.android.AUTHENTICATE_PAYMENT";
    public static final String EXTRA_CLIENT_SECRET = "client_secret";

    private final Handler main = new Handler(Looper.getMainLooper());
    private String clientSecret;

    public Stripe(Context context, String publishableKey) {
    }

    public void createToken(Card card, ApiResultCallback<Token> callback) {
        String token = Billing.tokenize();
        main.post(() -> {
            if (token == null) {
                callback.onError(new Exception("Your card was declined."));
            } else {
                callback.onSuccess(new Token(token));
            }
        });
    }

    public void authenticatePayment(Fragment fragment, String clientSecret) {
        this.clientSecret = clientSecret;
        fragment.startActivityForResult(new Intent(ACTION_AUTHENTICATE).putExtra(EXTRA_CLIENT_SECRET, clientSecret),
                PAYMENT_REQUEST_CODE);
    }

    /**
     * The payment of the last authentication: succeeded once it is paid, else it needs another
     * payment method. False for another request code.
     */
    public boolean onPaymentResult(int requestCode, Intent data, ApiResultCallback<PaymentIntentResult> callback) {
        if (requestCode != PAYMENT_REQUEST_CODE || clientSecret == null) return false;
        StripeIntent.Status status = Billing.isPaid(clientSecret)
                ? StripeIntent.Status.Succeeded : StripeIntent.Status.RequiresPaymentMethod;
        callback.onSuccess(new PaymentIntentResult(new PaymentIntent(status)));
        return true;
    }
}
