/*
 * Shows the coins reward screen and lets the user watch rewarded videos for more coins. onCreate
 * inflates the layout, wires the claim, watch-more and close buttons, and observes the view
 * model's coin flag, reward, balance and video availability. Requesting a video starts a waiting
 * animation that disables the watch-more button until stopWatchMoreAnimation restores it, and ads
 * are paused under the "coins" tag from onStart to onStop. The view model is built from injected
 * preferences, connectivity, coins bank, coins repository and Random.
 */
package com.brivirel.coloring_book.coins;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.ViewIds;
import com.brivirel.coloring_book.consent.marker.RewardedVideoAction;
import com.brivirel.coloring_book.coins.bank.CoinsBank;
import com.brivirel.coloring_book.data.repository.coins.CoinsRepository;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.ui.common.BaseRewardedActivity;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.mandala.coloring.book.R;

import java.util.HashMap;
import java.util.Random;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class CoinsCongratulationsActivity
        extends BaseRewardedActivity<CoinsCongratulationsViewModel> {

    public static final Companion Companion = new Companion(null);
    private final Injection injection = Injection.get();
    /**
     * DrawableEndWaitProvider runs on the first getDrawableEndWait call only; later calls get the
     * same drawable, so start and stop act on one animation.
     */
    private final Lazy drawableEndWaitLazy = LazyKt.lazy(new DrawableEndWaitProvider(this));
    private final Random random;
    /**
     * Filled lazily by _$_findCachedViewById, keyed by view id.
     */
    private HashMap cachedViews;

    /**
     * Field initializers run before this body, so injection is already set here.
     */
    public CoinsCongratulationsActivity() {
        Random injectedRandom = injection.provideRandom();
        Intrinsics.checkExpressionValueIsNotNull(injectedRandom, "injection.provideRandom()");
        random = injectedRandom;
    }

    /**
     * The lazy value may be null, which both animation methods check before starting or stopping
     * it.
     */
    private final AnimationDrawable getDrawableEndWait() {
        Lazy lazy = drawableEndWaitLazy;
        KProperty property = propertyDelegates[0];
        return (AnimationDrawable) lazy.getValue();
    }

    /**
     * The static call* methods forward to private members so other classes, such as the listeners
     * and actions built here with this activity, can reach them.
     */
    public static final void callShowNoVideosMessage(CoinsCongratulationsActivity activity) {
        activity.showNoVideosMessage();
    }

    public static final void callShowRewardedVideo(CoinsCongratulationsActivity activity) {
        activity.showRewardedVideo();
    }

    public static final void callCheckCoinsUnlock(CoinsCongratulationsActivity activity) {
        activity.checkCoinsUnlock();
    }

    public static final void callResetWatchMoreButton(CoinsCongratulationsActivity activity) {
        activity.stopWatchMoreAnimation();
    }

    /**
     * Each observer is bound to this activity as lifecycle owner, so it gets updates only while
     * the activity is started and is removed when it is destroyed.
     */
    private final void observeViewModel() {
        getViewModel().getCoinsFlagLive().observe(this, new CoinsFlagObserver<>(this));
        getViewModel().observePrefs().observe(this, new CoinsRewardObserver<>(this));
        getViewModel().getCoinsBalance().observe(this, new CoinsBalanceObserver<>(this));
        getViewModel().getRewardedVideoAvailable().observe(this, new RewardedVideoAvailableObserver<>(this));
    }

    private final void showNoVideosMessage() {
        // Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(this, R.string.no_videos_try_later, 1).show();
    }

    private final void initClickListeners() {
        ((Button) this._$_findCachedViewById(ViewIds.btn_claim)).setOnClickListener(new ClaimClickListener(this));
        ((Button) this._$_findCachedViewById(ViewIds.btn_watch_more)).setOnClickListener(new WatchMoreClickListener(this));
        ((ImageView) this._$_findCachedViewById(ViewIds.btn_close)).setOnClickListener(new CloseClickListener(this));
    }

    private final void showRewardedVideo() {
        // The button is disabled before play is requested, so repeated taps cannot start a second
        // video while one loads.
        this.startWatchMoreAnimation();
        RewardedVideoAction rewardedVideoManager = this.getRewardedVideoManager();
        if (rewardedVideoManager != null) {
            rewardedVideoManager.play(new RewardedVideoSuccessAction(this), new RewardedVideoErrorAction(this),
                    new RewardedVideoDismissAction(this), null, "Coins");
        } else {
            // Without a manager no callback would come, so the button is restored at once instead
            // of staying disabled.
            this.stopWatchMoreAnimation();
        }

    }

    private final void checkCoinsUnlock() {
        // Whether the resolve or the lock action runs depends on the time since the last coin
        // time, decided in the view model.
        this.getViewModel().resolveOrLock(new CoinsResolveAction(this), new CoinsLockAction(this));
    }

    private final void startWatchMoreAnimation() {
        Button button = (Button) this._$_findCachedViewById(ViewIds.btn_watch_more);
        Intrinsics.checkExpressionValueIsNotNull(button, "btn_watch_more");
        // Half alpha plus disabled marks the button as waiting; stopWatchMoreAnimation sets both
        // back.
        button.setAlpha(0.5F);
        button = (Button) this._$_findCachedViewById(ViewIds.btn_watch_more);
        Intrinsics.checkExpressionValueIsNotNull(button, "btn_watch_more");
        button.setEnabled(false);
        ((Button) this._$_findCachedViewById(ViewIds.btn_watch_more)).setCompoundDrawablesWithIntrinsicBounds(null, null, this.getDrawableEndWait(), null);
        AnimationDrawable drawable = this.getDrawableEndWait();
        if (drawable != null) {
            drawable.start();
        }

    }

    private final void stopWatchMoreAnimation() {
        Button button = (Button) this._$_findCachedViewById(ViewIds.btn_watch_more);
        Intrinsics.checkExpressionValueIsNotNull(button, "btn_watch_more");
        button.setAlpha(1.0F);
        button = (Button) this._$_findCachedViewById(ViewIds.btn_watch_more);
        Intrinsics.checkExpressionValueIsNotNull(button, "btn_watch_more");
        button.setEnabled(true);
        AnimationDrawable drawable = this.getDrawableEndWait();
        if (drawable != null) {
            drawable.stop();
        }

        button = (Button) this._$_findCachedViewById(ViewIds.btn_watch_more);
        int defaultsMask = 3 << 0;
        // The resource-id overload replaces the animation with the coins play icon; 0 leaves the
        // other three slots empty.
        button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_coins_play, 0);
    }

    public View _$_findCachedViewById(int id) {
        if (this.cachedViews == null) {
            this.cachedViews = new HashMap();
        }

        View view = (View) this.cachedViews.get(id);
        // A missing view is stored as null and reads back as null, so it is looked up again on the
        // next call.
        if (view == null) {
            view = this.findViewById(id);
            this.cachedViews.put(id, view);
        }

        return view;
    }

    @Override
    protected boolean isChangingOrientationEnabled() {
        return false;
    }

    @Override
    protected boolean isRewardedVideoSupported() {
        return true;
    }

    @Override
    protected CoinsCongratulationsViewModel getViewModel() {
        // ViewModelProviders keeps one view model per activity store, so repeated getViewModel
        // calls, as in observeViewModel, return the same instance.
        ViewModel viewModel = ViewModelProviders.of(this, viewModelProviderFactory).get(CoinsCongratulationsViewModel.class);
        Intrinsics.checkExpressionValueIsNotNull(viewModel, "ViewModelProviders.of(th\u2026onsViewModel::class.java)");
        return (CoinsCongratulationsViewModel) viewModel;
    }

    @Override
    public ViewModelProvider.Factory getViewModelProviderFactory() {
        AppPreferences prefsRepository = Injection.get().providePreferences();
        Intrinsics.checkExpressionValueIsNotNull(prefsRepository, "Injection.get().providePreferences()");
        NetworkConnectivity connectivity = injection.provideConnectivity();
        Intrinsics.checkExpressionValueIsNotNull(connectivity, "injection.provideConnectivity()");
        CoinsBank coinsBank = injection.provideCoinsBank();
        Intrinsics.checkExpressionValueIsNotNull(coinsBank, "injection.provideCoinsBank()");
        CoinsRepository coinsRepository = injection.provideCoinsRepository();
        Intrinsics.checkExpressionValueIsNotNull(coinsRepository, "injection.provideCoinsRepository()");
        // Each call builds a new view model and wraps it; random is the instance taken from
        // injection in the constructor.
        CoinsCongratulationsViewModel viewModel = new CoinsCongratulationsViewModel(prefsRepository, connectivity, coinsBank, coinsRepository, random);
        return new ViewModelFactory(viewModel);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initClickListeners, whose view lookups depend on it.
        this.setContentView(R.layout.activity_coins_congratulations);
        this.initClickListeners();
        this.observeViewModel();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop, which resumes the same "coins" tag, so each start is balanced by a
        // stop.
        this.getViewModel().pauseAds("coins");
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.getViewModel().resumeAds("coins");
    }

    /**
     * Kotlin reflection metadata for the drawableEndWait delegated property; getDrawableEndWait
     * reads element 0.
     */
    static final KProperty[] propertyDelegates = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CoinsCongratulationsActivity.class), "drawableEndWait", "getDrawableEndWait()Landroid/graphics/drawable/AnimationDrawable;"))};

    public static final class Companion {
        /**
         * Builds an explicit intent for this activity with no extras.
         */
        public final Intent createIntent(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            return new Intent(context, CoinsCongratulationsActivity.class);
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
