/*
 * Once start() has run, the controller subscribes to the premium preference on the main thread and
 * observes the host's lifecycle. Each premium value, and each call to hideBanner, showBanner or
 * setEnabled, runs update, which works out whether the container is shown from the banner, the
 * host's switch, premium, the activity finishing, the hidden scopes and the enabled flag. The
 * first time the banner should show, its ad is loaded, and that loaded flag decides whether pause,
 * resume and release touch the banner at all. release() undoes start().
 */
package com.brivirel.coloring_book.ads.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.mopub.mobileads.OptimizedBannerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import timber.log.Timber;

import java.util.HashSet;
import java.util.Set;

/**
 * Shows the host screen's banner while the user is not premium, pauses its refresh while the
 * screen is paused, and destroys it on release.
 */
public class BannerAdsController implements LifecycleObserver {
    private final Activity activity;
    private final AppPreferences prefs;
    private final Lifecycle lifecycle;
    private final BannerAdHost.Host host;
    private Disposable premiumDisposable;
    /**
     * Set just before the one loadAd call and never cleared, so loadAd runs at most once per
     * controller.
     */
    private boolean loaded;
    private boolean enabled = true;
    /**
     * A set, so hiding the same scope twice is undone by a single showBanner; the banner stays
     * hidden while any scope is left.
     */
    private final Set<String> hiddenScopes = new HashSet<>();

    public BannerAdsController(Activity activity, AppPreferences prefs, Lifecycle lifecycle, BannerAdHost.Host host) {
        this.activity = activity;
        this.prefs = prefs;
        this.lifecycle = lifecycle;
        this.host = host;
    }

    public void start() {
        lifecycle.addObserver(this);
        premiumDisposable = prefs.isPremium().asObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::update, Timber::e);
    }

    private void update(boolean premium) {
        OptimizedBannerView banner = host.getBanner();
        ViewGroup container = host.getBannerContainer();
        // For example, a non-premium user with no hidden scopes and enabled true shows the banner,
        // but one entry in hiddenScopes is enough to hide it.
        boolean show = banner != null && host.isBannerEnabled() && !premium && !activity.isFinishing()
                && hiddenScopes.isEmpty() && enabled;
        if (container != null) {
            container.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        // Later shows only make the container visible again, and hiding it never unloads the ad.
        if (show && !loaded) {
            loaded = true;
            banner.loadAd();
        }
    }

    public void onBannerClicked(String sourceTag) {
        Timber.d("Banner clicked: %s", sourceTag);
    }

    public void onBannerClosed(String sourceTag) {
        Timber.d("Banner closed: %s", sourceTag);
        // Only the container is hidden; hiddenScopes and enabled stay as they are, so the next
        // update can show the banner again.
        ViewGroup container = host.getBannerContainer();
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        OptimizedBannerView banner = host.getBanner();
        if (banner != null && loaded) {
            banner.pauseRefreshing(false);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        OptimizedBannerView banner = host.getBanner();
        if (banner != null && loaded) {
            banner.pauseRefreshing(true);
        }
    }

    public void release() {
        lifecycle.removeObserver(this);
        // Still null if start() was never called.
        if (premiumDisposable != null) {
            premiumDisposable.dispose();
        }
        OptimizedBannerView banner = host.getBanner();
        if (banner != null && loaded) {
            banner.destroy();
        }
    }

    /**
     * Hides the banner while the given scope (a screen's own state) asks for it, until showBanner
     * with the same scope.
     */
    public void hideBanner(String scope) {
        hiddenScopes.add(scope);
        // Reads the premium value right away rather than waiting for the subscription, so the
        // change takes effect at once.
        update(prefs.isPremium().get());
    }

    /**
     * Turns the banner on or off for the whole screen (NightstandActivity turns it on once its
     * views are set up).
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        update(prefs.isPremium().get());
    }

    public void showBanner(String scope) {
        hiddenScopes.remove(scope);
        update(prefs.isPremium().get());
    }
}
