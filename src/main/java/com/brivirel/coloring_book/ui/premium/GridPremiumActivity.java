/*
 * A premium purchase screen offering a one-time lifetime purchase plus a trial or subscribe
 * button, driven by a LifetimeViewModel. onCreate wires click listeners that forward purchase
 * requests to the view model. It then subscribes to two LiveData streams: a price and currency
 * pair that is formatted into the price label, and a trial-used and offer-active pair that decides
 * which buttons and labels are shown. Views are looked up through a lazily filled id-to-view
 * cache. Ads are paused while the screen is started and resumed when it stops.
 */
package com.brivirel.coloring_book.ui.premium;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.view.ViewCompat;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.ViewIds;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.coloring_book.ui.common.PurchaseActivity;
import com.brivirel.coloring_book.ui.premium.lifetime.LifetimeViewModel;
import com.brivirel.coloring_book.k.util.DimensionUtils;
import com.brivirel.mandala.coloring.book.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;

public final class GridPremiumActivity extends PurchaseActivity<LifetimeViewModel> {

    /**
     * Shared factory for intents that start this screen.
     */
    public static final IntentFactory Companion = new IntentFactory(null);
    /**
     * Maps a view id to the View found for it; created on the first getCachedView call.
     */
    private HashMap viewCache;

    /**
     * One instance serves every price update, so a currency set on it stays in effect for later
     * prices.
     */
    private final NumberFormat currencyFormat;
    private boolean isPromo;

    private final void setViewElevation(View view, Number number) {
        ViewCompat.setElevation(view, DimensionUtils.dpToPx(number));
    }

    public static final class IntentFactory {
        private IntentFactory() {}

        public IntentFactory(DefaultConstructorMarker marker) {
            this();
        }

        public final Intent createIntent(Context context, String screenId, String source, boolean isPromo) {
            Intent intent = new Intent(context, GridPremiumActivity.class);
            // This key must match the one read in readPromoExtra, where a missing extra counts as
            // false.
            intent.putExtra("is_promo", isPromo);
            intent.putExtra("ARG_SCREEN_ID", screenId);
            intent.putExtra("ARG_SOURCE", source);
            return intent;
        }

    }

    /**
     * When the offer is active, the label, lifetime button and price are GONE, and the trial
     * button reads subscribe plus the trial period if the trial was used, or try-for-free
     * otherwise. When it is not active, those three are VISIBLE, and the trial button is hidden as
     * INVISIBLE, keeping its space, once the trial was used.
     */
    private final void updateButtonsState(boolean isTrialUsed, boolean isLtoActive) {
        int visibility = View.VISIBLE;
        if(isLtoActive) {
            visibility = View.GONE;
            Button tryForFreeButton = (Button)this.getCachedView(ViewIds.btnTryForFree);
            tryForFreeButton.setText(isTrialUsed
                    ? this.getString(R.string.subscribe) + " " + this.getLifetimeViewModel().getTrialPeriod()
                    : this.getString(R.string.try_for_free_upper_case));
        } else if(!isLtoActive) {
            Button tryForFreeButton = (Button)this.getCachedView(ViewIds.btnTryForFree);
            tryForFreeButton.setVisibility(isTrialUsed ? View.INVISIBLE : View.VISIBLE);
        }

        TextView labelView = (TextView)this.getCachedView(ViewIds.tvLabel);
        labelView.setVisibility(visibility);
        Button lifetimeButton = (Button)this.getCachedView(ViewIds.btnLifeTimeUnlimited);
        lifetimeButton.setVisibility(visibility);
        TextView priceView = (TextView)this.getCachedView(ViewIds.tvPrice);
        priceView.setVisibility(visibility);
    }

    private final void setPriceText(String price) {
        // An empty price leaves whatever text the label already has.
        if(price.length() > 0) {
            StringBuilder priceWithLabel = (new StringBuilder()).append(price).append(" ");
            String oneTimeText = this.getString(R.string.one_time_payment);
            // For example, "$4.99" becomes "$4.99", a space, the one-time-payment text and a
            // trailing newline.
            priceWithLabel.append(oneTimeText).append("\n");
            TextView priceComponent = (TextView)this.getCachedView(ViewIds.tvPrice);
            priceComponent.setText(priceWithLabel.toString());
        }
    }

