/*
 * Stand-in for the YooKassa SDK's test-mode parameters (see ru.yoomoney.sdk.kassa.payments.Checkout).
 */
package ru.yoomoney.sdk.kassa.payments.checkoutParameters;

public final class TestParameters {

    public TestParameters(boolean showLogs) {
    }
}
