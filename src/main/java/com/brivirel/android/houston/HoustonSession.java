package com.brivirel.android.houston;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.brivirel.android.houston.web.HoustonWebService;
import com.brivirel.android.houston.web.LegacyLdTrackIdReason;
import com.brivirel.android.houston.web.MissedTraceLogger;
import com.brivirel.android.houston.web.NoInternetReason;
import com.brivirel.android.houston.web.OtherInternetErrorReason;
import com.brivirel.android.houston.web.RequestTimeoutReason;
import com.brivirel.android.houston.web.UserCanceledReason;
import com.brivirel.android.sessiontracker.SessionTracker;

import g.a.e0.c_2;
import g.a.g0.f_2;
import g.a.g0.m_2;
import g.a.l0.b;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import m.b.a.a.y0;

import o.a.a;

/**
 * Drives one attribution load. It takes a config from the stored copy, the network or the bundled
 * asset, applies the first one on the main thread, and refreshes it when the session state reaches
 * 101.
 */
@SuppressLint({"LogNotTimber", "CheckResult"})
class HoustonSession<Config> implements f_2 {

    private final long startTimeMillis;

    private final Context context;

    private final HoustonListener<Config> listener;

    private final AttributionListener attributionListener;

    private final HoustonWebService api;

    private final AttributionStorage storage;

    private final AttributionLoader<Config> loader;

    private final ConfigUploader<Config> validator;

    private final MissedTraceLogger reporter;

    /**
     * mark that user config has been applied
     */
    private final AtomicBoolean attributionStarted = new AtomicBoolean(false);

    private g.a.y<HoustonAttribution<Config>> configSource;

    private c_2 subscription;


    HoustonSession(Context context,
                   HoustonListener<Config> listener, AttributionListener aListener, AttributionStorage storage,
                   HoustonWebService api, AttributionLoader<Config> loader,
                   ConfigUploader<Config> validator) {
        this.context = context;
        // cancel measures from this time how soon the load was interrupted.
        this.startTimeMillis = System.currentTimeMillis();

        this.listener = listener;
        this.attributionListener = aListener;
        this.storage = storage;
        this.api = api;
        this.loader = loader;
        this.validator = validator;

        reporter = new MissedTraceLogger(context, this.api);
    }

    /**
     * mark that user config has been applied
     */
    private boolean applyAttribution(HoustonAttribution<Config> attribution) {
        // Only the first attribution is applied. Any later result, such as one arriving after
        // cancel, is dropped and false is returned.
        HoustonUtils.ensureMainThread();
        if (attributionStarted.getAndSet(true)) {
            return false;
        }
        loader.saveAttribution(storage, attribution)
            .b(b.b())
            .a(() -> {
                    //schedule a config update
                    scheduleAttributionUpdate(attribution);
            }, e -> {
            });

        // The attribution listener is told before the config listener.
        attributionListener.onAttributionUpdated(attribution);
        listener.onConfigLoaded(attribution);
        return true;
    }

    @SuppressLint("CheckResult")
    private void scheduleAttributionUpdate(HoustonAttribution<Config> attribution) {

        // Only session state 101 passes the filter. Each pass resumes missed-trace reporting and
        // refetches the config.
        SessionTracker.getInstance().observeSessionState()
            .b(Integer.valueOf(101))
            .a((m_2<Integer>) state -> 101 == state.intValue())
            .a(b.b())
            .b((g.a.g0.g_2<Integer>) state -> {
                reporter.resumeMissedTrace();
                runAttributionUpdate(attribution);
            });
    }

    @SuppressLint("CheckResult")
    private void runAttributionUpdate(HoustonAttribution<Config> attribution) {
        // The fetched text is parsed with the current track id, so a refresh never switches
        // tracks. Only the config object is replaced, which keeps observers of the original
        // attribution attached.
        api.fetchConfig()
            .a(config -> loader.parseAttributionWithKey(config, attribution.getLdTrackId()))
            .b(ac -> loader.saveAttribution(storage, ac)
                .c())
            .a(g.a.d0.b.a.a())
            .a(uc -> attribution.updateConfig(uc.getConfig()),
                error -> a.b(error, "HOUSTON runAttributionUpdate"));
    }

