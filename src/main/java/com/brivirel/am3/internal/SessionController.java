/*
 * Runs one spot session on Android. start checks the keys and fetches the spot config off the UI
 * thread, then moves through SpotState values whose transitions, in setState, decide whether
 * queued show and prepare requests are replayed or answered empty. showSpot builds a message in
 * the background, then on the UI thread re-checks state, foreground and the listener's onShow veto
 * before displayInActivity launches MessageActivity. prepareSpot builds a SpotResult without
 * displaying it and keeps the latest one in pendingResult for showPendingSpot. The background
 * tasks take their token from cancellationSource, so stop cancels work in flight before moving to
 * FINISHED.
 */
package com.brivirel.am3.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.brivirel.am3.SpotEventListener;
import com.brivirel.am3.SpotInfo;
import com.brivirel.am3.SpotResult;
import com.brivirel.am3.SpotState;
import com.brivirel.am3.SpotStateListener;
import com.brivirel.am3.data.ConfigRepository;
import com.brivirel.am3.data.Throttle;
import com.brivirel.am3.debug.DebugLogger;
import com.brivirel.am3.model.MessageConfig;
import com.brivirel.am3.model.MessageHolder;
import com.brivirel.am3.model.MessageListener;
import com.brivirel.am3.model.Spot;
import com.brivirel.am3.model.SpotHolder;
import com.brivirel.am3.model.SpotMeta;
import com.brivirel.am3.model.SpotType;
import com.brivirel.am3.model.message.GraphicMessage;
import com.brivirel.am3.model.message.Message2;
import com.brivirel.am3.model.message.MessageType;
import com.brivirel.am3.stats.SessionStats;
import com.brivirel.am3.ui.MessageActivity;
import com.brivirel.am3.util.ActivityUtils;
import com.brivirel.am3.util.Debug;
import com.brivirel.am3.util.Environment;
import com.brivirel.am3.util.SpotUtils;
import com.brivirel.am3.util.Validator;
import com.brivirel.android.sessiontracker.SessionTracker;

import bolts.CancellationToken;
import bolts.CancellationTokenSource;
import bolts.Task;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Callable;

public class SessionController {

    /**
     * Assigned only in start, so it is null until start succeeds.
     */
    private SessionConfig settings;
    private SessionStats sessionStats;
    /**
     * Created in start with this controller, and used by showSpot and showPendingSpot to record
     * spot events.
     */
    private SpotStatsRecorder impressionTracker;
    private EventReporter reporter;
    /**
     * Config from the initial fetch, assigned on the UI thread; showSpot and prepareSpot select
     * spots from it in the background, and stop clears it.
     */
    private SpotMeta currentSpot;
    /**
     * Holder on screen; setState clears it together with displayListener whenever the state leaves
     * ON_SCREEN.
     */
    private MessageHolder activeMessageHolder;
    private SpotEventListener displayListener;
    /**
     * Starts as EMPTY, and start throws unless it is still EMPTY, so a controller can be started
     * once.
     */
    private SpotState state = SpotState.EMPTY;
    private SpotStateListener stateListener;
    /**
     * A no-argument Handler binds to the looper of the creating thread, so posted runnables run on
     * that thread.
     */
    private Handler handler = new Handler();
    /**
     * Show requests queued while isBusy() returns false; flushPending replays them and
     * dispatchPending fails them.
     */
    private Queue<PendingRequest> pendingRequests = new LinkedList<>();
    private Queue<PendingAdRequest> pendingAdRequests = new LinkedList<>();
    /**
     * When false, showSpot answers every non-AUTO request with onNoMessage only. It is inherited
     * from a copied controller or from PendingState.
     */
    private boolean allowDeferred = true;
    /**
     * Replaced on each loadInitialSpot; showSpot and prepareSpot take their tokens from it, and
     * stop cancels it and sets it to null.
     */
    private CancellationTokenSource cancellationSource;
    private Throttle throttle;
    /**
     * Latest prepared result; showPendingSpot takes it once and clears it.
     */
    private SpotResult pendingResult;

