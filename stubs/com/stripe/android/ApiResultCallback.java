/*
 * Stand-in for the Stripe SDK's callback of an asynchronous call (see Stripe).
 */
package com.stripe.android;

public interface ApiResultCallback<ResultType> {
    void onSuccess(ResultType result);

    void onError(Exception e);
}
