/*
 * Service that, once billing connects, checks the store inventory for premium subscriptions and
 * in-app purchases. It verifies them through PremiumManager and the verifier and broadcasts the
 * result via PremiumNotifier. The work runs as one Rx chain on an io thread, repeats while
 * shouldRetry() asks for it, and stops the service when done. When the outcome still has premium
 * level 0 or the check fails, a retry goes to a static Handler. That Handler restarts the service
 * with an attempt number, but only while the app is in the foreground.
 */
package com.brivirel.billing.subs;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;

import lib.premium.core.purchase.PremiumManager;
import lib.premium.core.purchase.Purchase;
import lib.premium.core.purchase.PremiumNotifier;
import lib.premium.core.PremiumConfig;
import lib.premium.core.PremiumMode;
import lib.premium.core.storage.PremiumStorage;
import lib.premium.core.verification.PremiumResult;

import com.android.vending.billing.IInAppBillingService;
import com.brivirel.android.billing.store.core.BillingService;
import com.brivirel.android.billing.store.core.StoredPurchase;
import com.brivirel.android.AppContext;
import com.brivirel.android.sessiontracker.SessionTracker;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BooleanSupplier;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

public class PremiumService extends BillingService {

    private static final String LOG_TAG = "PremiumService";

    /**
     * Static, so pending retries outlive the service instance that scheduled them.
     */
    private static final AttemptHandler attemptHandler = new AttemptHandler();

    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Read once per instance; the mode decides which inventory checks run.
     */
    private PremiumConfig premiumConfig = PremiumManager.get().getConfig();

