/*
 * Fetches store details for one subscription and emits them wrapped in a SkuItem, together with
 * the trial-eligibility flag read from the manager's trialStorage. onSuccess runs the "subs"
 * query. onFailure records a reconnect event for the placement and fails the emitter with the
 * given code.
 */
package com.brivirel.sos.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.brivirel.sos.billing.error.BillingResultException;

import java.util.Collections;

class SubscriptionDetailTask implements BillingManager.ReconnectCallback {

    final BillingManager billing;
    final String sku;
    final io.reactivex.SingleEmitter emitter;
    final PlacementInfo request;

    SubscriptionDetailTask(BillingManager billing, String sku, io.reactivex.SingleEmitter emitter,
                                  PlacementInfo request) {
        this.billing = billing;
        this.sku = sku;
        this.emitter = emitter;
        this.request = request;
    }

    @Override
    public void onSuccess() {
        SkuDetailsParams params =
                SkuDetailsParams.newBuilder()
                        .setSkusList(Collections.singletonList(sku))
                        .setType("subs").build();

        billing.billingClient.querySkuDetailsAsync(params, (r, list) -> {
            billing.logDetailsResult("getSubscriptionDetails", r, list);

            // Exactly one returned entry counts as success. An OK response with zero or several
            // entries fails with the OK code.
            if (r.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && list.size() == 1) {
                SkuDetails sd = list.get(0);
                // Eligibility is looked up by the sku the store returned, not by the requested
                // one.
                emitter.onSuccess(new SkuItem(sd, billing.trialStorage.isEligible(
                        sd.getSku())));
            } else {
                int code = r.getResponseCode();
                emitter.onError(new BillingResultException("Can't get SkuDetails for subscription. Response code " + code, code));
            }
        });
    }

    @Override
    public void onFailure(int responseCode) {
        // The reconnect event is recorded before the emitter fails.
        billing.addReconnectEvent(responseCode, request);
        emitter.onError(new BillingResultException("Can't perform operation. Response code " + responseCode, responseCode));

    }
}
