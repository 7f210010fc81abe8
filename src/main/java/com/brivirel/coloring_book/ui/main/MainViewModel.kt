/*
 * Holds main-screen state: the selected tab, one-shot events for reload, visibility toggle, signal
 * and connection, and streams for the limited-time offer. Connectivity is watched from
 * construction. The offer LiveData are built on first read of their getters and cached, so every
 * caller shares one instance. start selects the gallery tab, and handleIntent may then switch to
 * the tab named in an intent extra.
 */
package com.brivirel.coloring_book.ui.main

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams
import androidx.lifecycle.MutableLiveData
import com.brivirel.coloring_book.k.network.NetworkConnectivity
import com.brivirel.coloring_book.limited_offer.LimitedOfferManager
import com.brivirel.coloring_book.limited_offer.LtoBehavior
import com.brivirel.coloring_book.ui.common.ConnectivityViewModel
import com.brivirel.coloring_book.ui.common.SingleLiveEvent
import com.brivirel.coloring_book.utils.livedata.combineLatest
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import io.reactivex.BackpressureStrategy
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class MainViewModel(prefsRepository: AppPreferences, connectivity: NetworkConnectivity) :
    ConnectivityViewModel(prefsRepository, connectivity) {
    /**
     * Set once and never cleared in this class, so only the first connected report after
     * construction triggers notifyConnected. For example, the sequence true, false, true notifies
     * once.
     */
    private var online = false
    private var offerAvailableSource: LiveData<Boolean>? = null
    private var ltoCounterSource: LiveData<Int>? = null
    private val reloadEvent = SingleLiveEvent<Void>()
    private val tabSelection = MutableLiveData<MainTab>()
    private val toggleState = SingleLiveEvent<Boolean>()
    private val signalEvent = SingleLiveEvent<Void>()
    private val connectedEvent = SingleLiveEvent<Boolean>()

    init {
        this.connectivity = connectivity
        // Added to viewModelDisposable so this subscription is held with the base class's other
        // subscriptions.
        viewModelDisposable.add(connectivity.connectivityChanges()
            .subscribeOn(Schedulers.io())
            .subscribe({ hasConnectivity ->
                if (hasConnectivity && !online) {
                    online = true
                    notifyConnected()
                }
            }, MainViewModelErrorHandler))
    }

    val connected: LiveData<Boolean>
        get() = connectedEvent

    val offerAvailable: LiveData<Boolean>
        get() {
            if (offerAvailableSource == null) {
                // The LiveData built by fromPublisher subscribes to the flowable while it has
                // active observers.
                val active = LiveDataReactiveStreams.fromPublisher(
                    LimitedOfferManager.getInstance().observeActive()
                        .toFlowable(BackpressureStrategy.LATEST)
                )
                val enabled = LiveDataReactiveStreams.fromPublisher(
                    prefsRepository.ltoBehavior
                        .asObservable()
                        .map(LtoNotNoneMapper)
                        .toFlowable(BackpressureStrategy.LATEST)
                )
                // True only when an offer is active and the LTO behavior is anything other than
                // None. For example, active true with behavior None gives false.
                offerAvailableSource = combineLatest(active, enabled, IsActiveAndEnabled)
            }
            return offerAvailableSource as LiveData<Boolean>
        }

    val ltoCounter: LiveData<Int>
        get() {
            if (ltoCounterSource == null) {
                ltoCounterSource = LiveDataReactiveStreams.fromPublisher(
                    LimitedOfferManager.getInstance().observeCounts()
                        .toFlowable(BackpressureStrategy.LATEST)
                )
            }
            return ltoCounterSource as LiveData<Int>
        }

    val reloadRequests: LiveData<Void>
        get() = reloadEvent

    val selectedTab: LiveData<MainTab>
        get() = tabSelection

    fun reload() {
        // Void carries no payload, so null is posted. postValue lets callers use any thread.
        reloadEvent.postValue(null)
    }

    /**
     * Posts true when the user is not premium and false when they are. The value is read when this
     * is called.
     */
    fun toggleVisibility() = toggleState.postValue(!prefsRepository.isPremium.get())

    val visibilityToggled: LiveData<Boolean>
        get() = toggleState

    val signal: LiveData<Void>
        get() = signalEvent

    override fun start() {
        super.start()
        // Each call resets the tab to GALLERY, so a tab chosen by handleIntent before start is
        // overwritten. Call handleIntent afterwards for the intent to take effect.
        tabSelection.setValue(MainTab.GALLERY)
    }

    fun handleIntent(intent: Intent?) {
        if (intent == null) {
            return
        }
        // The safe cast turns a missing extra, or one of another type, into null, which leaves the
        // current selection unchanged.
        val page = intent.getSerializableExtra("EXTRA_PAGE") as? MainTab
        if (page != null) {
            tabSelection.setValue(page)
        }
    }

    private object MainViewModelErrorHandler :
        Consumer<Throwable> {
        override fun accept(t: Throwable?) = Timber.e(t)
    }

    private object IsActiveAndEnabled : (Boolean, Boolean) -> Boolean {
        override fun invoke(isActive: Boolean, isEnable: Boolean) = isActive && isEnable
    }

    private object LtoNotNoneMapper : Function<LtoBehavior, Boolean> {
        /**
         * Identity check against the None instance. Every other behavior maps to true.
         */
        override fun apply(behavior: LtoBehavior) = behavior !== LtoBehavior.None
    }

    /**
     * Uses postValue rather than setValue, because it is reached from the connectivity
     * subscription, which is subscribed on Schedulers.io().
     */
    fun notifyConnected() = connectedEvent.postValue(true)

    companion object
}
