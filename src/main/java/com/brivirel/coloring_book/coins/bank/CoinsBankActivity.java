/*
 * Runs the coins bank screen, whose buttons start a rewarded video, a purchase, and the btn_unlim
 * and share actions. The constructor prepares a currency format and a PriceFormatter built over a
 * SubscriptionPriceCalculator. getViewModelProviderFactory hands that formatter, together with
 * injected preferences, connectivity and referral repository, to a new CoinsBankViewModel.
 * onCreate sets the layout, subscribes observer classes to the view model's LiveData, attaches the
 * video helper and listeners, and restyles the premium button when lifetime is unlocked. onStart
 * and onStop start and stop the unlock timer and ad pausing in pairs.
 */
package com.brivirel.coloring_book.coins.bank;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivirel.coloring_book.ui.premium.PremiumNavigator;

import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.ViewIds;
import com.brivirel.coloring_book.analytics.Analytics;
import com.brivirel.coloring_book.analytics.events.ScreenEvent;
import com.brivirel.coloring_book.ads.rewarded.VideoButtonAdHelper;
import com.brivirel.coloring_book.coins.CoinsFlagObserver;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.data.repository.referral.ReferralRepository;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.coloring_book.ui.common.BaseRewardedActivity;
import com.brivirel.coloring_book.ui.premium.IntentHandler;
import com.brivirel.coloring_book.utils.SubscriptionPriceCalculator;
import com.brivirel.coloring_book.utils.PriceFormatter;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.mandala.coloring.book.R;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CoinsBankActivity extends BaseRewardedActivity<CoinsBankViewModel> {
	/**
	 * Created in bindWatchVideoAds during onCreate and released in onDestroy; the null checks
	 * cover calls that arrive while it does not exist.
	 */
	private VideoButtonAdHelper videoButtonHelper;
	/**
	 * The last toast shown by showNoVideosToast, kept so the next call can cancel it before
	 * showing a new one.
	 */
	private Toast toast;
	private HashMap cachedViews;
	private final Injection injection;
	private final PriceFormatter bankManager;
	/**
	 * Currency format for the default locale, capped at two fraction digits; other classes reach
	 * it only through accessCurrencyFormat.
	 */
	private NumberFormat currencyFormat;
	/**
	 * Created once in the constructor and also passed into bankManager, so both use the same
	 * calculator.
	 */
	private final SubscriptionPriceCalculator coinsStore;
	/**
	 * Buys the lifetime product that the premium button offers.
	 */
	private final IntentHandler handlerCommunication = new IntentHandler(this);

	public static final Companion Companion = new Companion((DefaultConstructorMarker)null);

	// Accessors used by the listener, observer and callback classes of this screen.
	public static final NumberFormat accessCurrencyFormat(CoinsBankActivity activity) {
		return activity.currencyFormat;
	}

	public static final void accessUpdateWatchVideoState(CoinsBankActivity activity, boolean isOn) {
		activity.updateWatchVideoState(isOn);
	}

	public static final void accessHandlePurchaseClick(CoinsBankActivity activity) {
		activity.handlePurchaseClick();
	}

	public static final void accessShowRewardedVideo(CoinsBankActivity activity) {
		activity.showRewardedVideo();
	}

	public static final void accessShowNoVideosToast(CoinsBankActivity activity) {
		activity.showNoVideosToast();
	}

	/**
	 * Finds each view once and caches it under its boxed id. A null result is stored too, but get
	 * then returns null, so findViewById is tried again on the next call.
	 */
	public View _$_findCachedViewById(int  viewId) {
		if (this.cachedViews == null) {
			this.cachedViews = new HashMap();
		}

		View view = (View)this.cachedViews.get(Integer.valueOf(viewId));
		if (view == null) {
			view = this.findViewById(viewId);
			this.cachedViews.put(Integer.valueOf(viewId), view);
		}

		return view;
	}

	protected int getLayoutId() {
		return R.layout.activity_coins_bank;
	}

	/**
	 * The helper drives image_view_watch_video and gets a NoVideosCallback that holds this
	 * activity.
	 */
	private void bindWatchVideoAds() {
		ImageView imageView = (ImageView) _$_findCachedViewById(ViewIds.image_view_watch_video);
		videoButtonHelper = new VideoButtonAdHelper(imageView, new NoVideosCallback(this));
	}

	/**
	 * Only the lifetime-unlocked case changes anything. The button gets the lifetime background,
	 * both texts take the fab_menu_icon color, the title reads btn_buy_inapp, the video icon is
	 * hidden and the description follows the price LiveData. Otherwise the layout's own styling
	 * stays.
	 */
	private void updatePremiumButton() {
		boolean lifetimeUnlocked = getViewModel().isLifetimeUnlocked();
		if (lifetimeUnlocked) {
			ConstraintLayout constraintLayout = (ConstraintLayout)_$_findCachedViewById(ViewIds.button_get_premium);
			constraintLayout.setBackgroundResource(R.drawable.bg_unlock_feature_button_lifetime_selector);
			int color = ContextCompat.getColor(this, R.color.fab_menu_icon);
			TextView textView = (TextView) _$_findCachedViewById(ViewIds.text_view_get_premium_title);
			textView.setTextColor(color);
			textView.setText(R.string.btn_buy_inapp);
			TextView textView2 = (TextView) _$_findCachedViewById(ViewIds.text_view_get_premium_description);
			textView2.setTextColor(color);
			ImageView imageView = (ImageView) _$_findCachedViewById(ViewIds.image_view_get_premium_video);
			Intrinsics.checkExpressionValueIsNotNull(imageView, "image_view_get_premium_video");
			imageView.setVisibility(View.GONE);
			TextView textView3 = (TextView) _$_findCachedViewById(ViewIds.text_view_get_premium_description);
			Intrinsics.checkExpressionValueIsNotNull(textView3, "text_view_get_premium_description");
			observeBalanceLabel(textView3);

		}
	}

	/**
	 * Each call adds another observer; here it runs once, from updatePremiumButton in onCreate.
	 */
	private void observeBalanceLabel(final TextView  textView) {
		getViewModel().getPriceLiveData().observe(this, new BalanceLabelObserver<>(this, textView));
	}

	/**
	 * Every observer is bound to this activity, so LiveData delivers values only from onStart on.
	 * By then bindWatchVideoAds and initClickListeners have already run later in onCreate.
	 */
	private void observeViewModel() {
		getViewModel().getTimerTextLive().observe(this, new TimerTextObserver<>(this));
		getViewModel().getUnlockState().observe(this, new UnlockStateObserver<>(this));
		getViewModel().getFreeTrialFlag().observe(this, new FreeTrialObserver<>(this));
		getViewModel().getDismissFlag().observe(this, new DismissObserver<>(this));
		getViewModel().getCoinsFlagLive().observe(this, new CoinsFlagObserver<>(this));
		getViewModel().getPriceLabelLive().observe(this, new PriceLabelObserver<>(this));
		getViewModel().getCloseFlag().observe(this, new CloseObserver<>(this));
		getViewModel().getRewardCount().observe(this, new RewardCountObserver<>(this));
		// The premium and unlimited buttons' screen event opens the premium screen; offline, a toast says so.
		getViewModel().getScreenEvent().observe(this, source -> new PremiumNavigator().startPremium(this,
				getIntent().getStringExtra("ARG_SCREEN_ID"), getIntent().getStringExtra("ARG_SOURCE"), ""));
		// The emitted value is passed straight to Toast.makeText as the message.
		getViewModel().getConnectivityError().observe(this, resId -> Toast.makeText(this, resId, Toast.LENGTH_LONG).show());
	}

	/**
	 * The share button gets both a click and a long-click listener; each listener object is given
	 * this activity.
	 */
	private void initClickListeners() {
		((ImageView) _$_findCachedViewById(ViewIds.btn_close)).setOnClickListener(new CloseClickListener(this));
		((ConstraintLayout) _$_findCachedViewById(ViewIds.button_watch_video)).setOnClickListener(new WatchVideoClickListener(this));
		((ConstraintLayout) _$_findCachedViewById(ViewIds.button_get_premium)).setOnClickListener(new PremiumClickListener(this));
		((Button) _$_findCachedViewById(ViewIds.btn_unlim)).setOnClickListener(new UnlimClickListener(this));
		((Button) _$_findCachedViewById(ViewIds.btn_share_link)).setOnClickListener(new ShareClickListener(this));
		((Button) _$_findCachedViewById(ViewIds.btn_share_link)).setOnLongClickListener(new ShareLongClickListener(this));
	}

	@Override
	protected boolean isChangingOrientationEnabled() {
		return false;
	}

	@Override
	protected boolean isRewardedVideoSupported() {
		return true;
	}

	/**
	 * setContentView must come first because every view lookup below uses findViewById.
	 * updatePremiumButton runs last and may add the price observer itself.
	 */
	@Override
	public void onCreate(final Bundle  emptyBundle) {
		super.onCreate(emptyBundle);
		setContentView(getLayoutId());
		observeViewModel();
		bindWatchVideoAds();
		initClickListeners();
		updatePremiumButton();
	}

	/**
	 * observeUnlockTimePref runs on every start and cancelTimer on every stop, so the timer runs
	 * only while the screen is visible; ads are paused under "coins" over the same span.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		getViewModel().observeUnlockTimePref();
		getViewModel().pauseAds("coins");
	}

	@Override
	protected void onStop() {
		super.onStop();
		getViewModel().cancelTimer();
		getViewModel().resumeAds("coins");
	}

	/**
	 * Releases the helper created in onCreate; the null check covers a destroy that happens before
	 * bindWatchVideoAds has run.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		VideoButtonAdHelper videoButtonHelper = this.videoButtonHelper;
		if (videoButtonHelper != null) {
			videoButtonHelper.release();
		}
	}

	/**
	 * When true: play image, full alpha, regular background, a fixed hex title color, button
	 * enabled. When false: clocks image, half alpha, pending background, fab_menu_icon color,
	 * button disabled. The title text is set only when true, so when false it keeps whatever text
	 * it already has.
	 */
	private void updateWatchVideoState(boolean  isOn) {
		if (isOn) {
			TextView textView = (TextView) _$_findCachedViewById(ViewIds.text_view_watch_video_title);
			if (textView != null) {
				textView.setText(R.string.wm_btn_watch_title);
			}
		}

		ImageView imageView = (ImageView) _$_findCachedViewById(ViewIds.image_view_watch_video);
		if (imageView != null) {
			imageView.setImageResource(isOn ? R.drawable.img_unlock_feature_dialog_play : R.drawable.img_unlock_feature_dialog_clocks);
		}

		ImageView imageView3 = (ImageView) _$_findCachedViewById(ViewIds.img_corn);
		Intrinsics.checkExpressionValueIsNotNull(imageView3, "img_corn");
		imageView3.setAlpha(isOn ? 1.0F : 0.5F);
		((ConstraintLayout) _$_findCachedViewById(ViewIds.button_watch_video)).setBackgroundResource(isOn ? R.drawable.bg_unlock_feature_button_regular : R.drawable.bg_unlock_feature_button_pending);
		((TextView) _$_findCachedViewById(ViewIds.text_view_watch_video_title)).setTextColor(isOn ? Color.parseColor("#0bb289") : ContextCompat.getColor(this, R.color.fab_menu_icon));
		ConstraintLayout constraintLayout = (ConstraintLayout) _$_findCachedViewById(ViewIds.button_watch_video);
		if (constraintLayout != null) {
			constraintLayout.setEnabled(isOn);
		}

	}

	/**
	 * Starts a purchase through handlerCommunication with the lifetime price from the view model;
	 * no dialog is built here.
	 */
	private void showPremiumDialog() {
		IntentHandler intentHandler = this.handlerCommunication;
		if (intentHandler != null) {
			intentHandler.purchase(getViewModel().getLifetimePrice());
		}

	}

	/**
	 * When lifetime is unlocked, the click goes to the lifetime purchase; in every other case it
	 * goes to the view model's default purchase.
	 */
	private void handlePurchaseClick() {
		if (getViewModel().isLifetimeUnlocked()) {
			showPremiumDialog();
		} else {
			getViewModel().startDefaultPurchase();
		}

	}

	/**
	 * Without a manager nothing happens. play reports whether playback began: on true the helper
	 * is started, on false it is stopped with true. Only the earned and failed callbacks are
	 * passed, and the placement is the view model's screen title.
	 */
	private void showRewardedVideo() {
		if (this.getRewardedVideoManager() == null) {
			return;
		}
		if (!this.getRewardedVideoManager().play(new RewardEarnedCallback(this), new RewardFailedCallback(this), null, null, this.getViewModel().getScreenTitle())) {
			VideoButtonAdHelper helper = this.videoButtonHelper;
			if (helper != null) {
				helper.stop(true);
			}
		} else {
			VideoButtonAdHelper helper = this.videoButtonHelper;
			if (helper != null) {
				helper.start();
			}
		}
	}

	/**
	 * Stops the helper with false and cancels any toast still held, so messages don't stack. It
	 * then logs a ScreenEvent with the screen title and false, and shows a new long toast that it
	 * keeps for the next call.
	 */
	private void showNoVideosToast() {
		VideoButtonAdHelper videoButtonHelper = this.videoButtonHelper;
		if (videoButtonHelper != null && videoButtonHelper != null) {
			videoButtonHelper.stop(false);
		}

		Toast toast = this.toast;
		if (toast != null) {
			if (toast != null) {
				toast.cancel();
			}

			this.toast = (Toast)null;
		}

		Analytics.instance.track(new ScreenEvent(getViewModel().getScreenTitle(), false));
		this.toast = Toast.makeText(this, R.string.no_videos_try_later, Toast.LENGTH_LONG);
		Toast shownToast = this.toast;
		if (shownToast != null) {
			shownToast.show();
		}

	}

	/**
	 * Runs when the activity object is created, before onCreate, so no views exist yet.
	 * Preferences are requested twice: once for the calculator and once for the formatter.
	 */
	public CoinsBankActivity() {
		NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(Locale.getDefault());
		currencyFormat.setMaximumFractionDigits(2);
		this.currencyFormat = currencyFormat;
		this.injection = Injection.get();
		AppPreferences preferences = this.injection.providePreferences();
		Intrinsics.checkExpressionValueIsNotNull(preferences, "injection.providePreferences()");
		this.coinsStore = new SubscriptionPriceCalculator(preferences);
		Resources resources = this.injection.provideResources();
		Intrinsics.checkExpressionValueIsNotNull(resources, "injection.provideResources()");
		preferences = this.injection.providePreferences();
		Intrinsics.checkExpressionValueIsNotNull(preferences, "injection.providePreferences()");
		this.bankManager = new PriceFormatter(resources, this.coinsStore, preferences);
	}

	@Override
	protected com.brivirel.coloring_book.coins.bank.CoinsBankViewModel getViewModel() {
		return ViewModelProviders.of(this, viewModelProviderFactory).get(CoinsBankViewModel.class);
	}

	/**
	 * Each call builds a new CoinsBankViewModel; the PriceFormatter passed in is this activity's
	 * bankManager, so the view model and the activity share it.
	 */
	@Override
	public ViewModelProvider.Factory getViewModelProviderFactory() {
		Object viewModelCompanion = CoinsBankViewModel.Companion;
		AppPreferences preferences = this.injection.providePreferences();
		Intrinsics.checkExpressionValueIsNotNull(preferences, "injection.providePreferences()");
		NetworkConnectivity connectivity = this.injection.provideConnectivity();
		Intrinsics.checkExpressionValueIsNotNull(connectivity, "injection.provideConnectivity()");
		PriceFormatter priceFormatter = this.bankManager;
		ReferralRepository referralRepository = this.injection.provideReferralRepository();
		Intrinsics.checkExpressionValueIsNotNull(referralRepository, "injection.provideReferralRepository()");
		CoinsBankViewModel res = new CoinsBankViewModel(preferences, connectivity, priceFormatter, referralRepository);
		return new ViewModelFactory(res);
	}

	public static final class Companion {
		private Companion() {
		}

		/**
		 * Both extras are set to "Coins Bank"; the screen event observer reads them back as the
		 * screen id and the source for PremiumNavigator.
		 */
		public final Intent createIntent(final Context context) {
			Intrinsics.checkParameterIsNotNull(context, "context");
			Intent intent = new Intent(context, CoinsBankActivity.class);
			intent.putExtra("ARG_SCREEN_ID", "Coins Bank");
			intent.putExtra("ARG_SOURCE", "Coins Bank");
			return intent;
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}
	}
}
