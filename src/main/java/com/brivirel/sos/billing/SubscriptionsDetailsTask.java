/*
 * Fetches store details for several subscriptions in one "subs" query and emits a list of SkuItem.
 * Each item carries the trial-eligibility flag that trialStorage gives for its sku. onSuccess
 * starts the query, and onFailure records a reconnect event for the placement and fails the
 * emitter.
 */
package com.brivirel.sos.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.brivirel.sos.billing.error.BillingResultException;

import java.util.ArrayList;
import java.util.List;

class SubscriptionsDetailsTask implements BillingManager.ReconnectCallback {

    final BillingManager billing;
    final List skus;
    final io.reactivex.SingleEmitter emitter;
    final PlacementInfo request;

    SubscriptionsDetailsTask(BillingManager billing, List skus, io.reactivex.SingleEmitter emitter,
                                    PlacementInfo request) {
        this.billing = billing;
        this.skus = skus;
        this.emitter = emitter;
        this.request = request;
    }

    @Override
    public void onSuccess() {
        SkuDetailsParams params =
                SkuDetailsParams.newBuilder()
                        .setSkusList(skus)
                        .setType("subs").build();

        billing.billingClient.querySkuDetailsAsync(params, (r, list) -> {
            billing.logDetailsResult("getSubscriptionsDetails", r, list);

            // There is no count check, so every OK response with a non-null list succeeds. An
            // empty or partial list yields an equally short result.
            if (r.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                // The result keeps the store's order, with one SkuItem per returned entry.
                List<SkuItem> result = new ArrayList<>();
                for (SkuDetails skuDetails : list) {
                    result.add(new SkuItem(skuDetails, billing.trialStorage
                            .isEligible(skuDetails.getSku())));
                }
                emitter.onSuccess(result);
            } else {
                int code = r.getResponseCode();
                emitter.onError(new BillingResultException("Can't get SkuDetails for subscriptions. Response code " + code, code));
            }
        });
    }

    @Override
    public void onFailure(int responseCode) {
        // The same response code goes to the reconnect record and to the error.
        billing.addReconnectEvent(responseCode, request);
        emitter.onError(new BillingResultException("Can't perform operation. Response code " + responseCode, responseCode));
    }
}
