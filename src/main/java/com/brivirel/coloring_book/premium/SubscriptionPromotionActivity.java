/*
 * Shows a subscription promotion screen and sends its purchase buttons to PremiumBilling, closing
 * itself when the stored premium flag or subscription flag becomes true. onCreate binds the views
 * and creates the billing object. It then picks the artwork from a stored name, subscribes to both
 * flags, marks the promo as shown and reports the screen to Analytics. Billing results arrive
 * through onActivityResult and are passed back to the same billing object. onDestroy releases that
 * object and drops both flag subscriptions. Every path through finish sets RESULT_OK.
 */
package com.brivirel.coloring_book.premium;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.disposables.CompositeDisposable;

import com.brivirel.coloring_book.BaseActivity;
import com.brivirel.coloring_book.analytics.Analytics;
import com.brivirel.coloring_book.ads.AdManager;
import com.brivirel.coloring_book.data.local.prefs.DataComponent;
import com.brivirel.coloring_book.ui.premium.SubscriptionPeriod;
import com.brivirel.mandala.coloring.book.R;

public class SubscriptionPromotionActivity extends BaseActivity {

    @BindView(R.id.iv_subscribtion_art)
    ImageView art;

    /**
     * Created in onCreate and used by both purchase buttons and by onActivityResult; released in
     * onDestroy, so it must not be used after that.
     */
    PremiumBilling                presenter;
    /**
     * Collects both flag subscriptions so that one dispose call in onDestroy ends them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribtion_promotion);
        // Binding must come after setContentView, because art is looked up in the inflated layout
        // and is used two lines later.
        ButterKnife.bind(this);

        presenter = new PremiumBilling(this);

        PromoArt promoArt = PromoArt.fromName(DataComponent.getInstance().promoArtPref().get());
        // When the stored name matches no PromoArt value (fromName returns null), the bear
        // drawable is shown instead.
        art.setImageResource(promoArt != null ? promoArt.getImageRes() : R.drawable.subscription_promo_bear);

        DataComponent pref = DataComponent.getInstance();
        // Either flag turning true closes the screen, and false values are ignored; a purchase
        // made here therefore closes it once the flag is updated.
        disposables.add(pref
                .premiumFlag()
                .asObservable()
                .subscribe(active -> {
                    if (active) {
                        finish();
                    }
                }));
        disposables.add(pref
                .subscriptionFlag()
                .asObservable()
                .subscribe(active -> {
                    if (active) {
                        finish();
                    }
                }));

        pref.promoShownFlag().set(true);
        String gotoScreenName = pref.gotoScreenPref().get();

        Analytics.trackPremiumScreenShown("Start Screen", "Start Screen", gotoScreenName);
        Analytics.trackPremiumScreenOpened("Start Screen", "Start Screen", gotoScreenName);

        // finish sets this result again, so the caller sees RESULT_OK however the screen closes.
        setResult(Activity.RESULT_OK);
    }

    public static void launch(Activity activity) {
        // Started for a result, so the launching activity gets RESULT_OK back in its
        // onActivityResult under request code 666.
        activity.startActivityForResult(new Intent(activity, SubscriptionPromotionActivity.class), 666);
    }

    @OnClick
    public void close() {
        finish();
    }

    @OnClick
    public void trial() {
        // The trial button buys the weekly period, and the annual button below buys the yearly
        // one.
        presenter.purchase(SubscriptionPeriod.Week);

    }

    @OnClick
    public void anual() {
        presenter.purchase(SubscriptionPeriod.Year);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on so the billing flow started by purchase can complete.
        presenter.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The billing object is released before the flag subscriptions are disposed.
        presenter.release();
        disposables.dispose();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The same key is passed in onStop, so AdManager can pair the start and stop of this
        // screen.
        AdManager.getInstance().onScreenStart("subscription_promo");
    }

    @Override
    protected void onStop() {
        super.onStop();
        AdManager.getInstance().onScreenStop("subscription_promo");
    }

    @Override
    public boolean showUseElevation() {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // This callback runs instead of recreating the activity, so the art would otherwise keep
        // the size and margins from the old configuration. The values are re-read from resources
        // for the new configuration and applied to the existing layout params.
        super.onConfigurationChanged(newConfig);

        int size = getResources().getDimensionPixelOffset(R.dimen.subscription_promo_art_size);
        int margin = getResources().getDimensionPixelOffset(R.dimen.subscription_promo_art_margin);

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) art.getLayoutParams();

        lp.width = size;
        lp.height = size;

        lp.topMargin = margin;
        lp.bottomMargin = margin;
        lp.leftMargin = margin;
        lp.rightMargin = margin;

        art.requestLayout();
    }
}