    /**
     * The SessionStats made here is provisional; start replaces it with a new one that carries the
     * api key.
     */
    public SessionController() {
        throttle = new Throttle(AppHolder.getApplication());
        sessionStats = new SessionStats();
        handler = new Handler();
    }

    /**
     * Only allowDeferred is carried over; queues, state, config and stats start fresh.
     */
    SessionController(SessionController copy) {
        this();
        allowDeferred = copy.allowDeferred;
    }

    /**
     * Requests made before any controller existed stay queued until a transition in setState
     * flushes or fails them. A null pendingState keeps the defaults, with allowDeferred true.
     */
    SessionController(PendingState pendingState) {
        this();
        if (pendingState != null) {
            pendingRequests.addAll(pendingState.getRequests());
            pendingAdRequests.addAll(pendingState.getAdRequests());
            allowDeferred = pendingState.isDeferred();
        }
    }

    /**
     * The listener is stored before the checks, so it stays set even when start throws. The secret
     * key is checked before the api key.
     */
    public void start(SessionConfig config, SpotStateListener listener) {
        stateListener = listener;

        if (getState() != SpotState.EMPTY) {
            throw new IllegalArgumentException("Session is already started");
        }

        if (TextUtils.isEmpty(config.getSecretKey())) {
            throw new IllegalArgumentException("You forgot to set secret key!");
        }
        if (TextUtils.isEmpty(config.getApiKey())) {
            throw new IllegalArgumentException("You forgot to set api key!");
        }

        settings = config;
        sessionStats = new SessionStats();
        sessionStats.setApiKey(settings.getApiKey());
        impressionTracker = new SpotStatsRecorder(this);
        reporter = new EventReporter(this);
        // EventReporter.enabled is static, so app start is sent once until restartSession clears
        // the flag.
        if (!EventReporter.enabled) {
            EventReporter.enabled = true;
            reporter.sendAppStart();
        }

        // Order matters: checkSession and sendSessionStart need the reporter made above, and
        // loadInitialSpot runs last so the session start is sent before any state change.
        sessionStats.setSessionController(this);
        logSessionInfo();
        checkSession();
        reporter.sendSessionStart();
        loadInitialSpot();
    }

