package com.brivirel.premium.network;

import org.json.JSONObject;

/**
 * The server's verification of a purchase: status 0 cannot verify, 1 valid, 2 invalid, and the
 * subscription's data for a valid subscription.
 */
public class VerificationResult {

    private final int status;
    private final JSONObject subscriptionData;

    public VerificationResult(int status, JSONObject subscriptionData) {
        this.status = status;
        this.subscriptionData = subscriptionData;
    }

    public int getStatus() {
        return status;
    }

    public boolean isValid() {
        return status == 1;
    }

    public JSONObject getSubscriptionData() {
        return subscriptionData;
    }
}
