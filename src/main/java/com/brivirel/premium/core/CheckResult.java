/*
 * Collects the findings of one premium check through setters and then hands them on whole. After
 * finish(), setStatus, setHasActiveSubscription, setHasPurchasedProduct, setTransactionDetails and
 * setSubscriptionData throw IllegalStateException. setPremium and setSkuDetails have no such check
 * and stay writable.
 */
package com.brivirel.premium.core;

import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;

import org.json.JSONObject;

/**
 * The outcome of one premium check: the purchase it found, whether it is an active subscription
 * or a bought product, its verification status (0 cannot verify, 1 valid, 2 invalid) and whether
 * it gives premium. finish() fixes the found purchase's part.
 */
public class CheckResult {

    private boolean premium;
    private int status;
    private boolean activeSubscription;
    private boolean purchasedProduct;
    private TransactionDetails transactionDetails;
    private SkuDetails skuDetails;
    private JSONObject subscriptionData;
    /**
     * Once true it never returns to false, because no method resets it.
     */
    private boolean finished;

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        checkOpen();
        this.status = status;
    }

    public boolean hasActiveSubscription() {
        return activeSubscription;
    }

    public void setHasActiveSubscription(boolean activeSubscription) {
        checkOpen();
        this.activeSubscription = activeSubscription;
    }

    public boolean hasPurchasedProduct() {
        return purchasedProduct;
    }

    public void setHasPurchasedProduct(boolean purchasedProduct) {
        checkOpen();
        this.purchasedProduct = purchasedProduct;
    }

    public TransactionDetails getTransactionDetails() {
        return transactionDetails;
    }

    public void setTransactionDetails(TransactionDetails transactionDetails) {
        checkOpen();
        this.transactionDetails = transactionDetails;
    }

    public void setSkuDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public void setSubscriptionData(JSONObject subscriptionData) {
        checkOpen();
        this.subscriptionData = subscriptionData;
    }

    /**
     * Can be called more than once, with the same effect each time.
     */
    public void finish() {
        finished = true;
    }

    /**
     * Called first in each guarded setter, so a rejected call leaves the field unchanged.
     */
    private void checkOpen() {
        if (finished) {
            throw new IllegalStateException("The result is finished");
        }
    }
}
