/*
 * Owns at most one OptimizedInterstitial at a time, loads it on request and passes its SDK
 * callbacks on to a set of registered listeners. Once an ad loads, a delayed Handler message
 * destroys it after reloadDelay (one hour) unless it is shown first, because showing cancels that
 * message. A session-tracker subscription tears down an ad that is still on screen when the
 * session state becomes STATE_NONE, and reports it to listeners as dismissed. Callers check
 * isReady and isLoading around loadInterstitial and showInterstitial.
 */
package com.brivirel.ads.advertiser.interhelper2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.http.HttpClients;

import com.ads.config.inter.InterConfigSettings;
import com.brivirel.ads.Optimizer;
import com.brivirel.android.sessiontracker.SessionTracker;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.OptimizedInterstitial;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

public class CachedInterManager implements Handler.Callback, MoPubInterstitial.InterstitialAdListener {

    /**
     * Message code that drops a loaded but unshown ad; handleMessage acts only on this value.
     */
    private static final int MESSAGE_FORCE_DESTROY_INTERSTITIAL = 123;

    public static final long DEFAULT_RELOAD_DELAY_MS = TimeUnit.HOURS.toMillis(1);

    /**
     * How long a loaded ad may stay unshown before it is destroyed; nothing in this class changes
     * it from the default.
     */
    private long reloadDelay = DEFAULT_RELOAD_DELAY_MS;

    /**
     * Null before the first load and after either destroy path. Each path clears it, so the next
     * loadInterstitial builds a fresh instance.
     */
    protected OptimizedInterstitial interstitial;
    private Handler handler;
    /**
     * Copy-on-write, so a listener may remove itself while being notified, as CachedInterListener
     * does on dismissal. Because it is a set, adding the same listener twice registers it once.
     */
    private Set<MoPubInterstitial.InterstitialAdListener> listeners;

    private final InterConfigSettings config;

    public CachedInterManager() {
        // Handler(Callback) binds to the Looper of the constructing thread. The manager must
        // therefore be created on a thread that has one, and its delayed messages run on that
        // thread.
        this.handler = new Handler(this);
        this.listeners = new CopyOnWriteArraySet<>();

        // Only the STATE_NONE event is acted on: an ad still showing when the session ends is torn
        // down.
        SessionTracker.getInstance()
                .getStateObservable()
                .filter(sessionEvent -> sessionEvent == SessionTracker.STATE_NONE)
                .subscribe(sessionEvent -> destroyShowingInterstitial());
        config = Optimizer.getInstance().getInterConfig();
    }

    private void destroyShowingInterstitial() {
        if (interstitial != null && interstitial.isShowing()) {
            InterHelperLogger.debug("[InterstitialManager] destroy showing Interstitial");
            OptimizedInterstitial old = interstitial;
            // The field is cleared before listeners are notified. A listener that reloads the
            // cache, such as CachedInterListener, then finds no ready or loading ad and gets a new
            // instance instead of the one being destroyed.
            interstitial = null;
            // Detaching first keeps any further callbacks from the old ad away from this manager
            // and its listeners.
            old.setInterstitialAdListener(null);
            // notify standard listeners from here
            onInterstitialDismissed(old);
            old.destroy();
        }
    }

    public boolean isLoading() {
        boolean result = interstitial != null && interstitial.isLoading();
        InterHelperLogger.debug("[InterstitialManager] isLoading=%s", result);
        return result;
    }

    public boolean isReady() {
        boolean result = interstitial != null && interstitial.isReady();
        InterHelperLogger.debug("[InterstitialManager] isReady=%s", result);
        return result;
    }

    /**
     *
     * reloads mopub interstitial if it exists
     *
     */
    public void reloadInterstitial() {
        // Does nothing until loadInterstitial has created an instance; the reload reuses that
        // instance and its ad unit.
        if (interstitial != null) {
            InterHelperLogger.debug("[InterstitialManager] reload Interstitial");
            interstitial.load();
        }
    }

