/*
 * Shows the daily free-coin screen. It inflates its layout, wires the get, double and close
 * buttons, and binds eight CoinsDailyViewModel streams to button states, texts and an end-of-wait
 * animation. Tapping double leads to showRewardedVideoAd, which starts the animation and plays a
 * rewarded video with three callbacks. Without a video manager it stops the animation at once.
 * Callback and observer classes call the private methods through the static access methods. Ads
 * tagged "coins" are paused while the screen is started and resumed when it stops.
 */
package com.brivirel.coloring_book.coins.daily_coins;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.ViewIds;
import com.brivirel.coloring_book.consent.marker.RewardedVideoAction;
import com.brivirel.coloring_book.coins.bank.CoinsBank;
import com.brivirel.coloring_book.coins.unlock.UnlockFeature;
import com.brivirel.coloring_book.data.repository.coins.CoinsRepository;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.ui.common.BaseRewardedActivity;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.mandala.coloring.book.R;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class CoinsDailyActivity extends BaseRewardedActivity<CoinsDailyViewModel> {

    /**
     * Holds the Kotlin property reference for drawableEndWait, filled in the static initializer.
     */
    static final KProperty[] $$delegatedProperties;
    public static final Companion Companion;
    private final Injection injection;
    /**
     * Created by DrawableEndWaitFactory on the first read and then reused, so one
     * AnimationDrawable serves every start and stop.
     */
    private final Lazy drawableEndWait;
    /**
     * Maps view ids to looked-up views. It is created on first use.
     */
    private HashMap _$_findViewCache;

    public CoinsDailyActivity() {
        // Injection is fetched at construction and then used for connectivity, coin bank and
        // repository in the factory.
        injection = Injection.get();
        drawableEndWait = LazyKt.lazy(new DrawableEndWaitFactory(this));
    }

    // Accessors used by the listener classes of this package.
    public static final void accessDisableDoubleReward(CoinsDailyActivity activity) {
        activity.disableDoubleReward();
    }

    public static final void accessUpdateRewardState(CoinsDailyActivity activity, Pair state) {
        activity.updateRewardState(state);
    }

    public static final void accessEnableDoubleReward(CoinsDailyActivity activity) {
        activity.enableDoubleReward();
    }

    public static final void accessShowNoVideosToast(CoinsDailyActivity activity) {
        activity.showNoVideosToast();
    }

    public static final void accessShowRewardedVideoAd(CoinsDailyActivity activity) {
        activity.showRewardedVideoAd();
    }

    public static final void accessRequestRewardFromViewModel(CoinsDailyActivity activity) {
        activity.requestRewardFromViewModel();
    }

    public static final void accessStopEndAnimation(CoinsDailyActivity activity) {
        activity.stopEndAnimation();
    }

    /**
     * A miss calls findViewById and stores the result. A stored null also counts as a miss, so the
     * lookup retries. Calls before setContentView find no views.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }

    @Override
    protected boolean isRewardedVideoSupported() {
        // Tells the base activity that this screen uses rewarded video.
        return true;
    }

    @Override
    protected boolean isChangingOrientationEnabled() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before listeners and observers look up views through the cache.
        this.setContentView(R.layout.activity_coins_daily);
        this.initClickListeners();
        this.observeViewModel();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pairs with onStop, so ads tagged "coins" are paused only while the screen is visible.
        this.getViewModel().pauseAds("coins");
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.getViewModel().resumeAds("coins");
    }

    private final void initClickListeners() {
        ((Button) this._$_findCachedViewById(ViewIds.btn_get_reward)).setOnClickListener(new GetRewardClickListener(this));
        ((Button) this._$_findCachedViewById(ViewIds.btn_double_reward)).setOnClickListener(new DoubleRewardClickListener(this));
        ((ImageView) this._$_findCachedViewById(ViewIds.btn_close)).setOnClickListener(new CloseClickListener(this));
    }

    private final void disableGetReward() {
        // Disabling dims the button to half alpha and blocks taps; enableGetReward reverses both.
        Button button = (Button) this._$_findCachedViewById(ViewIds.btn_get_reward);
        button.setAlpha(0.5F);
        button = (Button) this._$_findCachedViewById(ViewIds.btn_get_reward);
        button.setEnabled(false);
    }

    private final void enableGetReward() {
        Button button = (Button) this._$_findCachedViewById(ViewIds.btn_get_reward);
        button.setAlpha(1.0F);
        button = (Button) this._$_findCachedViewById(ViewIds.btn_get_reward);
        button.setEnabled(true);
    }

    private final void disableDoubleReward() {
        Button button = (Button) this._$_findCachedViewById(ViewIds.btn_double_reward);
        button.setAlpha(0.5F);
        button = (Button) this._$_findCachedViewById(ViewIds.btn_double_reward);
        button.setEnabled(false);
    }

    private final void enableDoubleReward() {
        Button button = (Button) this._$_findCachedViewById(ViewIds.btn_double_reward);
        button.setAlpha(1.0F);
        button = (Button) this._$_findCachedViewById(ViewIds.btn_double_reward);
        button.setEnabled(true);
    }

    private final AnimationDrawable getDrawableEndWaitValue() {
        // Reading the lazy value is what first builds the drawable.
        Lazy lazy = this.drawableEndWait;
        KProperty property = $$delegatedProperties[0];
        return (AnimationDrawable) lazy.getValue();
    }

    /**
     * All eight observers are bound to this activity's lifecycle, so updates arrive only while it is
     * started.
     */
    private final void observeViewModel() {
        CoinsDailyViewModel viewModel = this.getViewModel();
        LiveData rewardStateLive = viewModel.getRewardStateLive();
        rewardStateLive.observe(this, (Observer) (new RewardStateObserver(this)));
        viewModel = this.getViewModel();
        LiveData showVideoLive = viewModel.getShowVideoLive();
        showVideoLive.observe(this, (Observer) (new EnableDoubleRewardObserver(this)));
        viewModel = this.getViewModel();
        LiveData requestRewardLive = viewModel.getRequestRewardLive();
        requestRewardLive.observe(this, (Observer) (new RequestRewardObserver(this)));
        viewModel = this.getViewModel();
        LiveData startAnimationLive = viewModel.getStartAnimationLive();
        startAnimationLive.observe(this, (Observer) (new StartEndAnimationObserver(this)));
        viewModel = this.getViewModel();
        LiveData stopAnimationLive = viewModel.getEndAnimation();
        stopAnimationLive.observe(this, (Observer) (new StopEndAnimationObserver(this)));
        viewModel = this.getViewModel();
        LiveData noVideosLive = viewModel.getNoVideosLive();
        noVideosLive.observe(this, (Observer) (new NoVideosObserver(this)));
        // The reward goes into the coin count, the doubled one onto the double-reward button.
        viewModel.getCoins().observe(this, coins -> ((TextView) this._$_findCachedViewById(ViewIds.tv_coins_count)).setText(String.valueOf(coins)));
        viewModel.getDoubleReward().observe(this, coins -> ((Button) this._$_findCachedViewById(ViewIds.btn_double_reward)).setText(String.valueOf(coins)));
    }

    private final void showNoVideosToast() {
        Toast.makeText(this, R.string.no_videos_try_later, Toast.LENGTH_LONG).show();
    }

    private final void showRewardedVideoAd() {
        // The animation also disables the double button, so it cannot be tapped twice while a
        // video loads.
        this.startEndAnimation();
        RewardedVideoAction rewardedVideoManager = this.getRewardedVideoManager();
        if (rewardedVideoManager != null) {
            RewardedCallback onRewarded = new RewardedCallback(this);
            ClosedCallback onClosed = new ClosedCallback(this);
            FailedCallback onFailed = new FailedCallback(this);
            rewardedVideoManager.play(onRewarded, onFailed, onClosed, null, "Free Daily Coins Screen");
        } else {
            // With no manager there is nothing to wait for, so the button is re-enabled and its
            // play icon restored.
            this.stopEndAnimation();
        }

    }

    private final void requestRewardFromViewModel() {
        // The outcome of resolveOrLock comes back through these two callbacks.
        SuccessCallback onSuccess = new SuccessCallback(this);
        ErrorCallback onError = new ErrorCallback(this);
        this.getViewModel().resolveOrLock(onSuccess, onError);
    }

    private final void updateRewardState(Pair<Boolean, String> state) {
        // A null state is ignored. When the first value is true, the reward is available and
        // onRewardShown is reported. When it is false, the get button is disabled, the double
        // button and coin icon are hidden, and the second value replaces the coin count text.
        if (state != null) {
            if (state.getFirst()) {
                this.enableGetReward();
                Button doubleRewardButton = (Button) this._$_findCachedViewById(ViewIds.btn_double_reward);
                doubleRewardButton.setVisibility(View.VISIBLE);
                TextView youGetView = (TextView) this._$_findCachedViewById(ViewIds.tv_you_get);
                youGetView.setText(this.getString(R.string.free_daily_coins_get));
                ImageView coinIcon = (ImageView) this._$_findCachedViewById(ViewIds.ic_coin);
                coinIcon.setVisibility(View.VISIBLE);
                this.getViewModel().onRewardShown();
            } else {
                String coinsCountText = state.getSecond();
                this.disableGetReward();
                Button doubleRewardButton = (Button) this._$_findCachedViewById(ViewIds.btn_double_reward);
                doubleRewardButton.setVisibility(View.GONE);
                TextView youGetView = (TextView) this._$_findCachedViewById(ViewIds.tv_you_get);
                youGetView.setText(this.getString(R.string.free_daily_coins_next_reward));
                ImageView coinIcon = (ImageView) this._$_findCachedViewById(ViewIds.ic_coin);
                coinIcon.setVisibility(View.GONE);
                TextView coinsCountView = (TextView) this._$_findCachedViewById(ViewIds.tv_coins_count);
                coinsCountView.setText(coinsCountText);
            }
        }

    }

    private final void startEndAnimation() {
        // Puts the lazily built animation in the button's end drawable slot and starts it. Both
        // read the same instance.
        this.disableDoubleReward();
        Button doubleRewardButton = (Button) this._$_findCachedViewById(ViewIds.btn_double_reward);
        Drawable noDrawable = (Drawable) null;
        doubleRewardButton.setCompoundDrawablesWithIntrinsicBounds(noDrawable, noDrawable, (Drawable) this.getDrawableEndWaitValue(), noDrawable);
        AnimationDrawable drawable = this.getDrawableEndWaitValue();
        if (drawable != null) {
            drawable.start();
        }

    }

    private final void stopEndAnimation() {
        // Re-enables the double button, stops the shared animation and puts the ic_coins_play icon
        // back in the end slot.
        this.enableDoubleReward();
        AnimationDrawable drawable = this.getDrawableEndWaitValue();
        if (drawable != null) {
            drawable.stop();
        }

        ((Button) this._$_findCachedViewById(ViewIds.btn_double_reward)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_coins_play, 0);
    }

    @Override
    protected CoinsDailyViewModel getViewModel() {
        // ViewModelProviders returns the instance already stored for this activity. Repeated
        // calls, such as those in observeViewModel, therefore share one model, and the factory is
        // used only on the first creation.
        ViewModel viewModel = ViewModelProviders.of(this, viewModelProviderFactory).get(CoinsDailyViewModel.class);
        return (CoinsDailyViewModel) viewModel;
    }

    @Override
    public ViewModelProvider.Factory getViewModelProviderFactory() {
        // A CoinsDailyViewModel is built on every call and wrapped in ViewModelFactory, which
        // hands it to the provider when none is stored yet.
        AppPreferences prefsRepository = Injection.get().providePreferences();
        NetworkConnectivity connectivity = this.injection.provideConnectivity();
        CoinsBank coinsBank = this.injection.provideCoinsBank();
        CoinsRepository coinsRepository = this.injection.provideCoinsRepository();
        CoinsDailyViewModel viewModel = new CoinsDailyViewModel(prefsRepository, connectivity, coinsBank, coinsRepository);
        return new ViewModelFactory(viewModel);
    }

    public static final class Companion {
        public final Intent createIntent(Context context) {
            // Builds an explicit intent that opens this activity.
            return new Intent(context, com.brivirel.coloring_book.coins.daily_coins.CoinsDailyActivity.class);
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    static {
        // Builds the property reference that $$delegatedProperties holds, then creates the
        // Companion singleton.
        PropertyReference1Impl drawableEndWaitProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(com.brivirel.coloring_book.coins.daily_coins.CoinsDailyActivity.class), "drawableEndWait", "getDrawableEndWait()Landroid/graphics/drawable/AnimationDrawable;");
        Reflection.property1(drawableEndWaitProperty);
        $$delegatedProperties = new KProperty[]{drawableEndWaitProperty};
        Companion = new Companion((DefaultConstructorMarker) null);
    }
}
