/*
 * Runs one config-loading session: takes a config from a source, applies it once on the main
 * thread, saves it, then keeps it updated from the network. A session starts through
 * initWithTrackId or restore, both ending in subscribeConfig, which delivers the first result to
 * applyAttribution; cancel can cut a slow load short and apply a fallback instead. The
 * attributionStarted flag lets only one attribution be applied, whichever path arrives first.
 * After that, each time the app session becomes active the config is refetched and pushed into the
 * same HoustonAttribution, while MissedTraceLogger records why a fallback was used.
 */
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

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Cancellable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.everit.json.schema.ValidationException;

import timber.log.Timber;

@SuppressLint({"LogNotTimber", "CheckResult"})
class HoustonSession<Config> implements Cancellable {

    // Taken at construction; cancel measures elapsed time from it.
    private final long startTimeMillis;

    private final Context context;

    private final HoustonListener<Config> listener;

    // Notified before listener when an attribution is applied.
    private final HoustonConfigLoader<Config> attributionListener;

    private final HoustonWebService api;

    private final AttributionStorage storage;

    private final AttributionLoader<Config> loader;

    private final ConfigUploader<Config> validator;

    private final MissedTraceLogger reporter;

    /**
     * mark that user config has been applied
     */
    private final AtomicBoolean attributionStarted = new AtomicBoolean(false);

    // The Single last passed to subscribeConfig; cancel reads it when a track id is stored.
    private Single<HoustonAttribution<Config>> configSource;

    // Disposed by cancel; it also reports disposed once it has delivered its single result, which
    // is how cancel detects that loading already finished.
    private Disposable subscription;


    HoustonSession(Context context,
                   HoustonListener<Config> listener, HoustonConfigLoader<Config> aListener, AttributionStorage storage,
                   HoustonWebService api, AttributionLoader<Config> loader,
                   ConfigUploader<Config> validator) {
        this.context = context;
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
        HoustonUtils.ensureMainThread();
        // getAndSet lets the first call win; every later call, from cancel or a late load, returns
        // false without side effects.
        if (attributionStarted.getAndSet(true)) {
            return false;
        }
        // Saving runs on the io scheduler; updates are scheduled after the save either succeeds or
        // fails, so a save error does not stop refreshes.
        loader.saveAttribution(storage, attribution)
            .subscribeOn(Schedulers.io())
            .subscribe(() -> {
                    //schedule a config update
                    scheduleAttributionUpdate(attribution);
            }, e -> {
                Timber.e(e, "HOUSTON saveAttribution");
                scheduleAttributionUpdate(attribution);
            });

        // Listeners run right away on the main thread, before the save has finished.
        attributionListener.onAttribution(attribution);
        listener.onConfigLoaded(attribution);
        return true;
    }

    // Called once per applied attribution; the subscription is kept for as long as the state
    // observable emits, and the startWith value makes the first refetch happen immediately instead
    // of waiting for a state change.
    @SuppressLint("CheckResult")
    private void scheduleAttributionUpdate(HoustonAttribution<Config> attribution) {

        // Only STATE_ACTIVE passes the filter. Each pass resumes missed-trace reporting and
        // refetches the config.
        SessionTracker.getInstance().getStateObservable()
            .startWith(Integer.valueOf(SessionTracker.STATE_ACTIVE))
            .filter((Predicate<Integer>) state -> SessionTracker.STATE_ACTIVE == state.intValue())
            .observeOn(Schedulers.io())
            .subscribe((Consumer<Integer>) state -> {
                reporter.resumeMissedTrace();
                runAttributionUpdate(attribution);
            });
    }

    @SuppressLint("CheckResult")
    private void runAttributionUpdate(HoustonAttribution<Config> attribution) {
        // Fetches the full config map, picks this attribution's track id entry (or "DEFAULT"),
        // blocks until it is saved, then swaps the new config into the existing attribution on the
        // main thread so observeConfig subscribers see it. Errors are only logged and the previous
        // config stays.
        api.fetchConfig()
            .flatMap(config -> loader.parseAttributionWithKey(config, attribution.getLdTrackId()))
            .doOnSuccess(ac -> loader.saveAttribution(storage, ac)
                .blockingAwait())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(uc -> attribution.updateConfig(uc.getConfig()),
                error -> Timber.e(error, "HOUSTON runAttributionUpdate"));
    }

    Cancellable initWithTrackId(String trackId) {
        // A stored track id means a session was already set up, so saved state is restored instead
        // of starting over.
        if (storage.getLdTrackId() != null) {
            Log.e("Houston", "houston was incorrectly initialized");
            return restore();
        }
        reporter.startTrace();
        reporter.setReason(new LegacyLdTrackIdReason());
        // Stored before loading so that cancel, and any later launch, take the stored-id paths.
        storage.setLdTrackId(trackId);
        final Single<HoustonAttribution<Config>> source = loader.loadFromAssets(context, trackId)
                .doOnSuccess(ac -> {
                    // When the track id equals the fixed id that the fallback paths use, the trace
                    // is logged as it is for a fallback.
                    if ("YYA00001".equals(trackId)) {
                        reporter.logTrace();
                    }
                }).subscribeOn(Schedulers.io());
        return subscribeConfig(source);
    }

