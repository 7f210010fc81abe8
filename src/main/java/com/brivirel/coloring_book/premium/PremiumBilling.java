/*
 * Starts a subscription purchase for a chosen period and shows a toast when it can't start or
 * fails. The constructor reads the screen id and source from the launching intent; purchase then
 * looks up the period's product id and passes it, with those two values, to the billing manager.
 * Each purchase subscription goes into one disposable set, which release clears. startPurchase
 * only forwards to purchase, and handleActivityResult never claims a result.
 */
package com.brivirel.coloring_book.premium;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.brivirel.android.Platforms;
import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.ui.premium.SubscriptionPeriod;
import com.brivirel.mandala.coloring.book.R;
import com.brivirel.sos.billing.BillingManager;
import com.brivirel.sos.core.billing.PurchaseParams;

import io.reactivex.disposables.CompositeDisposable;
import timber.log.Timber;

/**
 * Buys the older premium screens' subscriptions through the program's billing: the product of
 * each period comes from the remote config, the screen id and source from the screen's intent
 * ("ARG_SCREEN_ID", "ARG_SOURCE"). The premium state follows the purchase through the billing
 * listeners, which the screens watch.
 */
public class PremiumBilling {

    private final Activity activity;
    /**
     * The billing manager is created once per instance, when the object is built.
     */
    private final BillingManager billing = ColoringBookComponent.getInstance().createPurchaseRepository();
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Both values stay "Default" unless an intent carries a non-empty extra for them.
     */
    private String screenId = "Default";
    private String source = "Default";

    public PremiumBilling(Activity activity) {
        this.activity = activity;
        // Reading the intent here means the first purchase already carries its screen id and
        // source; handleIntent can be called again with a newer intent.
        handleIntent(activity.getIntent());
    }

    static String productId(SubscriptionPeriod period) {
        // A period without a case gets an empty id, which purchase treats as a failure.
        switch (period) {
            case Week:
                return Platforms.INSTANCE.getConfigValue("subs_id_week");
            case Month:
                return Platforms.INSTANCE.getConfigValue("subs_id_month");
            case Year:
                return Platforms.INSTANCE.getConfigValue("subs_is_year");
            default:
                return "";
        }
    }

    public void purchase(SubscriptionPeriod period) {
        String productId = productId(period);
        // TextUtils.isEmpty covers both null and "", so either kind of id shows the failure toast
        // and no billing call is made.
        if (TextUtils.isEmpty(productId)) {
            Toast.makeText(activity, R.string.purchase_failed_msg, Toast.LENGTH_LONG).show();
            return;
        }
        // The subscription is kept in disposables so release can drop it; on success only a log
        // line records whether the purchase flow launched.
        disposables.add(billing.purchase(activity, new PurchaseParams(productId, source, null, screenId, true))
                .subscribe(launched -> Timber.d("%s, launched=%s", productId, launched),
                        throwable -> {
                            Timber.e(throwable);
                            // No toast is shown for an activity that is already closing.
                            if (!activity.isFinishing()) {
                                Toast.makeText(activity, R.string.purchase_failed_msg, Toast.LENGTH_LONG).show();
                            }
                        }));
    }

    public void startPurchase(SubscriptionPeriod period) {
        purchase(period);
    }

    /**
     * Play Billing answers through its listener, never through activity results: nothing here is
     * claimed.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // A null or empty extra keeps the previous value, so a later intent without extras does
        // not erase values an earlier one set.
        if (!TextUtils.isEmpty(intent.getStringExtra("ARG_SCREEN_ID"))) {
            screenId = intent.getStringExtra("ARG_SCREEN_ID");
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("ARG_SOURCE"))) {
            source = intent.getStringExtra("ARG_SOURCE");
        }
    }

    public void release() {
        // clear disposes the held subscriptions but leaves the set usable, so purchase still works
        // after release.
        disposables.clear();
    }
}