    static class AttemptHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Message 100 carries the next attempt number in arg1.
            if (msg.what == 100) {
                scheduleAttempt(msg.arg1);
            }
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, PremiumService.class);
        context.startService(intent);
    }

    /**
     * The attempt number travels in the "attempt" extra of the new start intent.
     */
    private static void scheduleAttempt(int attempt) {
        Intent intent = new Intent(AppContext.INSTANCE.getApp(), PremiumService.class);
        intent.putExtra("attempt", attempt);
        AppContext.INSTANCE.getApp().startService(intent);
    }

    /**
     * FULL enables both subscription and in-app checks.
     */
    private boolean supportsSubscriptions(PremiumConfig config) {
        return config.getMode() == PremiumMode.SUBSCRIPTION_ONLY
                || config.getMode() == PremiumMode.FULL;
    }

    private boolean supportsInApp(PremiumConfig config) {
        return config.getMode() == PremiumMode.INAPP_ONLY
                || config.getMode() == PremiumMode.FULL;
    }

    /**
     * Checks the inventory for active subscriptions
     */
    private Purchase checkSubscriptions(SingleEmitter<Purchase> emitter) {
        // Each stored purchase replaces the previous result, and states 0 and 1 count as active
        // and are checked with PremiumManager. The first premium purchase is saved and ends the
        // loop. Otherwise the last purchase examined is returned, an empty Purchase when there are
        // none, and null once the emitter is disposed.
        Purchase purchase = null;
        for (StoredPurchase storedPurchase : getInventory().getPurchases(getAppPackageName(), true)) {
            if (emitter.isDisposed()) return null;
            purchase = new Purchase();
            purchase.setStoredPurchase(storedPurchase);
            int purchaseState = storedPurchase.getState();
            if (purchaseState == 0 || purchaseState == 1) {
                log("Active subscription is found");
                purchase.setSubscription(true);
                PremiumResult premiumResult =
                        PremiumManager.get().checkPurchase(storedPurchase.getSku(),
                                storedPurchase.getToken(),
                                storedPurchase.getOrderId(),
                                true);

                purchase.setStatus(premiumResult.getStatus());
                purchase.setExpiration(premiumResult.getExpiration());
            } else {
                purchase.setSubscription(false);
                log("Active subscription is not found");
                purchase.setStatus(0);
            }
            applyPremiumFlags(purchase, true);
            purchase.commit();
            if (purchase.isPremium()) {
                storeSubscription(storedPurchase);
                break;
            }
        }
        return purchase == null ? new Purchase() : purchase;
    }

    private void applyPremiumFlags(Purchase purchase, boolean isSubscription) {
        // A purchase is active only when its kind matches the check; then premium level 2 makes it
        // inactive, and level 0, 1 or any other value makes it active. Example: a subscription
        // purchase at level 2 in the subscription check gives inactive, and an in-app purchase in
        // the subscription check is inactive at any level.
        boolean subscriptionProduct = isSubscription && purchase.isSubscription();
        boolean inAppProduct = !isSubscription && purchase.isInApp();

        if (subscriptionProduct || inAppProduct) {
            int premiumLevel = purchase.getPremiumLevel();
            switch (premiumLevel) {
                case 0:
                    purchase.setActive(true);
                    break;
                case 1:
                    purchase.setActive(true);
                    break;
                case 2:
                    purchase.setActive(false);
                    break;
                default:
                    purchase.setActive(true);
                    break;
            }
        } else {
            purchase.setActive(false);
        }
    }

    /**
     * Checks the inventory for in-apps
     */
    private Purchase checkInApp(SingleEmitter<Purchase> emitter) {
        Purchase purchase = null;
        for (StoredPurchase storedPurchase : getInventory().getPurchases(getAppPackageName(), false)) {
            if (emitter.isDisposed()) return null;
            purchase = new Purchase();
            purchase.setStoredPurchase(storedPurchase);
            // Only state 0 counts as purchased here; otherwise the loop follows the same rules as
            // the subscription check.
            if (storedPurchase.getState() == 0) {
                log("Purchased product is found");
                purchase.setPremium(true);
                PremiumResult premiumResult =
                        PremiumManager.get().checkPurchase(storedPurchase.getSku(),
                                storedPurchase.getToken(),
                                storedPurchase.getOrderId(),
                                false);
                purchase.setStatus(premiumResult.getStatus());
            } else {
                log("Purchased product is not found");
                purchase.setPremium(false);
                purchase.setStatus(0);
            }
            applyPremiumFlags(purchase, false);
            purchase.commit();
            if (purchase.isPremium()) break;
        }
        return purchase == null ? new Purchase() : purchase;
    }

    private void storeSubscription(StoredPurchase btItem) {
        if (btItem == null) return;

        SubscriptionRecord subscriptionRecord = new SubscriptionRecord();
        subscriptionRecord.setSku(btItem.getSku());
        subscriptionRecord.setToken(btItem.getToken());
        subscriptionRecord.setOrderId(btItem.getOrderId());

        PremiumStorage.get().save(subscriptionRecord);
    }

    private void syncStoredState(Purchase premiumPurchase) {
        // A premium in-app purchase clears the saved subscription record. Without premium, a saved
        // subscription is re-checked with PremiumManager and decides premium, and any status other
        // than 0 clears it.
        if (premiumPurchase.isPremium()) {
            if (premiumPurchase.isInApp()) {
                PremiumStorage.get().save(null);
            }
        } else {
            SubscriptionRecord storedSubscription = PremiumStorage.get().load();
            if (storedSubscription == null) return;

            PremiumResult premiumResult = PremiumManager.get().checkPurchase(storedSubscription.getSku(),
                    storedSubscription.getToken(),
                    storedSubscription.getOrderId(),
                    true);
            premiumPurchase.setPremium(premiumResult.isPremium());

            if (premiumResult.getStatus() != 0) {
                PremiumStorage.get().save(null);
            }
        }
    }

    private void checkPremium() {
        log("Starting premium checking...");
        Disposable disposable = Single.create((SingleOnSubscribe<Purchase>) emitter -> {
            Purchase purchase = null;

            if (supportsSubscriptions(premiumConfig)) {
                purchase = checkSubscriptions(emitter);
            }

            if (supportsInApp(premiumConfig) && (purchase == null || !purchase.isPremium())) {
                // if there is no subscription or subscription is inactive then
                // we need to check for in-apps (if in-apps are supported)
                purchase = checkInApp(emitter);
            }

            // Null when no check ran for the configured mode or when a disposed emitter made a
            // check return early.
            if (purchase == null) {
                purchase = new Purchase();
            }

            syncStoredState(purchase);

            // A premium result is confirmed by the verifier with the package, the kind and the
            // offer id; a false answer turns premium off.
            if (purchase.isPremium()) {
                String productId = purchase.getOffer().getId();
                purchase.setPremium(verifier.verify(getAppPackageName(), purchase.isSubscription(),
                        productId));
            }

            log("Premium is checked");
            emitter.onSuccess(purchase);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess((Consumer<Purchase>) purchase -> {
                    // Every pass, including repeated ones, is reported to PremiumNotifier on the
                    // main thread.
                    PremiumNotifier.get().notifyPurchase(purchase);
                })
                .repeatUntil((BooleanSupplier) () -> {
                    // While shouldRetry() holds, the checking flag is reset and the whole check
                    // repeats; lastElement keeps only the final result.
                    if (shouldRetry()) {
                        setChecking(false);
                        return false;
                    }
                    return true;
                })
                .lastElement()
                .flatMap((Function<Purchase, MaybeSource<Object>>) purchase -> {
                    // A subscription or in-app result with premium level 0 becomes an error so
                    // that a retry gets scheduled; anything else completes quietly.
                    boolean repeatVerification = (purchase.isSubscription() || purchase.isInApp())
                            && purchase.getPremiumLevel() == 0;
                    return repeatVerification
                            ? Maybe.error(new Exception("Repeat verification"))
                            : Maybe.empty();
                })
                .doOnError((Consumer<Throwable>) throwable -> {
                    // Errors from the check and the level-0 case both end here and schedule the
                    // next attempt; the chain then completes and the service stops itself.
                    Timber.e(throwable, "PremiumService checkPremium fail");
                    scheduleNextAttempt();
                })
                .onErrorComplete()
                .doFinally((Action) this::stopSelf)
                .subscribe();

        disposables.add(disposable);
    }

    private void scheduleNextAttempt() {
        // Pending retries are dropped first, so at most one stays queued.
        cancelAttempts();
        if (!SessionTracker.getInstance().isInForeground()) {
            log("App is not on screen. Cancel attempts.");
            return;
        }
        // Attempts 1 and 2 wait 2 seconds and later ones wait 15 seconds. Example: with 2 attempts
        // made, the next is attempt 3, and 3 < 3 fails, so the delay is 15000 ms.
        long delay = getAttemptCount() + 1 < 3
                ? 2000L
                : 15000L;
        Message message = Message.obtain(attemptHandler, 100);
        message.arg1 = getAttemptCount() + 1;
        attemptHandler.sendMessageDelayed(message, delay);
        log(" Next attempt is scheduled");
    }

    @Override
    protected void cancelAttempts() {
        attemptHandler.removeMessages(100);
    }

    @Override
    public void onDestroy() {
        // Disposing stops a running check: its emitter then reports disposed and the inventory
        // loops return early.
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    protected void onBillingConnected(@NonNull IInAppBillingService service) {
        checkPremium();
    }

    @Override
    protected void onBillingDisconnected() {
        // NOP
    }

    private void log(String message) {
        Timber.tag(LOG_TAG).d(message);
    }
}
