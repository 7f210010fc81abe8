/*
 * Shows the no-ads offer screen, fed by a NoAdsViewModel that gets preferences, connectivity and a
 * PriceFormatter built on a SubscriptionPriceCalculator. Callers build the launch intent through
 * Companion.createIntent, and handleIntent passes the incoming intent on to the view model. Once
 * ButterKnife has filled the public view fields, onCreate attaches three observers to the view
 * model's LiveData. A purchase click asks the view model to load the price.
 */
package com.brivirel.coloring_book.ui.premium;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.ui.common.BaseViewModelActivity;
import com.brivirel.coloring_book.utils.SubscriptionPriceCalculator;
import com.brivirel.coloring_book.utils.PriceFormatter;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.mandala.coloring.book.R;

public final class NoAdsActivity extends BaseViewModelActivity<NoAdsViewModel> {

    public static final Companion Companion = new Companion();
    /**
     * These fields are public and non-final so that NoAdsActivity_ViewBinding can assign them.
     * They stay null until onCreate binds.
     */
    public TextView descriptionTextView;
    public ImageView imageView;
    public Button purchaseButton;
    public ConstraintLayout rootLayout;
    public TextView titleTextView;
    private final NetworkConnectivity connectivity;
    private final AppPreferences preferences;

    /**
     * Set at construction, before any lifecycle method, so the factory method can use them.
     */
    public NoAdsActivity() {
        this.connectivity = Injection.get().provideConnectivity();
        this.preferences = Injection.get().providePreferences();
    }

    public static final void finishActivity(NoAdsActivity activity) {
        activity.setResultOkAndFinish();
    }

    private final void setResultOkAndFinish() {
        // The result is set before finish so the caller receives RESULT_OK. The close handler
        // finishes without setting a result, which leaves the platform default, RESULT_CANCELED.
        this.setResult(RESULT_OK);
        this.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_no_ads;
    }

    @Override
    protected NoAdsViewModel getViewModel() {
        return ViewModelProviders.of(this, viewModelProviderFactory).get(NoAdsViewModel.class);
    }

    @Override
    public ViewModelProvider.Factory getViewModelProviderFactory() {
        SubscriptionPriceCalculator priceCalculator = new SubscriptionPriceCalculator(this.preferences);
        Resources resources = getResources();
        PriceFormatter priceFormatter = new PriceFormatter(resources, priceCalculator, this.preferences);
        NoAdsViewModel viewModel = new NoAdsViewModel(this.preferences, this.connectivity, priceFormatter);
        return new ViewModelFactory(viewModel);
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        getViewModel().onIntent(intent);
    }

    @Override
    protected boolean isChangingOrientationEnabled() {
        return false;
    }

    protected boolean isToolbarEnabled() {
        return false;
    }

    public final TextView getDescriptionTextView() {
        return this.descriptionTextView;
    }

    public final ImageView getImageView() {
        return this.imageView;
    }

    public final Button getPurchaseButton() {
        return this.purchaseButton;
    }

    public final ConstraintLayout getRootLayout() {
        return this.rootLayout;
    }

    public final TextView getTitleTextView() {
        return this.titleTextView;
    }

    public final void onCloseClick$app_googleAdsRelease() {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding runs before the observers are attached, so the view fields are filled before any
        // observer can get data.
        ButterKnife.bind(this);
        // Each observer is tied to this activity's lifecycle. It receives updates only while the
        // activity is started and is removed when the activity is destroyed.
        this.getViewModel().getNoAdsState().observe(this, new NoAdsObserver<>(this));
        this.getViewModel().logImpression().observe(this, new PurchaseObserver<>(this));
        this.getViewModel().getVariantData().observe(this, new TitleObserver<>(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow arrives as android.R.id.home and is handled like the back key. Any other
        // item goes to the base class.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public final void onPurchaseClick$app_googleAdsRelease() {
        this.getViewModel().loadPrice();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The tag must match the one passed to resumeAds in onStop.
        this.getViewModel().pauseAds("premium");
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.getViewModel().resumeAds("premium");
    }


    public static final class Companion {
        /**
         * variant must not be null, since its screen id is read here. It is also stored whole,
         * which the putExtra overloads allow only for Serializable or Parcelable types.
         */
        public final Intent createIntent(Context context, String source, NoAdsVariant variant) {
            Intent intent = new Intent(context, NoAdsActivity.class);
            intent.putExtra("ARG_SOURCE", source);
            intent.putExtra("ARG_SCREEN_ID", variant.getScreenId());
            intent.putExtra("ARG_VARIANT", variant);
            return intent;
        }

        private Companion() {
        }

    }
}
