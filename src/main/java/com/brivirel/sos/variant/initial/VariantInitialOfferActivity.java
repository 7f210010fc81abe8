/*
 * Shows an offer screen with a trial button for the main offer and a subscription button for the
 * optional secondary offer. createLoadRequest asks billing for the SKUs of both offers.
 * onProductsLoaded matches the returned items to those offers by SKU name and then binds the
 * buttons and the title. It relies on initScreenView having already stored the views. Each bound
 * button starts a purchase when tapped, but only while the billing service reports ready, and it
 * then reports the clicked SKU to the screen delegate.
 */
package com.brivirel.sos.variant.initial;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.brivirel.sos.LayoutIds;
import com.brivirel.sos.SosPluralResources;
import com.brivirel.sos.SosStringResources;
import com.brivirel.sos.SosViewIds;
import com.brivirel.sos.core.data.DiscountCalculator;
import com.brivirel.sos.core.data.PeriodValue;
import com.brivirel.sos.screen.SosActivity;
import com.brivirel.sos.billing.ProductIds;
import com.brivirel.sos.billing.ProductsResult;
import com.brivirel.sos.billing.SkuItem;
import com.brivirel.sos.variant.initial.view.SubscriptionButton;
import com.brivirel.sos.variant.initial.view.TrialButton;

import java.util.ArrayList;
import java.util.List;

public class VariantInitialOfferActivity extends SosActivity<OfferState> {

    private TrialButton trialButton;
    private SubscriptionButton subscriptionButton;

    private TextView titleView;

    /**
     * Only the title and the two buttons are kept in fields, because those are the views that
     * onProductsLoaded later binds.
     */
    @Override
    protected void initScreenView() {
        setContentView(LayoutIds.sos_variant_intial_activity);

        ConstraintLayout mainLayout = findViewById(SosViewIds.constraintLayout);
        titleView = findViewById(SosViewIds.titleTextView);
        RecyclerView recyclerView = findViewById(SosViewIds.recyclerView);
        trialButton = findViewById(SosViewIds.trialButton);
        subscriptionButton = findViewById(SosViewIds.subscriptionButton);

        findViewById(SosViewIds.closeButton);
    }

    /**
     * A null item list leaves the screen as laid out, with nothing bound.
     */
    @Override
    protected void onProductsLoaded(ProductsResult result) {
        if (result.items != null) {
            PeriodValue shortOffer = getScreen().secondaryOffer;
            PeriodValue longOffer = getScreen().mainOffer;
            DiscountCalculator calculatorLong = null;
            DiscountCalculator calculatorShort = null;

            for (SkuItem skuItem : result.items) {
                // The main offer is checked first, so if both offers share one SKU name, only
                // calculatorLong is set. If several items match the same offer, the last match
                // wins.
                if (skuItem.skuDetails.getSku().equals(longOffer.name)) {
                    calculatorLong = new DiscountCalculator(skuItem, longOffer);
                } else if (shortOffer != null && skuItem.skuDetails.getSku().equals(shortOffer.name)) {
                    calculatorShort = new DiscountCalculator(skuItem, shortOffer);
                }
            }

            // Nothing is bound unless the main SKU came back. The subscription button is bound
            // only when both SKUs are found.
            if (calculatorLong != null) {
                trialButton.bind(
                        getScreen().buttonStyle,
                        calculatorLong,
                        getScreen().showPrice || getScreen().showSavings
                );
                // The title depends on the main product's eligibility, so it is set here rather
                // than in initScreenView.
                updateTitle(getScreen().title, getScreen().mainOffer, calculatorLong);
                bindClick(trialButton, calculatorLong.product.skuDetails);

                if (calculatorShort != null) {
                    subscriptionButton.bind(calculatorShort, calculatorLong, getScreen().showSavings, getScreen().showPrice);
                    bindClick(subscriptionButton, calculatorShort.product.skuDetails);
                }
            }
        }
    }

    private void bindClick(View button, SkuDetails skuDetails) {
        button.setOnClickListener(view -> {
            // A tap made while billing is not ready is dropped silently. Neither the purchase nor
            // the click report happens.
            if (getBillingService().isReady()) {
                purchaseProduct(skuDetails);
                getScreenDelegate().onProductClicked(skuDetails.getSku(), getScreenId(), getSource());
            }
        });
    }

    @Override
    protected ProductIds createLoadRequest() {
        List<String> ids = new ArrayList<>();
        PeriodValue shortOffer = getScreen().secondaryOffer;
        PeriodValue longOffer = getScreen().mainOffer;
        // The main offer is added unconditionally and dereferenced, so mainOffer must be set. The
        // second argument to ProductIds is always null here.
        ids.add(longOffer.name);
        if (shortOffer != null) {
            ids.add(shortOffer.name);
        }
        return new ProductIds(ids, null);
    }

    @Override
    protected OfferState createScreen() {
        return new OfferState();
    }

    /**
     * Picks the title text in a fixed order: the premium text, then the plural default, then the
     * custom title. A null mainProduct skips the premium branch.
     */
    private void updateTitle(String title, PeriodValue offer, DiscountCalculator mainProduct) {
        if (mainProduct != null && mainProduct.product.eligible) {
            titleView.setText(SosStringResources.sos_premium);
        } else if (TextUtils.isEmpty(title)) {
            // offer.order serves as both the plural quantity and the format argument. For example,
            // order 3 selects the plural form for 3 and inserts 3 into it.
            titleView.setText(getResources().getQuantityString(
                    SosPluralResources.sos_initial_title_plurals,
                    offer.order,
                    offer.order
            ));
        } else {
            // A non-empty custom title is shown only when the main product is not eligible.
            titleView.setText(title);
        }
    }
}
