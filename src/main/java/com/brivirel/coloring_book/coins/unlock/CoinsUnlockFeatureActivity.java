/*
 * Shows a screen offering to unlock a feature (artwork, palette creation or watermark) for coins,
 * with a premium purchase as an alternative route. onCreate registers the view-model observers and
 * click listeners, then calls onUnlockClicked, so the view model's replies come back through the
 * observers. The observers and listeners reach this activity's private members through the static
 * access$ helpers: they disable the unlock button, swap the feature image or close the screen.
 * Views are looked up through a HashMap cache keyed by view id. Ads are paused from onStart to
 * onStop under the "unlock_feature" key.
 */
package com.brivirel.coloring_book.coins.unlock;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.cardview.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.ViewIds;
import com.brivirel.coloring_book.coins.CloseClickListener;
import com.brivirel.coloring_book.artwork.GlideBitmapRequest;
import com.brivirel.coloring_book.artwork.ImageRequestFactory;
import com.brivirel.coloring_book.image.loader.GlideApp;
import com.brivirel.coloring_book.ui.common.BaseViewModelActivity;
import com.brivirel.coloring_book.ui.premium.IntentHandler;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.mandala.coloring.book.R;

import java.util.HashMap;

import kotlin.Pair;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Screen offering to unlock a feature for coins. Callers start it through Companion.createIntent,
 * and getLayoutId supplies its layout.
 */
public final class CoinsUnlockFeatureActivity extends BaseViewModelActivity<CoinsUnlockFeatureViewModel> {

    /**
     * Single holder of createIntent, built through the constructor that takes a marker argument.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Maps view id to the View that findViewById returned. It stays null until the first
     * _$_findCachedViewById call creates it.
     */
    private HashMap cachedViews;
    private final Injection injection;
    private final AppPreferences preferences;
    /**
     * Buys the premium products that this screen offers besides coins.
     */
    private final IntentHandler intentHandler = new IntentHandler(this);

    /**
     * Resolves the services from the Injection singleton at construction, before any lifecycle
     * callback runs. That way getViewModelProviderFactory can read preferences and injection
     * whenever it is called.
     */
    public CoinsUnlockFeatureActivity() {
        Injection injection = Injection.getInstance();
        this.injection = injection;
        AppPreferences providePreferences = injection.providePreferences();
        this.preferences = providePreferences;
    }

    // Accessors used by the listeners and observers of this screen.
    public static final void access$disableUnlockButton(CoinsUnlockFeatureActivity activity) {
        activity.disableUnlockButton();
    }

    public static final void access$updateFeatureImage(CoinsUnlockFeatureActivity activity, Pair pair) {
        activity.updateFeatureImage(pair);
    }

    public static final void access$postDismissDelayed(CoinsUnlockFeatureActivity activity) {
        activity.postDismissDelayed();
    }

    public static final void access$finishWithTransition(CoinsUnlockFeatureActivity activity) {
        activity.finishWithTransition();
    }

    public static final AppPreferences access$getPreferences(CoinsUnlockFeatureActivity activity) {
        return activity.preferences;
    }

    public static final void access$handleUnlockClick(CoinsUnlockFeatureActivity activity) {
        activity.handleUnlockClick();
    }

    /**
     * Half opacity gives the disabled look, and setEnabled(false) makes the button ignore further
     * taps.
     */
    private final void disableUnlockButton() {
        ((ConstraintLayout) _$_findCachedViewById(ViewIds.btn_unlock)).setAlpha(0.5f);
        ((ConstraintLayout) _$_findCachedViewById(ViewIds.btn_unlock)).setEnabled(false);
    }