    // First-run path when a track id is supplied. If storage already holds one, it logs an error
    // and runs restore instead.
    f_2 initWithTrackId(String trackId) {
        if (storage.getLdTrackId() != null) {
            Log.e("Houston", "houston was incorrectly initialized");
            return restore();
        }
        reporter.startTrace();
        reporter.setReason(new LegacyLdTrackIdReason());
        // Stored before loading, so that cancel sees a track id and applies configSource rather
        // than the default.
        storage.setLdTrackId(trackId);
        final g.a.y<HoustonAttribution<Config>> source = loader.loadFromAssets(context, trackId)
                .b(ac -> {
                    if ("YYA00001".equals(trackId)) {
                        reporter.logTrace();
                    }
                }).b(b.b());
        return subscribeConfig(source);
    }

    /**
     * Cancel config loading. Keep previous ldTrackId.
     */
    @Override
    public void cancel() {
        // Throws when nothing was subscribed or the subscription is already disposed.
        HoustonUtils.ensureMainThread();
        if (subscription == null || subscription.isDisposed()) {
            throw new IllegalArgumentException("LdTrackID has already received");
        }
        if (storage.getLdTrackId() != null) {
            // With a stored track id, the current source is applied instead of the default asset.
            applyAttribution(configSource.c());
        } else {
            if (System.currentTimeMillis() - startTimeMillis < 2500) {
                String message = "houston process was interrupted too fast: " +
                    (System.currentTimeMillis() - startTimeMillis) + "ms";
            }
            // Without one, the "YYA00001" asset is applied. The in-flight subscription is disposed
            // first so its result is not also delivered.
            final HoustonAttribution<Config> homa = loader.loadFromAssets(context, "YYA00001").c();
            reporter.setReason(new UserCanceledReason());
            subscription.dispose();
            if (!applyAttribution(homa)) {
                throw new IllegalArgumentException("LdTrackID has already received");
            }
            reporter.logTrace();
        }
    }

    f_2 restore() {
        // Sources, in order: stored copy, then the network, then the "YYA00001" asset.
        reporter.startTrace();

        final g.a.y<HoustonAttribution<Config>> currentAsset = g.a.y.a((g.a.b0<HoustonAttribution<Config>>) emitter -> {
            String ldTrackId = storage.getLdTrackId();
            if (ldTrackId == null) {
                emitter.onError(new Exception("No cache"));
                return;
            }
            // The stored JSON must pass validator.upload. An invalid config is reported by track
            // id before the error is rethrown, and the asset for the same track id is chained
            // next.
            emitter.onSuccess(loader.loadAttribution(storage)
                .b((HoustonAttribution<Config> ac) -> {
                    try {
                        validator.upload(ac);
                    } catch (y0 err) {
                        reporter.logNotValidConfig(ac.getLdTrackId());
                        throw err;
                    }
                })
                .a(loader.loadFromAssets(context, ldTrackId))
                .c());
            reporter.clearReason();
        }).b(b.b());

        final g.a.y<HoustonAttribution<Config>> networkAttribution = api.sendDeviceInfo()
            .a((String config) -> loader.parseAttribution(config))
            .a(
                (g.a.g0.g_2<Throwable>) th -> {
                    // Network failures only set the missed-trace reason: timeout, no connection,
                    // or any other error.
                    if (th instanceof SocketTimeoutException) {
                        reporter.setReason(new RequestTimeoutReason());
                    } else if (th instanceof ConnectException) {
                        reporter.setReason(new NoInternetReason());
                    } else {
                        reporter.setReason(new OtherInternetErrorReason());
                    }
                });

        final g.a.y<HoustonAttribution<Config>> defaultAttribution = loader
            .loadFromAssets(context, "YYA00001")
            .b(ac -> reporter.logTrace());

        // Chained as cache, network, default asset; the reason is cleared once an attribution
        // arrives.
        final g.a.y<HoustonAttribution<Config>> attribution = currentAsset
            .a(networkAttribution)
            .a(defaultAttribution)
            .b(ac -> reporter.clearReason());

        return subscribeConfig(attribution);
    }

    // Keeps the source so cancel can apply it directly. Errors go to reportError, which hands them
    // to the thread's uncaught-exception handler.
    private f_2 subscribeConfig(g.a.y<HoustonAttribution<Config>> source) {
        this.configSource = source;
        this.subscription = this.configSource
            .a(g.a.d0.b.a.a())
            .a(this::applyAttribution, error -> HoustonUtils.reportError("Unable to parse asset config", error));
        return this;
    }

}
