/*
 * Looks up store details for a list of one-time product ids in one "inapp" query and emits the
 * whole returned list. It is driven through BillingManager.ReconnectCallback: onSuccess starts the
 * asynchronous query, and onFailure records a reconnect event for the placement and fails the
 * emitter.
 */
package com.brivirel.sos.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetailsParams;
import com.brivirel.sos.billing.error.BillingResultException;

import java.util.List;

class InAppsDetailsTask implements BillingManager.ReconnectCallback {

    final BillingManager billing;
    /**
     * This raw list goes straight to setSkusList, so it must hold sku strings.
     */
    final List skus;
    final io.reactivex.SingleEmitter emitter;
    final PlacementInfo request;

    InAppsDetailsTask(BillingManager billing, List skus, io.reactivex.SingleEmitter emitter,
                             PlacementInfo request) {
        this.billing = billing;
        this.skus = skus;
        this.emitter = emitter;
        this.request = request;
    }

    @Override public void onSuccess() {
        SkuDetailsParams params =
                SkuDetailsParams.newBuilder()
                            .setSkusList(skus)
                        .setType("inapp").build();

        billing.billingClient.querySkuDetailsAsync(params, (r, list) -> {
            billing.logDetailsResult("getInAppsDetails", r, list);

            // There is no size check here, so an OK response emits the list as returned, even when
            // it is empty or shorter than the request.
            if (r.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                emitter.onSuccess(list);
            } else {
                int code = r.getResponseCode();
                emitter.onError(new BillingResultException("Can't get SkuDetails for " +
                        "inapps. Response code " + code, code));
            }
        });
    }

    @Override
    public void onFailure(int responseCode) {
        billing.addReconnectEvent(responseCode, request);
        emitter.onError(new BillingResultException("Can't perform operation. " +
                "Response code " + responseCode, responseCode));
    }
}
