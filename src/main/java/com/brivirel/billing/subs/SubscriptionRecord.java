package com.brivirel.billing.subs;

/**
 * The subscription that last gave premium, kept to be checked again when the store lists none.
 */
public class SubscriptionRecord {

    private String sku;
    private String token;
    private String orderId;

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
