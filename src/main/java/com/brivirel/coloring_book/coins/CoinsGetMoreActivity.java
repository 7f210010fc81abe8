/*
 * Shows a screen whose button starts a rewarded video. While a video is pending, the button is
 * disabled and shows an animated end icon; resetWatchButton restores it. Click listeners,
 * observers and video callbacks are separate classes that reach the private methods through the
 * static access methods. The view model comes from a factory that builds it from the preferences
 * and connectivity supplied by Injection. onStart pauses ads under the "coins" tag and onStop
 * resumes them, so ads stay paused while the screen is visible.
 */
package com.brivirel.coloring_book.coins;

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
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.coloring_book.ui.common.BaseRewardedActivity;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.mandala.coloring.book.R;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

/**
 * <p>
 * Screen that offers watching a rewarded video to get coins.
 * </p>
 */
public final class CoinsGetMoreActivity extends BaseRewardedActivity<CoinsGetMoreViewModel> {

	/**
	 * Created on first use by DrawableEndWaitProvider and then reused, so updateWatchButtonLoading starts
	 * and resetWatchButton stops the same animation instance.
	 */
	private final Lazy<AnimationDrawable> drawableEndWaitDelegate = LazyKt.lazy(new DrawableEndWaitProvider(this));
	/**
	 * Maps view ids to the views found by _$_findCachedViewById; the map is created on the first
	 * lookup, so it stays null until then.
	 */
	private HashMap cachedViews;

	/**
	 * Index 0 is the drawableEndWait property reference that getDrawableEndWait reads.
	 */
	static final /* synthetic */ KProperty[] delegatedProperties = new KProperty[]{
			Reflection.property1(new PropertyReference1Impl(
					Reflection.getOrCreateKotlinClass(CoinsGetMoreActivity.class),
					"drawableEndWait",
					"getDrawableEndWait()Landroid/graphics/drawable/AnimationDrawable;"
			))
	};

	/**
	 * Shared instance whose createIntent builds the explicit Intent that opens this activity.
	 */
	public static final Companion Companion = new Companion(null);

	// Accessors used by the listener and callback classes of this screen.
	public static final void accessShowNoVideosMessage(CoinsGetMoreActivity activity) {
		activity.showNoVideosMessage();
	}

	public static final void accessWatchVideo(CoinsGetMoreActivity activity) {
		activity.watchVideo();
	}

	public static final void accessCheckVideoAvailability(CoinsGetMoreActivity activity) {
		activity.checkVideoAvailability();
	}

	public static final void accessResetWatchButton(CoinsGetMoreActivity activity) {
		activity.resetWatchButton();
	}


	/**
	 * The value comes only from the lazy delegate, so the first call here runs
	 * DrawableEndWaitProvider; the property reference lookup has no effect on the result.
	 */
	private AnimationDrawable getDrawableEndWait() {
		Lazy lazy = this.drawableEndWaitDelegate;
		KProperty kProperty = delegatedProperties[0];
		return (AnimationDrawable)lazy.getValue();
	}


	/**
	 * ViewModelProviders keeps one CoinsGetMoreViewModel per activity, so after the first call
	 * every call returns the same instance. The observers, the availability check and the ad calls
	 * therefore all share its state.
	 */
	@Override
	protected CoinsGetMoreViewModel getViewModel() {
		return ViewModelProviders.of(this, viewModelProviderFactory)
			.get(CoinsGetMoreViewModel.class);
	}


	/**
	 * setContentView must run before initClickListeners, because the view lookup uses
	 * findViewById. Without the layout it returns null, and setOnClickListener would then throw.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_coins_get_more);
		initClickListeners();
		observeViewModel();
	}


	/**
	 * Both observers are tied to this activity's lifecycle, so LiveData delivers to them only
	 * while the activity is at least started and removes them on destroy.
	 */
	private void observeViewModel() {
		getViewModel().getCoinsFlagLive().observe(this, new CoinsFlagObserver<>(this));
		getViewModel().observePrefs().observe(this, new LockedObserver<>(this));
	}


	private void showNoVideosMessage() {
		Toast.makeText(this, R.string.no_videos_try_later, Toast.LENGTH_LONG).show();
	}


	/**
	 * The watch and close buttons each get their own listener object, and each is given this
	 * activity.
	 */
	private void initClickListeners() {
		((Button) _$_findCachedViewById(ViewIds.btn_watch)).setOnClickListener(new WatchClickListener(this));
		((ImageView) _$_findCachedViewById(ViewIds.btn_close)).setOnClickListener(new CloseClickListener(this));
	}


