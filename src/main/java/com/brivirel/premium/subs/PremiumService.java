/*
 * Decides whether the user has premium access by reading owned purchases through a
 * BillingProcessor, verifying them with PremiumManager and dispatching the resulting CheckResult,
 * then stops itself. A start creates the processor, and onBillingInitialized launches an RxJava
 * chain. The chain runs performCheck on an I/O thread, dispatches each result on the main thread,
 * and repeats while a new start arrived during the check. When the final result holds a purchase
 * with status 0, the chain errors and a delayed message goes to a static Handler. While the app is
 * in the foreground, that message restarts the service with a higher attempt count. A subscription
 * found premium is stored, so later checks can fall back to verifying it.
 */
package com.brivirel.premium.subs;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseData;
import com.anjlab.android.iab.v3.PurchaseState;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.brivirel.android.AppContext;
import com.brivirel.android.sessiontracker.SessionTracker;
import com.brivirel.billing.util.Logger;
import com.brivirel.premium.CheckMode;
import com.brivirel.premium.Config;
import com.brivirel.premium.core.CheckResult;
import com.brivirel.premium.core.PremiumManager;
import com.brivirel.premium.core.ResultDispatcher;
import com.brivirel.premium.network.VerificationResult;
import com.brivirel.premium.util.Storage;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

public class PremiumService extends Service implements BillingProcessor.IBillingHandler {

    private static final String TAG = "PremiumService";
    /**
     * Static, so pending retry messages outlive the service instance; what 100 marks a retry and
     * arg1 carries its attempt number.
     */
    private static final MessageHandler handler = new MessageHandler();

    /**
     * Non-null from onStartCommand until onDestroy; onStartCommand reads non-null as "a check is
     * in progress".
     */
    private BillingProcessor checker;
    private boolean repeatScheduled;
    /**
     * Retry number; scheduleNextAttempt derives the delay from it.
     */
    private int attempt;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void start(Context context) {
        final Intent intent = new Intent(context, PremiumService.class);
        context.startService(intent);
    }

