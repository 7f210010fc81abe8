/*
 * Defines the base behaviour that each screen variant plugs into a hosting SosActivity, which
 * calls these hooks as its lifecycle and billing events happen. Lifecycle, back, close and
 * show/hide hooks do nothing by default, so subclasses override only what they need. The shared
 * state is the controller. It must be set through setController before closeScreen or any
 * purchase, click or presentation callback runs, because each of those dereferences it. Both
 * purchase success and purchase message go through notifyPurchased to the deep-link tracker.
 */
package com.brivirel.sos;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.brivirel.sos.screen.PremiumTracker;
import com.brivirel.sos.screen.SosActivity;
import com.brivirel.sos.billing.error.BillingException;

import logging.core.Logger;

public abstract class ScreenDelegate<T extends ScreenState> {

    /**
     * Stays null until setController is called. Subclasses may reach the activity through it
     * directly.
     */
    protected SosActivity<T> controller;

    public void onCreate(@Nullable Bundle savedInstanceState) {
    }

    public void onStateRestored(T state, @Nullable Bundle extras) {
    }

    public boolean isBackBlocked() {
        return false;
    }

    @StyleRes
    public int getTheme() {
        return SosThemes.Sos_Theme_Light_Default;
    }

    public void onStart() {

    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onCloseClick() {
    }

    /**
     * The call passes through to the controller, so it throws a NullPointerException if
     * setController has not been called yet.
     */
    protected void closeScreen() {
        controller.close();
    }

    public abstract String getScreenName();

    public void onShow() {
    }

    public void onHide() {
    }

    public void setController(SosActivity<T> controller) {
        this.controller = controller;
    }

    /**
     * Called when the transaction was successful and the product purchased.
     */
    public void onPurchaseSucceeded(@Nullable String sku) {
        notifyPurchased(sku);
    }

    public void onPurchaseMessage(@Nullable String sku) {
        notifyPurchased(sku);
    }

    private void notifyPurchased(@Nullable String sku) {
        Logger.tag("SOS").log("Notified about purchase");
        controller.getDeepLinkTracker().trackPurchase(sku);
    }

    /**
     * Called when product purchase failed.
     */
    public void onPurchaseError(BillingException error) {
        // The error's localized message is shown in the controller's dialog. closeScreen is passed
        // as the dialog's callback, so whatever the controller does with that callback ends this
        // screen.
        controller.showErrorDialog(error.getLocalizedMessage(), this::closeScreen);
    }

    /**
     * Called when product is clicked on subscription screen.
     */
    public void onProductClicked(String sku, @Nullable String purchaseId, String placement) {
        // The click is reported twice, to the deep-link tracker with only the sku and to
        // PremiumTracker with purchaseId and placement as well. A null purchaseId is forwarded
        // unchanged.
        controller.getDeepLinkTracker().trackClick(sku);
        PremiumTracker.trackPremiumOptionSelected(purchaseId, placement, sku);
        Logger.tag("SOS").log("Product is clicked: %s", sku);
    }

    /**
     * Called when the subscription screen has been shown.
     */
    public void onSubscriptionPresented(@Nullable String sku, String placement) {
        // The impression is tracked without an sku, while PremiumTracker receives the sku, which
        // may be null, together with the placement.
        controller.getDeepLinkTracker().trackImpression();
        PremiumTracker.trackPremiumScreenShown(sku, placement);
        Logger.tag("SOS").log("Subscription screen presented: %s", sku);
    }
}
