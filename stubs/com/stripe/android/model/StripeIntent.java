/*
 * Stand-in for the Stripe SDK's payment intent type (see com.stripe.android.Stripe).
 */
package com.stripe.android.model;

public interface StripeIntent {

    enum Status {
        RequiresPaymentMethod, Succeeded
    }

    Status getStatus();
}