    // Shows the artwork when no image resource is given, otherwise shows the given resource instead.
    private final void updateFeatureImage(Pair<Integer, GlideBitmapRequest> pair) {
        // A null pair leaves whatever image is currently shown untouched.
        if (pair == null) {
            return;
        }
        // Example: (null, request) loads the request into img_feature and shows its card. (resId,
        // anything) hides the card, shows resId in img_feature_not_image and ignores the second
        // element.
        if (pair.getFirst() == null) {
            GlideBitmapRequest artworkModel = pair.getSecond();
            if (artworkModel != null) {
                artworkModel.into((ImageView) _$_findCachedViewById(ViewIds.img_feature));
            }
            CardView cardView = (CardView) _$_findCachedViewById(ViewIds.img_feature_container);
            // Exactly one of the two image views is left showing.
            cardView.setVisibility(View.VISIBLE);
            ImageView imageView = (ImageView) _$_findCachedViewById(ViewIds.img_feature_not_image);
            imageView.setVisibility(View.GONE);
            return;
        }
        CardView cardView2 = (CardView) _$_findCachedViewById(ViewIds.img_feature_container);
        cardView2.setVisibility(View.GONE);
        ImageView imageView2 = (ImageView) _$_findCachedViewById(ViewIds.img_feature_not_image);
        imageView2.setVisibility(View.VISIBLE);
        Integer imageResId = pair.getFirst();
        if (imageResId != null) {
            ((ImageView) _$_findCachedViewById(ViewIds.img_feature_not_image)).setImageResource(imageResId.intValue());
        }
    }

    /**
     * Posting on the unlock button's view queue runs DismissRunnable 500 ms later on the main
     * thread.
     */
    private final void postDismissDelayed() {
        ((ConstraintLayout) _$_findCachedViewById(ViewIds.btn_unlock)).postDelayed(new DismissRunnable(this), 500);
    }

