/*
 * Stand-in for the payment services' own books (Stripe's and YooKassa's), shared by their client
 * stand-ins of stubs/ and by the API server stand-in, which asks them whether a payment went
 * through, as a real server asks the payment service. Nothing is ever paid: cards are declined
 * unless a test's own call to setPaying lets them through, and a payment that asks the user to
 * confirm it (3-D Secure, a confirmation page) is paid only once the test confirms it as the user.
 */
package billing;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class Billing {
    private static boolean paying;
    private static boolean confirmationAsked;
    /** Card tokens, and payments by id: whether each is paid. */
    private static final Map<String, Boolean> tokens = new HashMap<>();
    private static final Map<String, Boolean> payments = new HashMap<>();

    private Billing() {
    }

    /** Only a test calls this: whether cards go through, and whether payments ask to be confirmed. */
    public static synchronized void setPaying(boolean paying, boolean confirmationAsked) {
        Billing.paying = paying;
        Billing.confirmationAsked = confirmationAsked;
    }

    /** A token for the card, or null when the card is declined. */
    public static synchronized String tokenize() {
        if (!paying) return null;
        String token = "tok_" + UUID.randomUUID();
        tokens.put(token, true);
        return token;
    }

    /**
     * Charges the token once: the id of the payment, or null when there is nothing to charge.
     */
    public static synchronized String charge(String token) {
        if (tokens.remove(token) == null) return null;
        String payment = "pay_" + UUID.randomUUID();
        payments.put(payment, !confirmationAsked);
        return payment;
    }

    /** The user confirmed the payment on the payment service's page. */
    public static synchronized void confirm(String payment) {
        if (payments.containsKey(payment)) payments.put(payment, true);
    }

    public static synchronized boolean isPaid(String payment) {
        return Boolean.TRUE.equals(payments.get(payment));
    }
}