    private final void setupClickListeners() {
        // The purchase button's label is set here once and also ends in a newline.
        StringBuilder buttonText = (new StringBuilder()).append(this.getString(R.string.btn_buy_inapp)).append("\n");
        Button purchaseActionButton = (Button)this.getCachedView(ViewIds.btnLifeTimeUnlimited);
        purchaseActionButton.setText(buttonText.toString());
        ((Button)this.getCachedView(ViewIds.btnLifeTimeUnlimited)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The view model takes the purchase requests (PurchaseActivity starts the billing).
                LifetimeViewModel presenter
                        = GridPremiumActivity.this.getLifetimeViewModel();
                // A purchase request is sent only when the view model is available, using its
                // default product id.
                if (presenter != null) {
                    presenter.requestPurchase(GridPremiumActivity.this.getLifetimeViewModel().getDefaultProductId());
                }

            }
        });
        ((Button)this.getCachedView(ViewIds.btnTryForFree)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                LifetimeViewModel presenter = GridPremiumActivity.this.getLifetimeViewModel();
                if (presenter != null) {
                    // The trial button goes through requestPromoPurchase with the trial product
                    // id, not the default one.
                    presenter.requestPromoPurchase(GridPremiumActivity.this.getLifetimeViewModel().getTrialProductId());
                }

            }
        });
        ((ImageView)this.getCachedView(ViewIds.btn_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                GridPremiumActivity.this.close();
            }
        });
    }

    private final void readPromoExtra() {
        this.isPromo = this.getIntent().getBooleanExtra("is_promo", false);
        if(this.isPromo) {
            // acknowledgeOffer runs only when the screen was launched with is_promo set to true.
            this.getLifetimeViewModel().acknowledgeOffer();
        }

    }

    private final void applyLabelElevation() {
        TextView textView = (TextView)this.getCachedView(ViewIds.tvLabel);
        // Two dp, converted to pixels, for both the label and the price.
        this.setViewElevation(textView, Integer.valueOf(2));
        textView = (TextView)this.getCachedView(ViewIds.tvPrice);
        this.setViewElevation(textView, Integer.valueOf(2));
    }

    private final void observePrice() {
        this.getLifetimeViewModel().getPriceInfo().observe(this, new Observer() {
            public final void onPriceChanged(Pair priceAndCurrency) {
                if(priceAndCurrency != null) {
                    Double price = (Double)priceAndCurrency.first;

                    String currency = (String)priceAndCurrency.second;

                    // A zero or negative price becomes the empty string, which setPriceText
                    // ignores, so the label is left unchanged.
                    if(price <= 0.0D) {
                        updatePrice(GridPremiumActivity.this, "");
                    } else {
                        if (!TextUtils.isEmpty(currency)) {
                            // A code such as "EUR" switches the shared format's currency. An empty
                            // or null code keeps the current one, which starts as the default
                            // locale's currency.
                            getCurrencyFormat(GridPremiumActivity.this).setCurrency(Currency.getInstance(currency));
                        }
                        NumberFormat formatter = getCurrencyFormat(GridPremiumActivity.this);
                        // For example, 4.5 in a US locale formats as "$4.50".
                        String formatterPrice = formatter.format(price.doubleValue());
                        updatePrice(GridPremiumActivity.this, formatterPrice);
                    }
                }

            }

            @Override
            public void onChanged(Object value) {

             onPriceChanged((Pair)value);

            }
        });
    }

    private final void observeTrialState() {
        this.getLifetimeViewModel().getPurchaseState().observe(this, new Observer() {
            public final void onTrialStateChanged(kotlin.Pair trialState) {
                if(trialState != null) {
                    // First is whether the trial was used, second is whether the offer is active.
                    // Both are unboxed, so each must be non-null.
                    Boolean isTrialUsed = (Boolean)trialState.getFirst();
                    Boolean isLtoActive = (Boolean)trialState.getSecond();
                    boolean trialUsed = isTrialUsed.booleanValue();
                    updateButtons(GridPremiumActivity.this, trialUsed, isLtoActive.booleanValue());
                }

            }

            @Override
            public void onChanged(Object value) {

             onTrialStateChanged((kotlin.Pair)value);

            }
        });
    }

    public View getCachedView(int contentViewId) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A stored null reads the same as a missing entry, so an id absent from the layout is
        // searched again on every call.
        View view = (View)this.viewCache.get(contentViewId);
        if(view == null) {
            view = this.findViewById(contentViewId);
            this.viewCache.put(contentViewId, view);
        }

        return view;
    }

    protected LifetimeViewModel getLifetimeViewModel() {
        // The provider keeps one view model per activity scope, so repeated calls return the same
        // instance; the factory is used only when none exists yet.
        ViewModel viewModel = ViewModelProviders.of(this, this.viewModelProviderFactory).get(LifetimeViewModel.class);
        return (LifetimeViewModel)viewModel;
    }

    @Override
    protected int getLayoutResId() {
        return LayoutType.GRID.getValue();
    }

    @Override
    public LifetimeViewModel getViewModel() {
        return this.getLifetimeViewModel();
    }

    @Override
    public ViewModelProvider.Factory getViewModelProviderFactory() {
        // Each call builds a new view model from injected preferences, connectivity and resources,
        // wrapped so the provider can hand it out.
        ViewModel viewModel = new LifetimeViewModel(Injection.get().providePreferences(),
                Injection.get().provideConnectivity(), Injection.get().provideResources());
        return new ViewModelFactory(viewModel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setupClickListeners();
        // Both observers are tied to this activity's lifecycle, so updates arrive only while it is
        // at least started and stop when it is destroyed.
        this.observePrice();
        this.readPromoExtra();
        this.applyLabelElevation();
        this.observeTrialState();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The "premium" tag pairs this call with resumeAds in onStop.
        this.getLifetimeViewModel().pauseAds("premium");
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.getLifetimeViewModel().resumeAds("premium");
    }

    public static final LifetimeViewModel getPresenter(GridPremiumActivity activity) {
        return activity.getLifetimeViewModel();
    }

    /**
     * These static forwarders give the anonymous listener and observer classes access to the
     * private methods.
     */
    public static final void updatePrice(GridPremiumActivity activity, String price) {
        activity.setPriceText(price);
    }

    public static final void updateButtons(GridPremiumActivity activity, boolean isTrialUsed, boolean isLtoActive) {
        activity.updateButtonsState(isTrialUsed, isLtoActive);
    }

    public static final void handleClose(GridPremiumActivity activity) {
        activity.close();
    }

    public static final NumberFormat getCurrencyFormat(GridPremiumActivity activity) {
        return activity.currencyFormat;
    }

    public GridPremiumActivity() {
        // Uses the default locale's currency style, capped at two fraction digits.
        NumberFormat format = DecimalFormat.getCurrencyInstance(Locale.getDefault());
        format.setMaximumFractionDigits(2);
        this.currencyFormat = format;
    }
}
