/*
 * Stand-in for the YooKassa SDK's payment methods (see ru.yoomoney.sdk.kassa.payments.Checkout).
 */
package ru.yoomoney.sdk.kassa.payments.checkoutParameters;

public enum PaymentMethodType {
    BANK_CARD
}