    /**
     *
     * shows mopub interstitial
     *
     * @return true if mopub interstitial was shown
     */
    public boolean showInterstitial() {
        // isReady also covers the null case, so interstitial is non-null inside this branch. The
        // return value is whatever the SDK's show() reports.
        if (isReady()) {
            InterHelperLogger.debug("[InterstitialManager] show Interstitial");
            return interstitial.show();
        } else {
            InterHelperLogger.debug("[InterstitialManager] can't show Interstitial");
            return false;
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // Any other message code is still reported as handled, since the method returns true in
        // every case.
        switch (message.what) {
            case MESSAGE_FORCE_DESTROY_INTERSTITIAL:
                destroyInterstitial();
        }
        return true;
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        InterHelperLogger.debug("[InterstitialManager] interstitial clicked");

        if (listeners != null) {
            for (MoPubInterstitial.InterstitialAdListener listener : listeners) {
                listener.onInterstitialClicked(interstitial);
            }
        }
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        InterHelperLogger.debug("[InterstitialManager] interstitial dismissed");

        if (listeners != null) {
            for (MoPubInterstitial.InterstitialAdListener listener : listeners) {
                listener.onInterstitialDismissed(interstitial);
            }
        }
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        InterHelperLogger.debug("[InterstitialManager] interstitial failed");

        if (listeners != null) {
            for (MoPubInterstitial.InterstitialAdListener listener : listeners) {
                listener.onInterstitialFailed(interstitial, errorCode);
            }
        }
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        InterHelperLogger.debug("[InterstitialManager] intestitial loaded");

        if (listeners != null) {
            for (MoPubInterstitial.InterstitialAdListener listener : listeners) {
                listener.onInterstitialLoaded(interstitial);
            }
        }

        // Each load restarts the expiry timer, because scheduleMessage removes any pending copy
        // first. For example, a load at 0 minutes sets the deadline to 60 minutes; a second load
        // at 30 minutes moves it to 90.
        scheduleMessage(MESSAGE_FORCE_DESTROY_INTERSTITIAL, reloadDelay);
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        InterHelperLogger.debug("[InterstitialManager] interstitial shown");
        // Showing cancels the pending expiry, so the timer never destroys an ad that is on screen;
        // teardown during a show happens only through the session-end path.
        cancelMessage(MESSAGE_FORCE_DESTROY_INTERSTITIAL);

        if (listeners != null) {
            for (MoPubInterstitial.InterstitialAdListener listener : listeners) {
                listener.onInterstitialShown(interstitial);
            }
        }
    }

    public void addListener(MoPubInterstitial.InterstitialAdListener listener) {
        listeners.add(listener);
    }

    public boolean isAdEnabled() {
        // The config is asked on every call rather than the answer being stored here.
        boolean enabled =  config.isEnabled();

        InterHelperLogger.debug("[InterstitialManager] isEnabled=%s", enabled);

        return enabled;
    }

    /**
     *
     * method that creates instance of inner mopub interstitial and runs async load operation on it
     *
     * @param context context
     * @return true if load operation potentially can be performed
     */
    public boolean loadInterstitial(Context context, String adUnit) {
        // Each guard returns false before any instance is created.
        if (!isAdEnabled()) {
            InterHelperLogger.debug("[InterstitialManager] disabled by config");
            return false;
        }

        if (adUnit == null) {
            InterHelperLogger.debug("[InterstitialManager] adUnit empty");
            return false;
        }

        if (!HttpClients.isNetworkAvailable(context)) {
            InterHelperLogger.debug("[InterstitialManager] no connection");
            return false;
        }

        // An existing instance is reused, so adUnit matters only for the first load after creation
        // or after a destroy. A different adUnit passed later is ignored.
        if (null == interstitial) {
            interstitial = new OptimizedInterstitial(context, adUnit);
            interstitial.setInterstitialAdListener(this);
        }

        // A ready ad is not reloaded and yields false. True therefore means a load request was
        // issued, not that an ad is available.
        if (!interstitial.isReady()) {
            InterHelperLogger.debug("[InterstitialManager] load Interstitial");
            interstitial.load();
            return true;
        } else {
            return false;
        }
    }

    public void removeListener(MoPubInterstitial.InterstitialAdListener listener) {
        listeners.remove(listener);
    }

    protected void destroyInterstitial() {
        // Returns early when nothing is held, so an expiry message that arrives after a
        // session-end teardown has no effect.
        if (null == interstitial) {
            return;
        }

        InterHelperLogger.debug("[InterstitialManager] destroy Interstitial");
        interstitial.setInterstitialAdListener(null);
        interstitial.destroy();
        interstitial = null;
    }

    private void scheduleMessage(int message, long delay) {
        // Removing first keeps at most one pending message of this code.
        cancelMessage(message);
        handler.sendEmptyMessageDelayed(message, delay);
    }

    private void cancelMessage(int message) {
        handler.removeMessages(message);
    }
}
