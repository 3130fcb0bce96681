/*
 * Stand-in for the YooKassa SDK's choice of keeping the card (see ru.yoomoney.sdk.kassa.payments.Checkout).
 */
package ru.yoomoney.sdk.kassa.payments.checkoutParameters;

public enum SavePaymentMethod {
    USER_SELECTS
}
