/*
 * Drives the subscription screens of a signed-in user through MainActivity and decides each
 * payment outcome through Billing's static switches, which outlive a test, so every test that
 * changes them relies on the @After method to reset them along with the default locale. Payment
 * screens are not shown: the test reads the intents the app starts for a result and answers them
 * with receiveResult, confirming payments as the user where a payment asks for it.
 */
package com.wellalix.imap_app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.stripe.android.Stripe;
import com.wellalix.imap_app.presentation.ui.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import app.dialog.AddBankCardDialog;
import app.dialog.CancelSubscriptionDialog;
import billing.Billing;
import ru.yoomoney.sdk.kassa.payments.Checkout;

/**
 * Buying a subscription from the profile: by card through Stripe, or through YooKassa in Russian.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest extends AppTest {
    private final Locale locale = Locale.getDefault();

    @After
    public void payNothingAgainInTheOwnLanguage() {
        // Back to declining every card without asking for confirmation, since Billing's fields are
        // static and would leak into the next test.
        Billing.setPaying(false, false);
        Locale.setDefault(locale);
    }

    private void toSubscription() {
        StandIn.signIn("Yulia");
        toProfile();
        // Waits for the profile to report no subscription before clicking, so the click reaches
        // the status card in its unsubscribed state.
        showsSubscription(false);
        activity.findViewById(R.id.fragment_profile_subscription_status_card_view).performClick();
        StandIn.shows(activity, R.id.fragment_getting_subscription);
    }

    private void showsSubscription(boolean subscribed) {
        StandIn.shows(activity, R.id.fragment_profile);
        String text = activity.getString(subscribed ? R.string.fragment_profile_subscription_active : R.string.fragment_profile_no_subscription);
        // Polls until the status text matches, failing after 10 seconds, since the profile may
        // update the text after the screen is shown.
        StandIn.until(() -> text.equals(((TextView) activity.findViewById(R.id.fragment_profile_subscription_status_text_view)).getText().toString()));
    }

    /** Fills the card sheet and pays. */
    private void payByCard(String email, String number) {
        activity.findViewById(R.id.fragment_getting_subscription_month_subscription_button).performClick();
        DialogFragment sheet = StandIn.awaitFragment(activity, AddBankCardDialog.TAG);
        ((EditText) sheet.getView().findViewById(R.id.dialog_input_bank_card_email_edit_text)).setText(email);
        // The widget's first three children are taken as the number, expiry and CVC fields, in
        // that order; the expiry 12/49 is month/year.
        LinearLayout card = sheet.getView().findViewById(R.id.dialog_input_bank_card_widget);
        ((EditText) card.getChildAt(0)).setText(number);
        ((EditText) card.getChildAt(1)).setText("12/49");
        ((EditText) card.getChildAt(2)).setText("123");
        sheet.getView().findViewById(R.id.dialog_input_bank_card_confirm_button).performClick();
    }

    @Test
    public void byDefaultTheCardIsDeclinedAndTheUserStaysUnsubscribed() {
        toSubscription();
        payByCard("yulia@mail.test", "4242 4242 4242 4242");
        // No setPaying call in this test, so Billing keeps its default of declining cards.
        StandIn.showsText(activity, "Your card was declined.");
        assertEquals(R.id.fragment_getting_subscription, StandIn.destination(activity));
        activity.findViewById(R.id.fragment_getting_subscription_back_image_view).performClick();
        showsSubscription(false);
    }

    @Test
    public void anIncompleteCardOrABadEmailIsNoPurchase() {
        Billing.setPaying(true, false);
        toSubscription();
        // Differs from the number used elsewhere only in its last digit; the test expects the
        // general error and no navigation.
        payByCard("yulia@mail.test", "4242 4242 4242 4241");
        StandIn.showsText(activity, activity.getString(R.string.fragment_getting_subscription_error));
        payByCard("not an address", "4242 4242 4242 4242");
        StandIn.showsText(activity, activity.getString(R.string.fragment_getting_subscription_error));
        assertEquals(R.id.fragment_getting_subscription, StandIn.destination(activity));
    }

    @Test
    public void aPaidCardSubscribesTheUserWhoCanCancelFromTheProfile() {
        Billing.setPaying(true, false);
        toSubscription();
        payByCard("yulia@mail.test", "4242 4242 4242 4242");
        showsSubscription(true);

        activity.findViewById(R.id.fragment_profile_subscription_status_card_view).performClick();
        // With an active subscription the same status card opens the cancel dialog instead of the
        // subscription screen.
        DialogFragment dialog = StandIn.awaitFragment(activity, CancelSubscriptionDialog.TAG);
        dialog.getView().findViewById(R.id.dialog_cancel_subscription_confirm_button).performClick();
        showsSubscription(false);
    }

    @Test
    public void aPaymentThatAsksFor3dSecureIsPaidOnlyWhenTheUserPassesIt() {
        Billing.setPaying(true, true);
        toSubscription();
        payByCard("yulia@mail.test", "4242 4242 4242 4242");
        // Confirmation is asked, so the app is expected to start Stripe's authentication activity;
        // the loop waits for that request to appear.
        StandIn.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent secure = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Stripe.ACTION_AUTHENTICATE, secure.getAction());
        // Returning OK without Billing.confirm leaves the charged payment unpaid, so the test
        // expects the error rather than a subscription.
        shadowOf(activity).receiveResult(secure, Activity.RESULT_OK, null);
        StandIn.showsText(activity, activity.getString(R.string.fragment_getting_subscription_error));

        payByCard("yulia@mail.test", "4242 4242 4242 4242");
        StandIn.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        secure = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The client-secret extra is passed to Billing.confirm as the payment id; confirm does
        // nothing for an id it has not recorded.
        Billing.confirm(secure.getStringExtra(Stripe.EXTRA_CLIENT_SECRET));
        shadowOf(activity).receiveResult(secure, Activity.RESULT_OK, null);
        showsSubscription(true);
    }

    @Test
    public void inRussianYooKassaTokenizesAndItsConfirmationPageEndsThePurchase() {
        // Set before navigating, so the subscription screen is built under Russian and takes the
        // YooKassa path; @After restores the locale.
        Locale.setDefault(new Locale("ru", "RU"));
        Billing.setPaying(true, true);
        toSubscription();
        activity.findViewById(R.id.fragment_getting_subscription_year_subscription_button).performClick();
        // Read without waiting, so the click is expected to start the tokenize activity at once; a
        // null here fails with a NullPointerException.
        Intent tokenize = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Checkout.ACTION_TOKENIZE, tokenize.getAction());
        assertEquals("1490.00", tokenize.getStringExtra("amount"));

        // The user leaves the tokenize screen: nothing happens.
        shadowOf(activity).receiveResult(tokenize, Activity.RESULT_CANCELED, null);
        assertEquals(R.id.fragment_getting_subscription, StandIn.destination(activity));

        activity.findViewById(R.id.fragment_getting_subscription_year_subscription_button).performClick();
        tokenize = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Paying is on, so Billing.tokenize gives a token rather than null, and charging it
        // records a payment left unpaid until confirmed.
        shadowOf(activity).receiveResult(tokenize, Activity.RESULT_OK,
                new Intent().putExtra(Checkout.EXTRA_PAYMENT_TOKEN, Billing.tokenize()));
        StandIn.shows(activity, R.id.fragment_browser);
        WebView page = activity.findViewById(R.id.fragment_browser_web_view);
        String confirmation = shadowOf(page).getLastLoadedUrl();
        // The payment id is the last path segment of the URL the browser screen loaded: a URL
        // ending in /pay_x gives pay_x.
        Billing.confirm(confirmation.substring(confirmation.lastIndexOf('/') + 1));
        // Calls the page's WebViewClient as if the confirmation page redirected to the success
        // address, which ends the purchase in the app.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "checkoutsdk://success");
        showsSubscription(true);
    }

    @Test
    public void theFaqOpensInTheBrowserScreen() {
        StandIn.signIn("Zhanna");
        toProfile();
        activity.findViewById(R.id.fragment_profile_faq_card_view).performClick();
        StandIn.shows(activity, R.id.fragment_browser);
        assertEquals(activity.getString(R.string.faq_url),
                shadowOf((WebView) activity.findViewById(R.id.fragment_browser_web_view)).getLastLoadedUrl());
        activity.findViewById(R.id.fragment_browser_back_image_view).performClick();
        StandIn.shows(activity, R.id.fragment_profile);
    }
}
