/*
 * Callbacks PaymentManager makes through store setup, purchase start, failure and server-confirmed
 * success.
 */
package com.platform.listener;

public interface PaymentListener {

    void setupHelperFailed();

    void paymentStart(String productId);

    void paymentFailed(String reason);

    void paymentSuccess(String productId);

    void otherPaymentFinish();
}
