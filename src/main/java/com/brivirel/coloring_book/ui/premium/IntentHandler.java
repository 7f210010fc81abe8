package com.brivirel.coloring_book.ui.premium;

import android.app.Activity;
import android.content.Intent;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.sos.core.billing.PurchaseParams;

import timber.log.Timber;

/**
 * Buys a product from a screen that is no purchase screen itself: the store's purchase flow runs
 * over the given activity, with the screen id and source of the activity's intent. The products it
 * buys (the lifetime in-app) are no subscriptions.
 */
public final class IntentHandler {
    private final Activity activity;

    public IntentHandler(Activity activity) {
        this.activity = activity;
    }

    public void purchase(String productId) {
        Intent intent = activity.getIntent();
        PurchaseParams params = new PurchaseParams(productId, intent.getStringExtra("ARG_SOURCE"), null,
                intent.getStringExtra("ARG_SCREEN_ID"), false);
        ColoringBookComponent.getInstance().createPurchaseRepository().purchase(activity, params)
                .subscribe(success -> Timber.d("%s, success=%s", productId, success), Timber::e);
    }
}