    @Override
    public void onDestroy() {
        log("onDestroy");
        super.onDestroy();
        disposables.dispose();
        // Released after the chain is disposed, so no round keeps using the processor.
        if (checker != null) {
            checker.release();
            checker = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        log("onStartCommand()");

        if (checker != null) {
            log("Checking is already launched");
            // A new start supersedes any pending retry: attempt restarts at 0, one more round is
            // requested, and queued retry messages are dropped.
            attempt = 0;
            repeatScheduled = true;
            cancelAttempts();
            return START_REDELIVER_INTENT;
        }

        if (!BillingProcessor.isIabServiceAvailable(this)) {
            log("IAB is not available");
            stopSelf();
            // Both early exits stop before any processor exists, and START_NOT_STICKY keeps the
            // system from restarting the service for them.
            return Service.START_NOT_STICKY;
        }

        final Config config = PremiumManager.getInstance().getConfig();
        if (config.getPremiumListener() == null) {
            log("There is no premium listener.");
            stopSelf();
            return Service.START_NOT_STICKY;
        }

        if (intent != null) {
            // A null intent keeps the previous attempt value.
            attempt = intent.getIntExtra("attempt", 0);
        }
        log("Connecting to IAB.");
        // Passing this as handler means checking starts only when onBillingInitialized is called.
        checker = new BillingProcessor(this, config.getLicenseKey(), this);
        cancelAttempts();
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public void onBillingInitialized() {
        log("onBillingInitialized");
        startChecking();
    }

    @Override
    public void onPurchaseHistoryRestored() {
        // do nothing
    }

    @Override
    public void onProductPurchased(@NonNull String productId, TransactionDetails details) {
        // do nothing
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // do nothing
    }

    private void startChecking() {
        log("Starting premium checking...");
        // performCheck runs on I/O, each round's result is dispatched on the main thread,
        // repeatUntil resubscribes while checkRepeat returns false, lastElement keeps the final
        // round, verify turns it into an error or completion, onCheckError schedules a retry,
        // onErrorComplete ends normally, and doFinally stops the service.
        final Disposable disposable = Single.create(this::performCheck)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(PremiumService::saveResult)
                .repeatUntil(this::checkRepeat)
                .lastElement()
                .flatMap(PremiumService::verify)
                .doOnError(this::onCheckError)
                .onErrorComplete()
                .doFinally((Action) this::stopSelf)
                .subscribe();
        disposables.add(disposable);
    }

    /**
     * Runs on the main thread because of the earlier observeOn, the same thread on which
     * onStartCommand sets the flag.
     */
    private boolean checkRepeat() throws Exception {
        if (repeatScheduled) {
            repeatScheduled = false;
            return false;
        }
        return true;
    }

    /**
     * Reached when verify asks for a repeat or when performCheck throws.
     */
    private void onCheckError(Throwable throwable) throws Exception {
        scheduleNextAttempt();
    }

    private void performCheck(SingleEmitter<CheckResult> emitter) throws Exception {
        // Refreshes the processor's owned-purchase cache before listOwnedSubscriptions and
        // listOwnedProducts read it.
        checker.loadOwnedPurchasesFromGoogle();
        final Config config = PremiumManager.getInstance().getConfig();
        CheckResult result = null;
        if (hasSubscriptionAccess(config)) {
            result = checkSubscriptions(emitter);
        }
        // In FULL mode, in-app products are checked only when no subscription gave premium; its
        // result then replaces the subscription one.
        if (hasInAppAccess(config)
            && (result == null || !result.isPremium())) {
            result = checkInAppPurchases(emitter);
        }
        if (result == null) {
            result = new CheckResult();
        }
        // The saved-subscription fallback runs before listing details are fetched, and it may turn
        // a non-premium result into premium.
        applyPremiumState(result);
        if (result.isPremium()) {
            // Subscription listing when an active subscription was recorded, otherwise the in-app
            // product listing.
            result.setSkuDetails(
                    result.hasActiveSubscription()
                            ? checker.getSubscriptionListingDetails(result.getTransactionDetails().productId)
                            : checker.getPurchaseListingDetails(result.getTransactionDetails().productId));
        }
        log("Premium is checked");
        emitter.onSuccess(result);
    }

    private boolean hasSubscriptionAccess(Config config) {
        return config.getMode() == CheckMode.SUBSCRIPTION_ONLY
            || config.getMode() == CheckMode.FULL;
    }
    private boolean hasInAppAccess(Config config) {
        return config.getMode() == CheckMode.INAPP_ONLY
            || config.getMode() == CheckMode.FULL;
    }

    /**
     * An active subscription or purchased product with status 0 becomes an error, which schedules
     * another attempt; status 1, or no purchase at all, completes quietly.
     */
    private static MaybeSource<CheckResult> verify(CheckResult result) throws Exception {
        if ((result.hasActiveSubscription() || result.hasPurchasedProduct())
                && result.getStatus() == 0) {
            return Maybe.error(new Exception("Repeat verification"));
        }
        return Maybe.empty();
    }

    /**
     * startService with the attempt extra either recreates the service or reaches the running one,
     * whose onStartCommand reads the value.
     */
    private static void scheduleCheck(int attempt) {
        final Intent intent = new Intent(AppContext.INSTANCE.getApp(), PremiumService.class);
        intent.putExtra("attempt", attempt);
        AppContext.INSTANCE.getApp().startService(intent);
    }

    private void cancelAttempts() {
        handler.removeMessages(100);
    }

    /**
     * Each SKU that has details replaces the result, so with no premium match the last one
     * examined is returned; the first premium one is saved and ends the loop. It returns null when
     * the emitter is disposed mid-loop, and a fresh CheckResult when no SKU has details.
     */
    private CheckResult checkSubscriptions(SingleEmitter<CheckResult> emitter) {
        CheckResult result = null;
        for (String sku : checker.listOwnedSubscriptions()) {
            if (emitter.isDisposed()) {
                return null;
            }
            final TransactionDetails td = checker.getSubscriptionTransactionDetails(sku);
            if (td != null) {
                result = new CheckResult();
                result.setTransactionDetails(td);
                final PurchaseData purchaseData = td.purchaseInfo.purchaseData;
                // Both purchased and canceled states count as active here and are verified as a
                // subscription (flag true).
                if (purchaseData.purchaseState == PurchaseState.PurchasedSuccessfully ||
                        purchaseData.purchaseState == PurchaseState.Canceled) {
                    log("Active subscription is found");
                    result.setHasActiveSubscription(true);
                    final VerificationResult sd = PremiumManager.getInstance()
                            .verify(purchaseData.productId, purchaseData.purchaseToken,
                                    purchaseData.developerPayload, true);
                    result.setStatus(sd.getStatus());
                    result.setSubscriptionData(sd.getSubscriptionData());
                } else {
                    log("Active subscription is not found");
                    result.setHasActiveSubscription(false);
                    // Inactive subscriptions get status 0, which applyResult ignores because no
                    // purchase flag is set.
                    result.setStatus(0);
                }
                applyResult(result, true);
                result.finish();
                if (result.isPremium()) {
                    saveSubscription(purchaseData);
                    break;
                }
            }
        }
        return result == null ? new CheckResult() : result;
    }

    private CheckResult checkInAppPurchases(SingleEmitter<CheckResult> emitter) {
        CheckResult result = null;
        for (String sku : checker.listOwnedProducts()) {
            if (emitter.isDisposed()) {
                return null;
            }
            final TransactionDetails td = checker.getPurchaseTransactionDetails(sku);
            if (td != null) {
                result = new CheckResult();
                result.setTransactionDetails(td);
                final PurchaseData purchaseData = td.purchaseInfo.purchaseData;
                // Only a purchased state counts for products, verified with the subscription flag
                // false and without copying subscription data.
                if (purchaseData.purchaseState == PurchaseState.PurchasedSuccessfully) {
                    log("Purchased product is found");
                    result.setHasPurchasedProduct(true);
                    final VerificationResult sd = PremiumManager.getInstance()
                            .verify(purchaseData.productId, purchaseData.purchaseToken,
                                    purchaseData.developerPayload, false);
                    result.setStatus(sd.getStatus());
                } else {
                    log("Purchased product is not found");
                    result.setHasPurchasedProduct(false);
                    result.setStatus(0);
                }
                applyResult(result, false);
                result.finish();
                if (result.isPremium()) {
                    // Products are not saved; only subscriptions are kept for the fallback.
                    break;
                }
            }
        }
        return result == null ? new CheckResult() : result;
    }

    /**
     * With the flag for this kind set, status 2 gives non-premium and every other status gives
     * premium: an active subscription with status 2 is not premium, and a product with status 5 is
     * premium.
     */
    private void applyResult(CheckResult result, boolean isSubscription) {
        final boolean hasPurchase = (isSubscription && result.hasActiveSubscription())
                || (!isSubscription && result.hasPurchasedProduct());
        if (hasPurchase) {
            switch (result.getStatus()) {
                case 0:
                    result.setPremium(true);
                    break;
                case 1:
                    result.setPremium(true);
                    break;
                case 2:
                    result.setPremium(false);
                    break;
                default:
                    result.setPremium(true);
                    break;
            }
        } else {
            result.setPremium(false);
        }
    }

    /** Checks the previously saved subscription when no premium purchase is found */
    private void applyPremiumState(CheckResult result) {
        if (result.isPremium()) {
            if (result.hasPurchasedProduct()) {
                // Premium comes from a purchased product, clearing the saved subscription.
                Storage.getInstance().setSavedSubscription(null);
            }
            return;
        }

        final SavedSubscription subscription = Storage.getInstance().getSavedSubscription();
        if (subscription == null) {
            // no saved subscription
            return;
        }

        // Checking previous subscription
        final VerificationResult sd = PremiumManager.getInstance()
                .verify(subscription.getProductId(), subscription.getPurchaseToken(), subscription.getDeveloperPayload(), true);
        // Premium now depends only on the saved subscription's validity; any status other than 0
        // discards it, so the next check does not verify it again.
        result.setPremium(sd.isValid());
        if (sd.getStatus() != 0) {
            // clearing saved purchase info
            Storage.getInstance().setSavedSubscription(null);
        }
    }

    private void log(String message) {
        Logger.debug("%s: %s", TAG, message);
    }

    private void scheduleNextAttempt() {
        // Queued retries are dropped first, so at most one retry is pending even when the app is
        // in the background.
        cancelAttempts();
        if (!SessionTracker.getInstance().isInForeground()) {
            log("App is not on screen. Cancel attempts.");
            return;
        }

        // Attempt 0 waits 2000 ms with arg1 1, attempt 1 waits 2000 ms with arg1 2, and attempt 2
        // waits 15000 ms with arg1 3; from then on the wait stays 15000 ms.
        long attemptDelay = (attempt + 1 < 3)
                ? 2000L : 15000L;
        final Message message = Message.obtain(handler, 100);
        message.arg1 = attempt + 1;
        handler.sendMessageDelayed(message, attemptDelay);
        log(" Next attempt is scheduled");
    }

    /**
     * Called on the main thread for every round, including repeated ones, not only the final
     * result.
     */
    private static void saveResult(CheckResult result) throws Exception {
        ResultDispatcher.getInstance().dispatch(result);
    }

    private void saveSubscription(PurchaseData purchaseData) {
        // A null purchase leaves any stored subscription in place.
        if (purchaseData == null) {
            return;
        }
        final SavedSubscription subscription = new SavedSubscription();
        subscription.setPurchaseToken(purchaseData.purchaseToken);
        subscription.setProductId(purchaseData.productId);
        subscription.setDeveloperPayload(purchaseData.developerPayload);
        Storage.getInstance().setSavedSubscription(subscription);
    }

    static class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Only retry messages are handled; each one restarts the service with the attempt
            // carried in arg1.
            if (msg.what == 100) {
                scheduleCheck(msg.arg1);
            }
        }
    }
}