    /**
     * Posting makes the replay run after setState returns, so the replayed showSpot and
     * prepareSpot calls see the new state. For example, after INITIALIZATION to NO_DATA each
     * replayed show reports a miss and gets onNoMessage.
     */
    private void flushPending() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (PendingRequest spotRequest : pendingRequests) {
                    showSpot(spotRequest.type, spotRequest.placementId, spotRequest.listener);
                }
                // Neither showSpot nor prepareSpot enqueues, so the loops never change the queue
                // they iterate.
                pendingRequests.clear();
                for (PendingAdRequest spotRequest : pendingAdRequests) {
                    prepareSpot(spotRequest.type, spotRequest.placementId, spotRequest.callback);
                }
                pendingAdRequests.clear();
            }
        });
    }

    /**
     * Answers every queued request without loading anything. Listeners get onShowingFailed, and async
     * callbacks get an empty result.
     */
    private void dispatchPending() {
        for (PendingRequest spotRequest : pendingRequests) {
            if (spotRequest.listener != null) {
                spotRequest.listener.onShowingFailed(spotRequest.type, spotRequest.placementId);
            }
        }
        pendingRequests.clear();
        for (PendingAdRequest spotRequest : pendingAdRequests) {
            // The empty result has the same shape prepareSpot uses when nothing fills the request.
            spotRequest.callback.dispatch(spotRequest.type, spotRequest.placementId,
                    SpotResult.create(spotRequest.type, spotRequest.placementId));
        }
        pendingAdRequests.clear();
    }

    /**
     * The download state is sent only while sessionStats reports not started.
     */
    private void checkSession() {
        if (!sessionStats.isStarted()) {
            reporter.sendDownloadState();
        }
    }

    /**
     * The fetch runs on the cached executor and the continuation on the UI thread, both tied to
     * the token. An auto config leads to AUTO_SPOT_PROCESSING and an auto showSpot, any other
     * config leads to DEACTIVATED, and a null result (version mismatch or nothing fetched) leads
     * to NO_DATA with a miss report.
     */
    private void loadInitialSpot() {
        SpotState old = getState();
        setState(SpotState.INITIALIZATION);

        // A fresh source per load; showSpot and prepareSpot read their tokens from this field
        // later.
        cancellationSource = new CancellationTokenSource();
        final CancellationToken token = cancellationSource.getToken();

        Task.call(new Callable<SpotMeta>() {
            @Override
            public SpotMeta call() throws Exception {
                String sdkVersion = Environment.getInstance().getValue();

                // A mismatch skips the fetch entirely and ends in NO_DATA.
                boolean sdkVersionMatch = Validator.matchesVersion(sdkVersion);
                if (sdkVersionMatch) {
                    ConfigRepository notifier = AppHolder.getNotifier();
                    SpotMeta config = notifier.fetchSpot(settings);
                    // The fetched config is saved before token.isCancellationRequested() is consulted, so it is stored
                    // even when the result is then dropped.
                    notifier.saveConfig(settings, config, sessionStats);

                    if (token.isCancellationRequested()) {
                        return null;
                    }

                    if (config == null) {
                        return null;
                    }

                    // Caching and preparation finish in the background, so the UI continuation
                    // receives a ready config.
                    SpotUtils.ensureCached(config.getCacheKeys());

                    SpotSelector.prepareConfig(config, settings.getApiKey());
                    return config;
                } else {
                    return null;
                }
            }
        }, AppHolder.getCachedExecutor(), token).continueWith(task -> {
            // A cancelled load changes no state, so a stopped session stays FINISHED.
            if (token.isCancellationRequested()) {
                return null;
            }

            currentSpot = task.getResult();

            if (currentSpot != null) {
                // Moving to AUTO_SPOT_PROCESSING first lets the auto showSpot pass its state
                // checks, while isBusy keeps queuing other requests until the auto spot resolves.
                if (currentSpot.isAutoSpot()) {
                    setState(SpotState.AUTO_SPOT_PROCESSING);
                    showSpot(SpotType.AUTO, null, null);
                } else {
                    // INITIALIZATION to DEACTIVATED flushes the queue; the replayed shows then get
                    // onNoMessage.
                    setState(SpotState.DEACTIVATED);
                }

                reporter.sendDeviceInfo();
            } else {
                // INITIALIZATION to NO_DATA also flushes, so the queued requests are answered
                // rather than kept.
                setState(SpotState.NO_DATA);
                reportFailure(null, SpotType.AUTO, false);
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR, token);
    }

    /**
     * Synchronized, so the state listener is also called while the lock is held. Setting the same
     * state again is a no-op, so there is no duplicate notification or flush. For example,
     * AUTO_SPOT_PROCESSING to ON_SCREEN flushes nothing, and the later ON_SCREEN to READY on close
     * flushes because the holder was an auto spot.
     */
    private synchronized void setState(SpotState state) {
        if (this.state == state) {
            return;
        }

        state.toString();

        SpotState old = this.state;
        this.state = state;
        // Must be computed before activeMessageHolder is cleared below. Otherwise leaving the screen
        // from an auto spot would never release the queued requests.
        final boolean resetAutoSpotState = old == SpotState.ON_SCREEN && activeMessageHolder != null
                && activeMessageHolder.getSpotHolder().getType() == SpotType.AUTO;

        if (this.state != SpotState.ON_SCREEN) {
            // forget the displayed message once it is no longer on screen
            activeMessageHolder = null;
            displayListener = null;
        }

        if (this.state != old) {
            notifyStateChanged(this.state, old);
        }

        if (resetAutoSpotState || (old == SpotState.AUTO_SPOT_PROCESSING && this.state == SpotState.READY)
                || (old == SpotState.INITIALIZATION && this.state == SpotState.DEACTIVATED)
                || (old == SpotState.INITIALIZATION && this.state == SpotState.NO_DATA)) {
            flushPending();
        } else if (this.state == SpotState.FINISHED) {
            dispatchPending();
        }
    }

    private void notifyStateChanged(SpotState state, SpotState oldState) {
        if (stateListener != null) {
            stateListener.onStateChanged(state, oldState);
        }
    }

    public MessageHolder getActiveMessageHolder() {
        return activeMessageHolder;
    }

    public SessionConfig getSettings() {
        return settings;
    }

    public SessionStats getSessionStats() {
        return sessionStats;
    }

    public SpotStatsRecorder getImpressionTracker() {
        return impressionTracker;
    }

    public SpotMeta getCurrentSpot() {
        return currentSpot;
    }

    public EventReporter getReporter() {
        return reporter;
    }

    /**
     * Synchronized to match setState, so callers on other threads read the latest state.
     */
    public synchronized SpotState getState() {
        return state;
    }

    /**
     * The listener is told before READY is set, because leaving ON_SCREEN clears
     * activeMessageHolder and displayListener.
     */
    public void onSpotClosed() {
        if (getState() == SpotState.ON_SCREEN) {
            if (displayListener != null) {
                SpotHolder spotHolder = activeMessageHolder.getSpotHolder();
                displayListener.onMessageClosed(spotHolder.getType(), spotHolder.getPlacement());
            }
            setState(SpotState.READY);
        }
    }

    /**
     * If another app activity comes to the front while a message is on screen, the message
     * activity is launched again. The nested flag is not set, and onDisplayed fires again.
     */
    void onActivityResumed() {
        Activity activity = SessionTracker.getInstance().getResumedActivity();

        if (getState() == SpotState.ON_SCREEN && activity != null && !(activity instanceof MessageActivity) && activeMessageHolder != null) {
            displayWithListener(activeMessageHolder, displayListener);
        }
    }

    private boolean displayWithListener(MessageHolder holder, SpotEventListener listener) {
        return displayInActivity(holder, false, listener);
    }

    /**
     * Public entry that keeps the current displayListener and marks the launch with the
     * nested-creative extra.
     */
    public boolean displaySpot(MessageHolder holder) {
        return displayInActivity(holder, true, displayListener);
    }

    /**
     * The holder, the listener and ON_SCREEN are recorded before the activity check, so showSpot
     * calls arriving meanwhile get onNoMessage, and a false return leaves them recorded.
     */
    private boolean displayInActivity(MessageHolder holder, boolean enableInteractions, SpotEventListener listener) {
        SpotHolder spotHolder = holder.getSpotHolder();
        Activity activity = SessionTracker.getInstance().getResumedActivity();
        activeMessageHolder = holder;
        displayListener = listener;
        setState(SpotState.ON_SCREEN);

        if (activity == null) {
            return false;
        }

        boolean isAdSpot = activeMessageHolder.getSpotHolder().getSpot().getType() == SpotType.AD;
        ActivityUtils.prepareActivity(activity);
        final Intent intent = new Intent(activity, MessageActivity.class);
        if (enableInteractions) {
            intent.putExtra("is_nested_creative", true);
        }
        activity.startActivity(intent);

        if (spotHolder.getSpot().getType() == SpotType.AD) {
            sessionStats.markAdShown();
        }

        // The shown flag lets each holder send this statistic once; re-displays from
        // onActivityResumed skip it.
        if (!activeMessageHolder.isShown()) {
            reporter.sendStatisticsExtra(spotHolder, holder.getMessageId(), "_db0ab7c959c027987ac120a6f8ddf73e");
            activeMessageHolder.setShown(true);
        }

        // The listener's onDisplayed is called on every successful start of the message activity,
        // re-displays included.
        if (listener != null) {
            listener.onDisplayed(spotHolder.getType(), spotHolder.getPlacement());
        }

        return true;
    }

    /**
     * Cancels cancellationSource, drops the state listener, closes an on-screen message and moves to
     * FINISHED.
     */
    public void stop() {
        // Cancelling first makes background tasks stop at their next token check and skips
        // continuations tied to the token.
        if (cancellationSource != null) {
            cancellationSource.cancel();
            cancellationSource = null;
        }

        // Cleared before setState(FINISHED), so the FINISHED change is never reported to the
        // listener.
        stateListener = null;

        if (state == SpotState.ON_SCREEN) {
            try {
                // close the message if it is in the foreground, otherwise notify the listener directly
                Activity resumedActivity = SessionTracker.getInstance().getCurrentActivity();
                if (resumedActivity != null && resumedActivity instanceof MessageActivity) {
                    ((MessageActivity) resumedActivity).closeMessage();
                } else if (activeMessageHolder != null && displayListener != null) {
                    SpotHolder spotHolder = activeMessageHolder.getSpotHolder();
                    displayListener.onShowingFailed(spotHolder.getType(), spotHolder.getPlacement());
                }
            } catch (Exception error) {
                // ignored
            } catch (Error error) {
                // ignored
            }
        }

        // FINISHED makes setState fail every request still queued.
        setState(SpotState.FINISHED);
        currentSpot = null;
        pendingResult = null;
    }

    /**
     * While isBusy() is false (setup, or an auto spot in progress or on screen) the request is
     * queued. Otherwise it is shown at once. For example, a call during INITIALIZATION waits until
     * DEACTIVATED, NO_DATA or READY flushes the queue.
     */
    public void loadSpot(final SpotType type, final String placementId,
                         final SpotEventListener listener) {
        final boolean isBusy = isBusy();
        if (!isBusy) {
            pendingRequests.add(new PendingRequest(type, placementId, listener));
        } else {
            showSpot(type, placementId, listener);
        }
    }

    /**
     * Same queuing rule as loadSpot, applied to prepare requests and their callbacks.
     */
    public void loadSpotAsync(final SpotType type, final String placementId, final CallbackHolder callback) {
        final boolean isBusy = isBusy();
        if (!isBusy) {
            pendingAdRequests.add(new PendingAdRequest(type, placementId, callback));
        } else {
            prepareSpot(type, placementId, callback);
        }
    }

    // false while new requests have to be queued
    private boolean isBusy() {
        // ON_SCREEN with a non-AUTO holder returns true, so the request goes straight to showSpot,
        // which answers it with onNoMessage.
        final SpotState state = getState();
        if (state == SpotState.EMPTY || state == SpotState.INITIALIZATION
                || state == SpotState.AUTO_SPOT_PROCESSING) {
            return false;
        }
        if (state == SpotState.ON_SCREEN && activeMessageHolder != null
                && activeMessageHolder.getSpotHolder().getType() == SpotType.AUTO) {
            return false;
        }
        return true;
    }

    /**
     * An AUTO miss during AUTO_SPOT_PROCESSING moves to READY, which makes setState flush the
     * queue; this is how a failed auto spot releases waiting requests.
     */
    private void notifyNoMessage(SpotEventListener listener, SpotType type, String placementId) {
        if (type == SpotType.AUTO && getState() == SpotState.AUTO_SPOT_PROCESSING) {
            setState(SpotState.READY);
        }

        if (listener != null) {
            listener.onNoMessage(type, placementId);
        }
    }

    private void reportFailure(String placementId, SpotType type, boolean noContent) {
        reporter.sendMissed(placementId, type, noContent);
    }

    /**
     * Each early exit still calls the listener's onNoMessage through deliverLater, so every call gets
     * exactly one onNoMessage. Only EMPTY, INITIALIZATION and NO_DATA also report a miss.
     */
    public void showSpot(final SpotType type, final String placementId,
                         final SpotEventListener listener) {
        final boolean isDebug = Debug.isEnabled();
        final long startTime = isDebug ? System.currentTimeMillis() : 0;

        final SpotState state = getState();
        // Order of checks: deferral, deactivation, a message on screen, ad block, throttle, then
        // finished. Only the setup and no-data states below also report a miss.
        if (!allowDeferred && type != SpotType.AUTO) {
            deliverLater(listener, type, placementId);
            return;
        }

        if (state == SpotState.DEACTIVATED) {
            deliverLater(listener, type, placementId);
            return;
        }

        if (state == SpotState.ON_SCREEN) {
            deliverLater(listener, type, placementId);
            return;
        }

        if (type == SpotType.AD && sessionStats.isAdBlocked()) {
            deliverLater(listener, type, placementId);
            return;
        }

        // The throttle is consulted for every type, AUTO included.
        if (!throttle.isAllowed()) {
            deliverLater(listener, type, placementId);
            return;
        }

        if (state == SpotState.FINISHED) {
            deliverLater(listener, type, placementId);
            return;
        }

        if (state == SpotState.EMPTY || state == SpotState.INITIALIZATION
                || state == SpotState.NO_DATA) {
            reportFailure(placementId, type, false);
            deliverLater(listener, type, placementId);
            return;
        }

        // cancellationSource is set in loadInitialSpot, and every state that gets past the checks above comes
        // after it. stop() nulls it but also sets FINISHED, which returns above.
        final CancellationToken token = cancellationSource.getToken();

        // Building happens on the single executor under the token. The token is checked between
        // the costly steps, so a stop ends the build at the next check.
        Task.call(new Callable<MessageHolder>() {
            @Override
            public MessageHolder call() throws Exception {
                // State and ad block are checked again because either may have changed since
                // showSpot returned.
                if (token.isCancellationRequested()
                        || getState() == SpotState.ON_SCREEN
                        || (type == SpotType.AD && sessionStats.isAdBlocked())) {
                    return null;
                }

                if (SpotSelector.shouldSkip(currentSpot, type, placementId)) {
                    return null;
                }

                Spot spot = SpotSelector.selectSpot(currentSpot, type, placementId);

                if (token.isCancellationRequested()) {
                    return null;
                }

                if (spot == null) {
                    Spot.describe(type, placementId);
                    return null;
                }

                // The holder keeps the caller's placement id and type, which listeners receive
                // later.
                SpotHolder spotHolder = new SpotHolder(placementId, type, spot);

                if (AppHolder.getConfig().isDebug() && Debug.isEnabled()) {
                    DebugLogger.log(spot.getId(), settings.getApiKey());
                }

                if (!spot.isValid()) {
                    spot.getName();
                    return null;
                }

                if (!SpotSelector.validateSpot(spot, SessionController.this)) {
                    spot.getName();
                    return null;
                }

                // The event is recorded before the config and message are built, so a spot that
                // fails after this point is still counted.
                impressionTracker.recordSpotEvent(spot.getPlacement(), type);

                if (token.isCancellationRequested()) {
                    return null;
                }

                // The true flag differs from prepareSpot's call; a null config is reported through
                // logFailure with configError set.
                MessageConfig config = ConfigBuilder.buildConfig(spot, SessionController.this, true);
                if (config == null) {
                    logFailure(placementId, type, true);
                    return null;
                }

                if (token.isCancellationRequested()) {
                    return null;
                }

                Message2 message = MessageBuilder.buildMessage(spot, config, SessionController.this);
                if (message == null || token.isCancellationRequested()) {
                    return null;
                }

                // The image is prefetched only as a check. A graphic message whose image cannot be
                // fetched is dropped, and the error is reported in prefetchImage.
                if (message.getMessageType() == MessageType.Graphic) {
                    int orientation = AppHolder.getApplication().getResources().getConfiguration().orientation;
                    MessageListener image = prefetchImage(spotHolder, (GraphicMessage) message, orientation);
                    if (image == null) {
                        return null;
                    }
                }

                MessageHolder holder = new MessageHolder();
                holder.setSpotHolder(spotHolder);
                holder.setConfig(config);
                holder.setMessage(message);
                return holder;
            }
        }, AppHolder.getSingleExecutor(), token).continueWith(task -> {
            // Every check is repeated on the UI thread, since state, ad block and foreground may
            // have changed during the build.
            if (task.getResult() == null || token.isCancellationRequested()) {
                notifyNoMessage(listener, type, placementId);
                return null;
            }

            if (!allowDeferred && type != SpotType.AUTO) {
                notifyNoMessage(listener, type, placementId);
                return null;
            }

            if (getState() == SpotState.ON_SCREEN) {
                notifyNoMessage(listener, type, placementId);
                return null;
            }

            if (getState() == SpotState.FINISHED) {
                notifyNoMessage(listener, type, placementId);
                return null;
            }

            if (type == SpotType.AD && sessionStats.isAdBlocked()) {
                notifyNoMessage(listener, type, placementId);
                return null;
            }

            MessageHolder holder = task.getResult();
            // A holder without a message id is treated as no message.
            if (holder.getMessageId() == null) {
                notifyNoMessage(listener, type, placementId);
                return null;
            }

            // Nothing is shown while the app is in the background; the caller only gets onNoMessage.
            if (!SessionTracker.getInstance().isInForeground()) {
                notifyNoMessage(listener, type, placementId);
                return null;
            }

            // after the spot is loaded, but before it is shown inform the caller about this:
            boolean creativeCanBeShown = listener == null || listener.onShow(type, placementId);
            // A veto from onShow or a failed display must not leave an auto spot stuck in
            // AUTO_SPOT_PROCESSING. Moving to READY releases the queue. In this path onNoMessage is
            // not called.
            if (!creativeCanBeShown || !displayWithListener(holder, listener)) {
                if (getState() == SpotState.AUTO_SPOT_PROCESSING) {
                    setState(SpotState.READY);
                }
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR, token).continueWith(task -> {
            // When task.isFaulted(), an auto spot still processing is moved to READY so queued
            // requests are not left waiting.
            if (task.isFaulted()) {
                if (getState() == SpotState.AUTO_SPOT_PROCESSING) {
                    setState(SpotState.READY);
                }
            }

            if (Debug.isEnabled()) {
                long delay = System.currentTimeMillis() - startTime;
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Posted so onNoMessage never runs inside the caller's own showSpot call.
     */
    private void deliverLater(final SpotEventListener listener, final SpotType type, final String
            placementId) {
        // Posting also defers the AUTO to READY transition in notifyNoMessage to the handler
        // thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyNoMessage(listener, type, placementId);
            }
        });
    }

    /**
     * The empty result is stored synchronously, so a showPendingSpot that runs before the post
     * finds it unfilled and returns.
     */
    private void reportResult(final SpotType type, final String placement,
                              final CallbackHolder callback) {
        final SpotResult stored = SpotResult.create(type, placement);
        pendingResult = stored;

        handler.post(new Runnable() {
            @Override
            public void run() {
                // The result created for this request is dispatched, even if showPendingSpot has
                // already taken it.
                SpotResult result = stored;
                callback.dispatch(type, placement, result);
            }
        });
    }

    /**
     * pendingResult is cleared first, so a result from an earlier call cannot be shown for this
     * request. Unlike showSpot, there are no checks for an on-screen message, the throttle or
     * allowDeferred.
     */
    public void prepareSpot(final SpotType type, final String placementId,
                            final CallbackHolder callback) {
        pendingResult = null;

        final boolean isDebug = Debug.isEnabled();
        final long startTime = isDebug ? System.currentTimeMillis() : 0;

        final SpotState state = getState();
        if (state == SpotState.DEACTIVATED) {
            reportResult(type, placementId, callback);
            return;
        }

        if (type == SpotType.AD && sessionStats.isAdBlocked()) {
            reportResult(type, placementId, callback);
            return;
        }

        if (state == SpotState.EMPTY || state == SpotState.INITIALIZATION
                || state == SpotState.NO_DATA) {
            reportResult(type, placementId, callback);
            return;
        }

        if (state == SpotState.FINISHED) {
            reportResult(type, placementId, callback);
            return;
        }

        final CancellationToken token = cancellationSource.getToken();

        // The callable gets no token, so the continuation always runs and checks the token itself.
        Task.call(new Callable<SpotResult>() {
            @Override
            public SpotResult call() throws Exception {
                if (token.isCancellationRequested()
                        || (type == SpotType.AD && sessionStats.isAdBlocked())) {
                    return null;
                }

                if (SpotSelector.shouldSkip(currentSpot, type, placementId)) {
                    return null;
                }

                Spot spot = SpotSelector.selectSpot(currentSpot, type, placementId);

                if (token.isCancellationRequested()) {
                    return null;
                }

                if (spot == null) {
                    Spot.describe(type, placementId);
                    return null;
                }

                if (AppHolder.getConfig().isDebug() && Debug.isEnabled()) {
                    DebugLogger.log(spot.getId(), settings.getApiKey());
                }

                if (!spot.isValid()) {
                    spot.getName();
                    return null;
                }

                if (!SpotSelector.validateSpot(spot, SessionController.this)) {
                    spot.getName();
                    return null;
                }

                if (token.isCancellationRequested()) {
                    return null;
                }

                // The false flag differs from showSpot's call; the config may be null, and
                // showPendingSpot then builds no message.
                return SpotResult.createFilled(type, placementId, spot,
                        ConfigBuilder.buildConfig(spot, SessionController.this, false));
            }
        }, AppHolder.getSingleExecutor()).continueWith(task -> {
            SpotResult result = task.getResult();
            // A null result, an ad block raised meanwhile, or token.isCancellationRequested() all turn into an empty
            // result, so the callback always receives one.
            if (result == null
                    || (type == SpotType.AD && sessionStats.isAdBlocked())
                    || token.isCancellationRequested()) {
                result = SpotResult.create(type, placementId);
            }
            // When several prepares overlap, the one that completes last is kept.
            pendingResult = result;

            if (callback != null) {
                callback.dispatch(type, placementId, result);
            }

            return null;
        }, Task.UI_THREAD_EXECUTOR).continueWith(task -> {
            if (Debug.isEnabled()) {
                long delay = System.currentTimeMillis() - startTime;
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * The stored result is taken and cleared before any check, so it can be used once; a null
     * spotInfo or an unfilled result is dropped silently. The event is recorded and the report
     * sent in the background, with a null message when there is no config.
     */
    public void showPendingSpot(final SpotInfo spotInfo) {
        final SpotResult pending = pendingResult;
        pendingResult = null;

        if (pending == null) {
            return;
        }

        if (spotInfo == null || !pending.isFilled()) {
            return;
        }

        Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Spot spot = pending.getSpot();
                MessageConfig config = pending.getSpotData();
                impressionTracker.recordSpotEvent(spot.getPlacement(), spot.getType());

                Message2 message = null;
                if (config != null) {
                    message = MessageBuilder.buildMessage(spot, pending.getSpotData(), SessionController.this);
                }

                reporter.sendAds(pending, spotInfo, message, true);
                return null;
            }
        }, AppHolder.getSingleExecutor());
    }

    /**
     * configError is true in the call shown, from showSpot when no config is built.
     */
    private void logFailure(String placementId, SpotType type, boolean configError) {
        reporter.sendEmpty(placementId, type, configError);
    }

    private void logSessionInfo() {
        boolean isDebug = Debug.isEnabled();
        if (isDebug) {
            // values are only read, nothing is printed
            sessionStats.getSessionId();
            settings.getApiKey();
        }
    }

    /**
     * Returns null after reporting when the prefetch throws, which makes showSpot drop the spot.
     */
    private MessageListener prefetchImage(SpotHolder holder, GraphicMessage message, int orientation) {
        try {
            return SpotImageLoader.prefetch(message, orientation);
        } catch (Exception e) {
            reporter.sendStatisticsFromMap(holder, message, "_6a89b49370502a383da08acc248340e3");
        }
        return null;
    }

    /**
     * Requests made while no controller exists; SessionManager fills the lists and the constructor
     * copies them into a new controller's queues. deferred stays true because nothing here changes
     * it.
     */
    public static class PendingState {
        private List<PendingRequest> requests = new LinkedList<>();
        private List<PendingAdRequest> adRequests = new LinkedList<>();
        private boolean deferred = true;

        public List<PendingRequest> getRequests() {
            return requests;
        }

        public List<PendingAdRequest> getAdRequests() {
            return adRequests;
        }

        public boolean isDeferred() {
            return deferred;
        }
    }

    /**
     * A queued show request; null listeners are allowed and skipped by dispatchPending.
     */
    public static class PendingRequest {
        public SpotType type;
        public String placementId;
        public com.brivirel.am3.SpotEventListener listener;

        public PendingRequest(SpotType type, String placementId,
                              SpotEventListener listener) {
            this.type = type;
            this.placementId = placementId;
            this.listener = listener;
        }
    }

    /**
     * A queued prepare request, answered through its callback when flushed or failed.
     */
    public static class PendingAdRequest {
        public SpotType type;
        public String placementId;
        public CallbackHolder callback;

        public PendingAdRequest(SpotType type, String placementId, CallbackHolder callback) {
            this.type = type;
            this.placementId = placementId;
            this.callback = callback;
        }
    }
}