    /**
     * From API 21 on, finishAfterTransition lets the shared-element transition named in onCreate
     * play in reverse. Older versions simply finish.
     */
    private final void finishWithTransition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            finish();
        }
    }

    /**
     * Every listener receives this activity so it can call back into it.
     */
    private final void initClickListeners() {
        ((Button) _$_findCachedViewById(ViewIds.btn_try_for_free)).setOnClickListener(new TryForFreeClickListener(this));
        ((ImageView) _$_findCachedViewById(ViewIds.btn_close)).setOnClickListener(new CloseClickListener(this));
        ((ConstraintLayout) _$_findCachedViewById(ViewIds.btn_unlock)).setOnClickListener(new UnlockClickListener(this));
        ((ConstraintLayout) _$_findCachedViewById(ViewIds.coins_view)).setOnClickListener(new CoinsViewClickListener(this));
    }

    /**
     * Passing the activity as lifecycle owner means each observer gets values only while the
     * screen is started and is removed on destroy. These are registered before onCreate triggers
     * onUnlockClicked.
     */
    private final void observeViewModel() {
        getViewModel().getCloseEvent().observe(this, new CloseObserver<>(this));
        getViewModel().getPurchaseEvent2().observe(this, new PurchaseObserver<>(this));
        getViewModel().getRewardEvent().observe(this, new RewardObserver<>(this));
        getViewModel().getFeatureImage().observe(this, new FeatureImageObserver<>(this));
        getViewModel().getMessageId().observe(this, new MessageIdObserver<>(this));
        getViewModel().getPriceLabel().observe(this, new PriceLabelObserver<>(this));
        getViewModel().getErrorEvent().observe(this, new ErrorObserver<>(this));
        getViewModel().getTitle().observe(this, new TitleObserver<>(this));
        getViewModel().getBuyText().observe(this, new BuyTextObserver<>(this));
    }

    /**
     * Glide is bound to the application context rather than this activity, so the artwork requests
     * are not tied to the activity's lifecycle.
     */
    private final ImageRequestFactory createRequestBuilder() {
        return this.injection.provideImageRequestFactory().createArtworkRequests(GlideApp.with(this.injection.provideAppContext()));
    }

    /**
     * Starts the purchase of the view model's lifetime product through IntentHandler.
     */
    private final void showPremiumDialog() {
        IntentHandler intentHandler = this.intentHandler;
        if (intentHandler != null) {
            intentHandler.purchase(getViewModel().getLifetimeProduct());
        }
    }

    /**
     * If the trial was already used with the lifetime offer, the premium purchase is shown.
     * Otherwise the view model's default purchase starts.
     */
    private final void handleUnlockClick() {
        if (getViewModel().isTrialUsedWithLifetime()) {
            showPremiumDialog();
        } else {
            getViewModel().startDefaultPurchase();
        }
    }

    /**
     * Returns the cached view, or looks it up once and stores it. A null lookup result is also
     * stored, but because get then returns null, that lookup is repeated on every later call. Call
     * this only after the layout is set.
     */
    public View _$_findCachedViewById(int viewId) {
        if (this.cachedViews == null) {
            this.cachedViews = new HashMap();
        }
        View view = (View) this.cachedViews.get(Integer.valueOf(viewId));
        if (view == null) {
            View findViewById = findViewById(viewId);
            this.cachedViews.put(Integer.valueOf(viewId), findViewById);
            return findViewById;
        }
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coins_unlock_feature;
    }

    @Override
    protected CoinsUnlockFeatureViewModel getViewModel() {
        // ViewModelProviders keeps one instance per activity scope, and it survives configuration
        // changes. Repeated calls here therefore return the same view model, not a new one each
        // time.
        ViewModel viewModel = ViewModelProviders.of(this, viewModelProviderFactory).get(CoinsUnlockFeatureViewModel.class);
        return (CoinsUnlockFeatureViewModel) viewModel;
    }

    @Override
    public ViewModelProvider.Factory getViewModelProviderFactory() {
        // Every call builds a new CoinsUnlockFeatureViewModel and a new image request factory, and
        // wraps them in a ViewModelFactory.
        return new ViewModelFactory(new CoinsUnlockFeatureViewModel(this.preferences, this.injection.provideConnectivity(), createRequestBuilder(), this.injection.provideImageRepository(), this.injection.providePerformanceChecker(), this.injection.provideResources(), this.injection.provideCoinsBank(), this.injection.provideCoinsRepository()));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        observeViewModel();
        initClickListeners();
        getViewModel().onUnlockClicked();
        // Shared-element transitions pair views by name, so "imageView" and "coins_view" must
        // match the names used on the other side of the transition.
        ViewCompat.setTransitionName((CardView) _$_findCachedViewById(ViewIds.img_feature_container), "imageView");
        ViewCompat.setTransitionName((ConstraintLayout) _$_findCachedViewById(ViewIds.coins_view), "coins_view");
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // Hands the view model the intent, whose extras createIntent fills in.
        getViewModel().onIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pause and resume use the same key, "unlock_feature". Changing one without the other
        // leaves the two calls unbalanced.
        getViewModel().pauseAds("unlock_feature");
    }

    @Override
    protected void onStop() {
        super.onStop();
        getViewModel().resumeAds("unlock_feature");
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Gives the label stored under ARG_SOURCE, and any other feature gets "Default". A null
         * feature makes the switch throw NullPointerException.
         */
        private final String getSourceLabel(UnlockFeature unlockFeature) {
            switch (unlockFeature) {
                case IMAGE:
                    return "Unlock Artwork";
                case PALETTE:
                    return "Unlock Palette Creation";
                case WATERMARK:
                    return "Unlock Watermark";
                default:
                    return "Default";
            }
        }

        /**
         * Delegates to the private constructor and is used for the static Companion field.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * The feature enum is stored as a Serializable extra. str and bool go in unchanged under
         * ARG_IMAGE_ID and ARG_IMAGE_FREE and may be null, while a null feature throws in
         * getSourceLabel before the intent is returned.
         */
        public final Intent createIntent(Context context, UnlockFeature unlockFeature, String str, Boolean bool) {
            Intent intent = new Intent(context, CoinsUnlockFeatureActivity.class);
            intent.putExtra("ARG_SCREEN_ID", "Unlock For Coins");
            intent.putExtra("ARG_SOURCE", getSourceLabel(unlockFeature));
            intent.putExtra("ARG_FEATURE", unlockFeature);
            intent.putExtra("ARG_IMAGE_ID", str);
            intent.putExtra("ARG_IMAGE_FREE", bool);
            return intent;
        }
    }
}