    /**
     * Cancel config loading. Keep previous ldTrackId.
     */
    @Override
    public void cancel() {
        HoustonUtils.ensureMainThread();
        // Throws when no load was started, when it was already cancelled, or when it already
        // delivered its result.
        if (subscription == null || subscription.isDisposed()) {
            throw new IllegalArgumentException("LdTrackID has already received");
        }
        if (storage.getLdTrackId() != null) {
            // With a stored track id, the current source is applied instead of the default asset.
            // The in-flight subscription is disposed before it is applied, as below.
            final HoustonAttribution<Config> current = configSource.blockingGet();
            subscription.dispose();
            // The return value is ignored here; if a config was already applied, nothing changes.
            applyAttribution(current);
        } else {
            if (System.currentTimeMillis() - startTimeMillis < 2500) {
                String message = "houston process was interrupted too fast: " +
                    (System.currentTimeMillis() - startTimeMillis) + "ms";
            }
            // Loads the fixed default entry synchronously, so the main thread waits for the asset
            // read.
            final HoustonAttribution<Config> homa = loader.loadFromAssets(context, "YYA00001").blockingGet();
            reporter.setReason(new UserCanceledReason());
            subscription.dispose();
            // Fails when the original load's result reached applyAttribution first.
            if (!applyAttribution(homa)) {
                throw new IllegalArgumentException("LdTrackID has already received");
            }
            reporter.logTrace();
        }
    }

    // Tries sources in order: the saved attribution passed through validator.upload, or the asset
    // entry for the saved id if that fails; then the device-info request; then the fixed default
    // asset entry. The first success is applied, and only the last step logs the trace.
    Cancellable restore() {
        reporter.startTrace();

        final Single<HoustonAttribution<Config>> currentAsset = Single.create((SingleOnSubscribe<HoustonAttribution<Config>>) emitter -> {
            // Without a saved id this step fails, handing over to the network step.
            String ldTrackId = storage.getLdTrackId();
            if (ldTrackId == null) {
                emitter.onError(new Exception("No cache"));
                return;
            }
            // blockingGet runs the inner chain on this io thread; if even the asset fallback
            // fails, the exception it throws is turned into an error by Single.create, which also
            // hands over to the network step.
            emitter.onSuccess(loader.loadAttribution(storage)
                .doOnSuccess((HoustonAttribution<Config> ac) -> {
                    try {
                        validator.upload(ac);
                    } catch (ValidationException err) {
                        reporter.logNotValidConfig(ac.getLdTrackId());
                        throw err;
                    }
                })
                .onErrorResumeNext(loader.loadFromAssets(context, ldTrackId))
                .blockingGet());
            // Runs only after a value was emitted.
            reporter.clearReason();
        }).subscribeOn(Schedulers.io());

        // The response is parsed unkeyed, as a "trackId" plus "config" object; on failure the
        // reason is set from the exception type before the default step runs.
        final Single<HoustonAttribution<Config>> networkAttribution = api.sendDeviceInfo()
            .flatMap((String config) -> loader.parseAttribution(config))
            .doOnError(
                (Consumer<Throwable>) th -> {
                    if (th instanceof SocketTimeoutException) {
                        reporter.setReason(new RequestTimeoutReason());
                    } else if (th instanceof ConnectException) {
                        reporter.setReason(new NoInternetReason());
                    } else {
                        reporter.setReason(new OtherInternetErrorReason());
                    }
                });

        // Last resort; logging the trace here records that neither saved nor network config was
        // used.
        final Single<HoustonAttribution<Config>> defaultAttribution = loader
            .loadFromAssets(context, "YYA00001")
            .doOnSuccess(ac -> reporter.logTrace());

        // If the default asset also fails, subscribeConfig reports the error.
        final Single<HoustonAttribution<Config>> attribution = currentAsset
            .onErrorResumeNext(networkAttribution)
            .onErrorResumeNext(defaultAttribution)
            .doOnSuccess(ac -> reporter.clearReason());

        return subscribeConfig(attribution);
    }

    private Cancellable subscribeConfig(Single<HoustonAttribution<Config>> source) {
        // Kept so cancel can read the value directly.
        this.configSource = source;
        // Results are delivered on the main thread, as applyAttribution requires; a failure goes
        // to HoustonUtils.reportError, which passes it to the main thread's uncaught-exception
        // handler.
        this.subscription = this.configSource
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::applyAttribution, error -> HoustonUtils.reportError("Unable to parse asset config", error));
        return this;
    }

}
