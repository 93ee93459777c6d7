/*
 * Carries one purchase's product, price, currency and order id into the payment flow. The account
 * is set separately and sent with the order.
 */
package com.platform.common;

public class PaymentParam {

    public final String productId;
    public final float price;
    public final String moneyType;
    public final String orderId;
    /**
     * Stays null until setAccount runs, and sendOrder then sends the text null.
     */
    private String account;

    public PaymentParam(String serverId, String serverName, String roleId, String roleName, String productId,
                        String productDesc, float price, String moneyType, String orderId) {
        this.productId = productId;
        this.price = price;
        this.moneyType = moneyType;
        this.orderId = orderId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
