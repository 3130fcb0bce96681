/*
 * Stand-in for the Stripe SDK's card (see com.stripe.android.Stripe): a card that the card widget
 * found complete.
 */
package com.stripe.android.model;

public final class Card {
    private final String number;
    private final int expMonth;
    private final int expYear;
    private final String cvc;

    public Card(String number, int expMonth, int expYear, String cvc) {
        this.number = number;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc;
    }

    public String getLast4() {
        return number.substring(number.length() - 4);
    }
}
