package com.brivirel.coloring_book.gallery;

import android.content.Intent;
import android.text.TextUtils;

import com.brivirel.coloring_book.AppComponent;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * The gallery screen's own steps: while the subscription test runs its screen is blocked; the
 * first tutorial is shown until it was seen; a subscription promo that the test chose is shown
 * once the test is done, until the user is premium or has seen it.
 */
public class GalleryPresenter {

    /** The request code of SubscriptionPromotionActivity.launch. */
    private static final int REQUEST_SUBSCRIPTION_PROMO = 666;

    public enum GalleryAction {
        BLOCKING_UI, SUBSCRIBTIONS_PROMO, ONBOARDING, TUTORIAL
    }

    public interface GalleryListener {
        void onGalleryAction(GalleryAction action);
    }

    private final GalleryListener listener;
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private boolean promoShown;

    public GalleryPresenter(GalleryListener listener) {
        this.listener = listener;
    }

    public void start() {
        AppComponent prefs = AppComponent.getInstance();
        if (prefs.getSubsAbTestStarted().get() && !prefs.getSubsAbTestFinished().get()) {
            listener.onGalleryAction(GalleryAction.BLOCKING_UI);
        }
        if (!prefs.getTutorialPref().get()) {
            listener.onGalleryAction(GalleryAction.TUTORIAL);
        }
    }

    public void resume() {
        Subscription subscription = AppComponent.getInstance().getSubsAbTestFinished().asObservable()
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean finished) {
                        showPromoIfChosen(finished);
                    }
                });
        subscriptions.add(subscription);
    }

    private void showPromoIfChosen(boolean testFinished) {
        AppComponent prefs = AppComponent.getInstance();
        if (testFinished && !promoShown && !prefs.getPremiumState().get()
                && !TextUtils.isEmpty(prefs.getSubsPromoScreenType().get())) {
            promoShown = true;
            listener.onGalleryAction(GalleryAction.SUBSCRIBTIONS_PROMO);
        }
    }

    public void pause() {
        subscriptions.clear();
    }

    public void destroy() {
        subscriptions.unsubscribe();
    }

    /**
     * Once the promo was seen it is not shown again.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SUBSCRIPTION_PROMO) {
            AppComponent.getInstance().getSubsPromoScreenType().set(null);
        }
    }
}
