/*
 * Stand-in for the Stripe SDK's card token (see com.stripe.android.Stripe).
 */
package com.stripe.android.model;

public final class Token {
    private final String id;

    public Token(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
