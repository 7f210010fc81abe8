/*
 * Shows up to three subscription offers on three fixed buttons. Product names from the screen
 * state form the load request. When details arrive, each product with a matching SKU becomes an
 * offer, kept in the state's order, and is bound to the button at the same position. One offer is
 * chosen as the reference for savings marks and the cost line. A button click reports the product
 * and starts its purchase. initScreenView must run before products load, because it fills the
 * button list and the cost view.
 */
package com.brivirel.sos.variant.full;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.brivirel.sos.core.data.DiscountCalculator;
import com.brivirel.sos.core.data.PeriodValue;
import com.brivirel.sos.screen.SosActivity;
import com.brivirel.sos.billing.ProductIds;
import com.brivirel.sos.billing.ProductsResult;
import com.brivirel.sos.billing.SkuItem;
import com.brivirel.sos.variant.full.view.SubscriptionButton;
import com.brivirel.sos.variant.initial.view.PeriodFormatter;

import java.util.ArrayList;
import java.util.List;

public class VariantFullOfferActivity extends SosActivity<FullOfferState> {

    private View closeButton;
    private TextView costInfoView;
    private List<SubscriptionButton> subscriptionButtons = new ArrayList<>();

    @Override
    protected void initScreenView() {
        setContentView(com.brivirel.sos.LayoutIds.sos_variant_full_activity);

        ConstraintLayout constraintLayout = findViewById(com.brivirel.sos.SosViewIds.constraintLayout);
        TextView titleView = findViewById(com.brivirel.sos.SosViewIds.titleTextView);
        closeButton = findViewById(com.brivirel.sos.SosViewIds.closeButton);
        RecyclerView recyclerView = findViewById(com.brivirel.sos.SosViewIds.recyclerView);
        costInfoView = findViewById(com.brivirel.sos.SosViewIds.costInfoTextView);
        ImageView headerImage = findViewById(com.brivirel.sos.SosViewIds.headerImage);
        FrameLayout headerLayout = findViewById(com.brivirel.sos.SosViewIds.headerLayout);

        // Clearing first keeps the list at exactly three buttons if the view is set up again.
        subscriptionButtons.clear();
        subscriptionButtons.add((SubscriptionButton) findViewById(com.brivirel.sos.SosViewIds.firstButton));
        subscriptionButtons.add((SubscriptionButton) findViewById(com.brivirel.sos.SosViewIds.secondButton));
        subscriptionButtons.add((SubscriptionButton) findViewById(com.brivirel.sos.SosViewIds.thirdButton));

        closeButton.setOnClickListener(v -> onCloseButtonClick());

    }

    @Override
    protected ProductIds createLoadRequest() {
        List<String> list = new ArrayList<>();
        for (PeriodValue periodValue : getScreen().products) {
            list.add(periodValue.name);
        }
        return new ProductIds(list, null);
    }

    @Override
    protected void onProductsLoaded(ProductsResult productsResult) {
        List<SkuItem> skuItems = productsResult.items;
        // A null item list leaves the screen untouched: no button is bound and the cost line stays
        // hidden.
        if (skuItems != null) {
            // The list must hold at most three offers, or it exceeds the button list; with none,
            // the buttons stay unbound.
            List<DiscountCalculator> offerItems = createOfferItems(skuItems);
            if (offerItems.isEmpty()) {
                return;
            }
            DiscountCalculator bestOffer = selectBestOffer(offerItems);

            // Buttons past the offer count keep their layout state and get no click listener. For
            // example, two matched offers bind only buttons 0 and 1.
            for (int i = 0; i < offerItems.size(); i++) {
                subscriptionButtons.get(i).bind(getScreen().content, offerItems.get(i), bestOffer);

                // Copied into an effectively final local so the lambda can capture it. The SKU
                // details are looked up when the button is clicked.
                final int index = i;
                subscriptionButtons.get(i).setOnClickListener(v -> {
                    SkuDetails skuDetails = offerItems.get(index).product.skuDetails;
                    // The delegate is told of the click before the purchase flow starts.
                    getScreenDelegate().onProductClicked(skuDetails.getSku(), getScreenId(), getSource());
                    purchaseProduct(skuDetails);
                });
            }
            showCostInfo(bestOffer);
        }
    }

    /**
     * Walks the offers in order and swaps the pick whenever the current pick's plan isLongerThan
     * the candidate's. With plans A, B, C where A isLongerThan B and B isLongerThan C, the pick
     * goes A, then B, then C. Needs a non-empty list, which onProductsLoaded checks.
     */
    private DiscountCalculator selectBestOffer(List<DiscountCalculator> offerItems) {
        DiscountCalculator bestOffer = offerItems.get(0);
        for (DiscountCalculator discountCalculator : offerItems) {
            if (bestOffer.plan.isLongerThan(discountCalculator.plan)) {
                bestOffer = discountCalculator;
            }
        }
        return bestOffer;
    }

    @Override
    protected FullOfferState createScreen() {
        return new FullOfferState();
    }

    /**
     * Scans the whole list without stopping, so when two items share the SKU the last one wins.
     * Returns null when nothing matches.
     */
    private SkuItem findOfferByProductId(String productId, List<SkuItem> skuItems) {
        SkuItem found = null;
        for (SkuItem item : skuItems) {
            if (productId.equals(item.skuDetails.getSku())) {
                found = item;
            }
        }
        return found;
    }

    /**
     * Keeps the order of the screen's products and skips any product with no loaded SKU, so offers
     * stay packed. Products X, Y, Z with Y missing put X on button 0 and Z on button 1.
     */
    private List<DiscountCalculator> createOfferItems(List<SkuItem> skuItems) {
        List<DiscountCalculator> offers = new ArrayList<>();
        for (PeriodValue periodValue : getScreen().products) {
            SkuItem skuItem = findOfferByProductId(periodValue.name, skuItems);
            if (skuItem != null) {
                offers.add(new DiscountCalculator(skuItem, periodValue));
            }
        }
        return offers;
    }

    private void showCostInfo(DiscountCalculator bestOffer) {
        costInfoView.setVisibility(View.VISIBLE);
        // The format resource depends on the reference offer's plan, and the reference offer's
        // formatted price fills it.
        costInfoView.setText(getString(PeriodFormatter.getCostInfoRes(bestOffer.plan), bestOffer.product.skuDetails.getPrice()));
    }
}
