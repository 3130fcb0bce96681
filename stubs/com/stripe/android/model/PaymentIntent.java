/*
 * Stand-in for the Stripe SDK's payment intent (see com.stripe.android.Stripe).
 */
package com.stripe.android.model;

public final class PaymentIntent implements StripeIntent {
    private final Status status;

    public PaymentIntent(Status status) {
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