	/**
	 * The button goes into its loading state before the manager is looked up. Earned, failed and
	 * closed outcomes each get their own callback, and the video is placed as "Coins".
	 */
	private void watchVideo() {
		updateWatchButtonLoading();
		RewardedVideoAction manager = this.getRewardedVideoManager();
		if (manager != null) {
			manager.play(
					new RewardEarnedCallback(this),
					new RewardFailedCallback(this),
					new RewardClosedCallback(this),
					null,
					"Coins"
			);
		} else {
			// Without a manager no video callback can ever run, so the button is restored here
			// instead of staying disabled and animating.
			resetWatchButton();
		}

	}


	/**
	 * The view model compares the elapsed time with the stored interval and synchronously runs one
	 * of the two actions: ResolveAction once the interval has passed, LockAction otherwise.
	 */
	private void checkVideoAvailability() {
		CoinsGetMoreViewModel model = getViewModel();
		model.checkCoinsUnlockTime(
				new ResolveAction(this),
				new LockAction(this)
		);
	}


	/**
	 * Half alpha plus setEnabled(false) blocks repeated taps while a video is pending; the wait
	 * animation becomes the end compound drawable and is started.
	 */
	private void updateWatchButtonLoading() {
		Button button = (Button) _$_findCachedViewById(ViewIds.btn_watch);
		Intrinsics.checkExpressionValueIsNotNull(button, "btn_watch");
		button.setAlpha(0.5F);
		button.setEnabled(false);
		((Button) _$_findCachedViewById(ViewIds.btn_watch))
				.setCompoundDrawablesWithIntrinsicBounds(null, null, this.getDrawableEndWait(), null);
		AnimationDrawable animationDrawable = this.getDrawableEndWait();
		// If the lazy value is null, only the compound drawable swap takes effect and nothing is
		// animated.
		if (animationDrawable != null) {
			animationDrawable.start();
		}
	}


	/**
	 * Reverses updateWatchButtonLoading: full alpha, enabled, the shared animation stopped, and
	 * ic_coins_play put back as the end icon. The 0 values mean no drawable on the other sides.
	 */
	private void resetWatchButton() {
		Button button = (Button) _$_findCachedViewById(ViewIds.btn_watch);
		Intrinsics.checkExpressionValueIsNotNull(button, "btn_watch");
		button.setAlpha(1.0F);
		button.setEnabled(true);
		AnimationDrawable animationDrawable = this.getDrawableEndWait();
		if (animationDrawable != null) {
			animationDrawable.stop();
		}
		((Button) _$_findCachedViewById(ViewIds.btn_watch)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_coins_play, 0);
	}


	@Override
	protected boolean isRewardedVideoSupported() {
		return true;
	}


	/**
	 * Ads are paused under the "coins" tag while the screen is visible; onStop resumes them with
	 * the same tag, so the two calls must stay paired.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		CoinsGetMoreViewModel model = this.getViewModel();
		model.pauseAds("coins");
	}


	@Override
	protected void onStop() {
		super.onStop();
		CoinsGetMoreViewModel model = this.getViewModel();
		model.resumeAds("coins");
	}


	/**
	 * Each call builds a new CoinsGetMoreViewModel from the injected preferences and connectivity
	 * and wraps it in ViewModelFactory; checkExpressionValueIsNotNull throws if Injection returns
	 * null.
	 */
	@Override
	public ViewModelProvider.Factory getViewModelProviderFactory() {
		AppPreferences preferences = Injection.get().providePreferences();
		Intrinsics.checkExpressionValueIsNotNull(preferences, "Injection.get().providePreferences()");
		NetworkConnectivity connectivity = Injection.get().provideConnectivity();
		Intrinsics.checkExpressionValueIsNotNull(connectivity, "Injection.get().provideConnectivity()");
		CoinsGetMoreViewModel model = new CoinsGetMoreViewModel(preferences, connectivity);
		return new ViewModelFactory(model);
	}


	@Override
	protected boolean isChangingOrientationEnabled() {
		return false;
	}


	/**
	 * Looks a view up once and keeps it in cachedViews under its boxed id. A null result is stored
	 * too, but get then returns null, so findViewById is simply tried again on the next call.
	 */
	public View _$_findCachedViewById(int viewId) {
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


	public static final class Companion {
		private Companion() {}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}

		/**
		 * Throws on a null context, then builds an explicit Intent with no extras.
		 */
		public final Intent createIntent(final Context context) {
			Intrinsics.checkParameterIsNotNull(context, "context");
			return new Intent(context, CoinsGetMoreActivity.class);
		}
	}
}
