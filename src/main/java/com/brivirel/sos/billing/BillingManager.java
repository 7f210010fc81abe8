/*
 * Wraps the Play Billing client to load product details, launch purchase flows and acknowledge
 * what the store reports back. A purchase runs from purchase() to a detail lookup gated by
 * ensureConnected, and then to launchBillingFlow, which stores the request in pendingRequest. The
 * store's answer arrives in PurchaseUpdateListener, which acknowledges each new purchase and
 * passes it to handlePurchase to send a transaction, mark trials and notify listeners.
 * pendingRequest is the shared state that ties a launched flow to its result, and it is cleared
 * once a purchase or a failure is handled.
 */
package com.brivirel.sos.billing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.brivirel.android.sessiontracker.SessionTracker;
import com.brivirel.android.transaction.manager.TransactionManager;
import com.brivirel.android.transaction.manager.event.data.PurchaseEvent;
import com.brivirel.sos.analytics.PurchaseAnalytics;
import com.brivirel.sos.core.billing.PurchaseParams;
import com.brivirel.sos.screen.PremiumTracker;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import timber.log.Timber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingManager {

    /**
     * notifyConnected, notifyPurchased and notifyError call listeners in registration order, and a
     * listener added twice is called twice.
     */
    private final List<BillingListener> listeners = new ArrayList<>();
    final BillingClient billingClient;
    /**
     * Holds the request of the flow launchBillingFlow last launched and is null when no flow
     * awaits an answer; handlePurchase, sendTransaction and the failure branch of
     * onPurchasesUpdated read it.
     */
    private PurchaseParams pendingRequest;
    /**
     * Applies only when prorationEnabled is true and a subscription is bought while another
     * subscription is owned.
     */
    private ProrationMode prorationMode = ProrationMode.IMMEDIATE_WITH_TIME_PRORATION;
    private boolean prorationEnabled = true;
    final TrialStorage trialStorage;

    public BillingManager(Context context) {
        // Created before the client connects because the setup callback writes trial flags to it.
        trialStorage = new TrialStorage(context);
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(new PurchaseUpdateListener())
                .build();

        // Connection is asynchronous: until setup reports OK, isReady() is false and detail
        // lookups go through ensureConnected.
        billingClient.startConnection(new ClientStateListener());

        restorePurchasesOnSession();
    }

    /**
     * The Disposable from subscribe is not kept, which this lint suppression covers; each matching
     * state runs a synchronous query and acknowledges what is unacknowledged, and that also runs
     * handlePurchase and so clears pendingRequest.
     */
    @SuppressLint("CheckResult")
    private void restorePurchasesOnSession() {
        // re-check purchases whenever the session tracker reports state 101
        SessionTracker.getInstance()
                .getStateObservable()
                .filter((Predicate<Integer>) i -> i == 101)
                .subscribe((Consumer<Integer>) i -> acknowledgePurchases(queryPurchases()));
    }

    /**
     * Returns the latest purchase by getPurchaseTime(). For times 5, 9 and 2, the list is sorted to
     * 2, 5, 9 and the purchase with 9 is returned. The caller's list is reordered in place, and an
     * empty list throws IndexOutOfBoundsException.
     */
    private Purchase latestPurchase(List<Purchase> purchases) {
        // Explicit comparisons instead of subtracting the long times always yield -1, 0 or 1, so
        // no int overflow can flip the order.
        Collections.sort(purchases, (o1, o2) -> {
            if (o1.getPurchaseTime() > o2.getPurchaseTime()) {
                return 1;
            } else if (o1.getPurchaseTime() < o2.getPurchaseTime()) {
                return -1;
            }
            return 0;
        });
        return purchases.get(purchases.size() - 1);
    }

    public void removeListener(BillingListener listener) {
        // Removes only the first matching entry when a listener was added more than once.
        listeners.remove(listener);
    }

    public boolean isSubscriptionsSupported() {
        BillingResult result = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        // Any response code other than OK yields false.
        return result.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    public List<Purchase> queryPurchases() {
        // Subscriptions come first, then in-app items; a type whose query fails adds nothing, so
        // an empty result cannot tell "none owned" from "query failed".
        List<Purchase> purchases = new ArrayList<>();
        purchases.addAll(queryPurchasesByType(BillingClient.SkuType.SUBS));
        purchases.addAll(queryPurchasesByType(BillingClient.SkuType.INAPP));
        return purchases;
    }

    private void notifyConnected() {
        for (BillingListener listener : listeners) {
            listener.onConnected();
        }
    }

    private void sendTransaction(String sku) {
        // Only a purchase that answers a flow launched here produces an event; restored purchases
        // with no pending request send nothing.
        if (pendingRequest != null) {
            // The first PurchaseEvent flag is true when sku is among currently owned subscription
            // SKUs from a fresh query, for example false for an in-app SKU.
            List<String> subPurchaseSkus = getPurchasedSkus(BillingClient.SkuType.SUBS);
            PurchaseEvent purchaseEvent = new PurchaseEvent(
                    subPurchaseSkus.contains(sku),
                    sku,
                    pendingRequest.source, pendingRequest.placement,
                    pendingRequest.screenId
            );
            TransactionManager.INSTANCE.onPurchaseEvent(purchaseEvent);
        }
    }

    public List<Purchase> queryPurchasesByType(final String type) {
        // Reads owned purchases synchronously; on success the result's own list is returned as is,
        // so latestPurchase sorting it reorders that list.
        Purchase.PurchasesResult result = billingClient.queryPurchases(type);
        // An OK code with a null list still yields an empty list, so callers never get null.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && result.getPurchasesList() != null) {
            return result.getPurchasesList();
        } else {
            return new ArrayList<>();
        }
    }

    private class ClientStateListener implements BillingClientStateListener {

        @Override
        public void onBillingServiceDisconnected() {

        }

        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            // Only an OK setup marks trials and notifies; any other code is dropped here and
            // listeners get no onConnected.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // Trials are marked before listeners hear of the connection, so an onConnected
                // handler reads up-to-date eligibility.
                for (String id: getPurchasedSkus(BillingClient.SkuType.SUBS)) {
                    trialStorage.setTrialUsed(id, true);
                }

            	notifyConnected();
            }
        }

    }

    public boolean isReady() {
        return billingClient.isReady();
    }

    public Single<SkuItem> getSubscriptionDetails(final String sku, final PlacementInfo placementInfo) {
        Timber.tag("SOS.Billing").d("call getSubscriptionDetails method, product id %s", sku);
        // Nothing is queried until subscription, and every subscription builds a new task and may
        // open a new connection.
        return Single.create((SingleOnSubscribe<SkuItem>) emitter -> {
            final SubscriptionDetailTask task = new SubscriptionDetailTask(BillingManager.this, sku, emitter, placementInfo);
            ensureConnected(task);
        });
    }

    public Single<List<SkuItem>> getSubscriptionsDetails(final List<String> productIds, final PlacementInfo placementInfo) {
        Timber.tag("SOS.Billing").d("call getSubscriptionsDetails method, products ids %s", productIds.toString());
        return Single.create((SingleOnSubscribe<List<SkuItem>>) emitter -> {
            final SubscriptionsDetailsTask task = new SubscriptionsDetailsTask(BillingManager.this, productIds, emitter, placementInfo);
            ensureConnected(task);
        });
    }

    public Single<SkuDetails> getInAppDetails(final String sku, final PlacementInfo placementInfo) {
        Timber.tag("SOS.Billing").d("call getInAppDetails method, product id %s", sku);
        return Single.create((SingleOnSubscribe<SkuDetails>) emitter -> {
            final InAppDetailTask task = new InAppDetailTask(BillingManager.this, sku, emitter, placementInfo);
            ensureConnected(task);
        });
    }

    public Single<List<SkuDetails>> getInAppsDetails(final List<String> productIds, final PlacementInfo placementInfo) {
        Timber.tag("SOS.Billing").d("call getInAppsDetails method, products ids %s", productIds.toString());
        return Single.create((SingleOnSubscribe<List<SkuDetails>>) emitter -> {
            final InAppsDetailsTask task = new InAppsDetailsTask(BillingManager.this, productIds, emitter, placementInfo);
            ensureConnected(task);
        });
    }

    public Single<ProductsResult> getProductDetails(final ProductIds productIds, final PlacementInfo placementInfo) {
        // With both lists, zip subscribes to both lookups and combines them once both succeed; an
        // error from either fails the whole result. Empty but non-null lists are still queried.
        if (productIds.inAppIds != null && productIds.subscriptionIds != null) {
            return Single.zip(
                    getSubscriptionsDetails(productIds.subscriptionIds, placementInfo),
                    getInAppsDetails(productIds.inAppIds, placementInfo),
                    ProductsResult::new
            );
        } else if (productIds.inAppIds != null) {
            // With only in-app ids, the result is ProductsResult(null, details); the subscription
            // branch below is the mirror case.
            return getInAppsDetails(productIds.inAppIds, placementInfo).map(skuDetails ->
                    new ProductsResult(null, skuDetails));
        } else if (productIds.subscriptionIds != null) {
            return getSubscriptionsDetails(productIds.subscriptionIds, placementInfo).map(skuItems ->
                    new ProductsResult(skuItems, null));
        }

        // Reached only when both lists are null.
        return Single.error(new IllegalArgumentException("No productIds to get productDetails"));
    }

    /**
     * Collects getSku() of each purchase of the given type, in query order. If the query fails, the
     * list is empty.
     */
    public List<String> getPurchasedSkus(final String type) {
        List<String> skus = new ArrayList<>();
        List<Purchase> purchases = queryPurchasesByType(type);
        for (Purchase purchase : purchases) {
            skus.add(purchase.getSku());
        }
        return skus;
    }

    private class PurchaseUpdateListener implements PurchasesUpdatedListener {

        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            // Anything other than OK with a list is reported only if a flow is pending; with no
            // pending request the update is ignored.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                acknowledgePurchases(purchases);
            } else if (pendingRequest != null) {

                PremiumTracker.trackCheckoutFailed(pendingRequest.sku, pendingRequest.source, pendingRequest.placement,
                        pendingRequest.screenId, String.valueOf(billingResult.getResponseCode()));
                // Clearing before notifyError lets a listener that launches a new flow from
                // onError keep its new pendingRequest.
                pendingRequest = null;
                notifyError(billingResult.getResponseCode(), null);
            }
        }
    }

    private void handlePurchase(Purchase purchase) {
        // A purchase whose SKU differs from the pending one is not reported, though the pending
        // request is still cleared below.
        if (pendingRequest != null && pendingRequest.sku.equals(purchase.getSku())) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                sendTransaction(purchase.getSku());
                if (pendingRequest.subscription) {
                    trialStorage.setTrialUsed(purchase.getSku(), true);
                }
                notifyPurchased(purchase, pendingRequest.subscription);
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                Timber.tag("SOS.Billing").d("purchased state is pending");
                PurchaseAnalytics.trackPendingPurchase(purchase, pendingRequest.subscription);
            }
        }
        // Runs for every purchase, matched or not, so within one batch from acknowledgePurchases
        // only the first unacknowledged purchase can match.
        pendingRequest = null;
    }

    private void acknowledgePurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            // Purchases already acknowledged skip both acknowledgment and handlePurchase, so they
            // are never reported to listeners again.
            if (!purchase.isAcknowledged()) {
                Timber.tag("SOS.Billing").d("Try to acknowledge purchase: %s", purchase.getSku());
                AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
                builder.setPurchaseToken(purchase.getPurchaseToken());
                AcknowledgePurchaseParams params = builder.build();
                // The acknowledge result is asynchronous and only logged; handlePurchase runs
                // without waiting for it.
                billingClient.acknowledgePurchase(params, billingResult ->
                        Timber.tag("SOS.Billing").d("Acknowledge purchase: %s result: %d", purchase.getSku(), billingResult.getResponseCode())
                );
                handlePurchase(purchase);
            }
        }
    }

    public Single<Boolean> purchase(final Activity activity, final PurchaseParams purchaseParams) {
        // Emits whether the flow was launched, not whether the user paid; the outcome arrives
        // later through BillingListener.
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> {
            CompositeDisposable disposables = new CompositeDisposable();
            // Disposing the returned Single disposes the detail lookup added to this container.
            emitter.setDisposable(disposables);
            final PlacementInfo placementInfo = new PlacementInfo(purchaseParams.source, purchaseParams.placement);
            if (purchaseParams.subscription) {
                // A null SkuItem passes null details, which onDetailsLoaded turns into false.
                disposables.add(
                        getSubscriptionDetails(purchaseParams.sku, placementInfo).subscribe((skuItem, throwable) ->
                                onDetailsLoaded(activity, skuItem != null ? skuItem.skuDetails : null, purchaseParams, emitter, throwable))
                );
            } else {
                disposables.add(
                        getInAppDetails(purchaseParams.sku, placementInfo).subscribe((skuDetails, throwable) ->
                                onDetailsLoaded(activity, skuDetails, purchaseParams, emitter, throwable))
                );
            }
        });
    }

    private void onDetailsLoaded(Activity activity, SkuDetails details, PurchaseParams purchaseParams, SingleEmitter<Boolean> emitter, Throwable throwable) {
        // Three outcomes: details with no error launch the flow, an error fails the Single, and no
        // details without an error emit false.
        if (details != null && throwable == null) {
            boolean success = launchBillingFlow(activity, new SkuProduct(details, purchaseParams.source,
                    purchaseParams.placement, purchaseParams.screenId, purchaseParams.subscription));
            emitter.onSuccess(success);
        } else if (throwable != null){
            emitter.onError(throwable);
        } else {
            emitter.onSuccess(false);
        }
    }

    public boolean launchBillingFlow(Activity activity, final SkuProduct product) {
        // Set before launching so the update callback can match the result; if the launch fails it
        // stays set until the next update or handled purchase clears it.
        pendingRequest = product;

        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder()
                .setSkuDetails(product.skuDetails);

        // If any subscription is owned, the latest by getPurchaseTime() is passed for replacement
        // using prorationMode. With none owned, this is a plain purchase.
        if (prorationEnabled && product.subscription) {
            Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
            if (result.getBillingResult().getResponseCode() == BillingClient.BillingResponseCode.OK && !result.getPurchasesList().isEmpty()) {
                // For owned subscriptions bought at times 5 and 9, the SKU of the one at 9 becomes
                // the old SKU, with code 1 under the default mode.
                builder.setOldSku(latestPurchase(result.getPurchasesList()).getSku())
                       .setReplaceSkusProrationMode(prorationMode.toBillingProrationMode());
            }
        }


        BillingFlowParams flowParams = builder.build();
        BillingResult responseCode = billingClient.launchBillingFlow(activity, flowParams);
        // True means the store accepted the launch, not that the purchase finished.
        return responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * If isReady(), the callback runs at once. Otherwise each call opens its own connection and
     * reports when setup finishes. A disconnect during setup calls neither callback.
     */
    private void ensureConnected(final ReconnectCallback callback) {
        if (!billingClient.isReady()) {
            Timber.tag("SOS.Billing").d("Try to reconnect to service");
            // Unlike ClientStateListener, this listener neither marks trials nor notifies
            // BillingListeners.
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    Timber.tag("SOS.Billing").d("onBillingSetupFinished code %d  message %s", billingResult.getResponseCode(),
                            billingResult.getDebugMessage());
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure(billingResult.getResponseCode());
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Timber.tag("SOS.Billing").d("Service disconnected");
                }
            });
        } else {
            callback.onSuccess();
        }
    }

    /**
     * Implemented by the detail tasks passed to ensureConnected; onFailure receives the setup
     * response code.
     */
    interface ReconnectCallback {
        void onSuccess();
        void onFailure(int code);
    }

    private void notifyPurchased(Purchase purchase, boolean subscription) {
        for (BillingListener listener : listeners) {
            listener.onPurchase(purchase, subscription);
        }
    }

    private void notifyError(int code, Throwable throwable) {
        for (BillingListener listener : listeners) {
            listener.onError(code, throwable);
        }
    }

    void addReconnectEvent(int code, PlacementInfo placementInfo) {
        // Logs a checkout failure with SKU "none", a null screen id and the code as a decimal
        // string, for example 3 as "3".
        PremiumTracker.trackCheckoutFailed("none", placementInfo.source, placementInfo.placement, null,
                String.valueOf(code));
    }

    final void logDetailsResult(String method, BillingResult result, List<SkuDetails> skuDetails) {
        Timber.tag("SOS.Billing").d("Method %s; BillingResult code %d, debudMessage %s; SkuDetails %s",
                method, result.getResponseCode(), result.getDebugMessage(), skuDetails);
    }

    /**
     * onPurchase fires only for a PURCHASED purchase matching the pending flow, onConnected only
     * after the constructor's connection sets up OK, and onError only on a failed update while a
     * flow is pending, with a null throwable there.
     */
    public interface BillingListener {
        void onPurchase(Purchase purchase, boolean subscription);

        void onConnected();

        void onError(int errorCode, Throwable throwable);

    }

    public void addListener(BillingListener listener) {
        listeners.add(listener);
    }

    public enum ProrationMode {

        IMMEDIATE_WITH_TIME_PRORATION,

        IMMEDIATE_AND_CHARGE_PRORATED_PRICE,

        IMMEDIATE_WITHOUT_PRORATION,

        DEFERRED;

        // proration mode codes passed to the billing flow
        int toBillingProrationMode() {
            // Maps constants to 1 through 4 in declaration order.
            switch (this) {
                case IMMEDIATE_WITH_TIME_PRORATION:
                    return 1;
                case IMMEDIATE_AND_CHARGE_PRORATED_PRICE:
                    return 2;
                case IMMEDIATE_WITHOUT_PRORATION:
                    return 3;
                case DEFERRED:
                    return 4;
            }
            // Reached by none of the four constants; Java requires a return after the switch.
            return 0;
        }
    }
}
