/*
 * Backs the main screen by exposing, as LiveData, the current page, a coins label, the
 * limited-offer count and visibility, and single events for the shop, infinity and navigation.
 * start() sets the gallery page, subscribes the coins label and only then asks the coins bank to
 * load, so the subscription is in place before loading runs. handleIntent can later replace the
 * page from an intent extra. The two limited-offer streams are built lazily from the
 * LimitedOfferManager singleton and preference streams on first request, then cached so every
 * caller shares one LiveData.
 */
package com.brivirel.coloring_book.ui.main;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.LiveDataReactiveStreams;
import androidx.lifecycle.MutableLiveData;
import android.content.Intent;
import android.content.res.Resources;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivirel.coloring_book.analytics.event.AnalyticsEvent;
import com.brivirel.coloring_book.analytics.Analytics;
import com.brivirel.coloring_book.coins.bank.CoinsBank;
import com.brivirel.coloring_book.network.connection.Connectivity;
import com.brivirel.coloring_book.data.repository.user.UserRepository;
import com.brivirel.coloring_book.limited_offer.LimitedOfferManager;
import com.brivirel.coloring_book.limited_offer.LtoBehavior;
import com.brivirel.coloring_book.ui.common.BaseSessionViewModel;
import com.brivirel.coloring_book.ui.common.SingleLiveEvent;
import com.brivirel.coloring_book.utils.livedata.LiveDataCombiner;
import com.brivirel.coloring_book.utils.prefs.PrefsRepository;
import com.brivirel.mandala.coloring.book.R;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;

/**
 * View model for the main screen.
 * Processes intents and provides the coins counter.
 */
public class MainViewModel extends BaseSessionViewModel {

    /**
     * Fired with no payload by openShop, so only the occurrence is delivered.
     */
    private final SingleLiveEvent<Void> shopEvent = new SingleLiveEvent<>();
    private final MutableLiveData<MainPage> page = new MutableLiveData<>();
    private final SingleLiveEvent<Boolean> infinity = new SingleLiveEvent<>();
    /**
     * Fed by postValue from the combined Rx stream in subscribeCoinsState, which lets emissions
     * arrive from any thread.
     */
    private final SingleLiveEvent<String> coinsText = new SingleLiveEvent<>();
    private final SingleLiveEvent<Void> navigationEvent = new SingleLiveEvent<>();
    private final CoinsBank coinsBank;
    private final Resources resources;
    private final UserRepository userRepository;
    /**
     * Null until the matching getter first runs, then reused for every later call.
     */
    private LiveData<Integer> ltoCount;
    private LiveData<Boolean> ltoVisible;

    MainViewModel(@NonNull PrefsRepository prefsRepository,
                  @NonNull Connectivity connectivity,
                  @NonNull CoinsBank coinsBank,
                  @NonNull Resources resources,
                  @NonNull UserRepository userRepository) {
        super(prefsRepository, connectivity);
        this.coinsBank = coinsBank;
        this.resources = resources;
        this.userRepository = userRepository;
        this.connectivity = connectivity;
    }

    @NonNull
    LiveData<Boolean> isLtoVisible() {
        // Built once, so repeated calls return the same combined LiveData instead of opening new
        // reactive subscriptions.
        if (ltoVisible == null) {
            // LiveDataReactiveStreams needs a Publisher, hence toFlowable, and LATEST keeps only
            // the newest flag when the consumer lags.
            LiveData<Boolean> ltoIsActive = LiveDataReactiveStreams.fromPublisher(LimitedOfferManager.getInstance().observeActive().toFlowable(BackpressureStrategy.LATEST));
            // Enabled means any behavior other than LtoBehavior.None.
            LiveData<Boolean> ltoEnabled = LiveDataReactiveStreams.fromPublisher(prefsRepository.ltoBehavior().a().map(ltoBehavior -> ltoBehavior != LtoBehavior.None).toFlowable(BackpressureStrategy.LATEST));
            // Visible only when both are true, e.g. active true with enabled false gives false.
            ltoVisible = LiveDataCombiner.combine(ltoIsActive, ltoEnabled, (active, enabled) -> active && enabled);
        }
        return ltoVisible;
    }

    @Override
    protected void start() {
        super.start();
        // Resets to GALLERY on every start, and a later handleIntent with a page extra overrides
        // it.
        page.setValue(MainPage.GALLERY);
        loadData();
    }

    private void loadData() {
        // Subscribing first means the combined stream is already listening when load runs.
        subscribeCoinsState();
        coinsBank.load();
    }

    void handleIntent(@Nullable Intent intent) {
        // A null intent leaves the current page as it is.
        if (intent == null)
            return;
        // A missing extra yields null, which keeps the current page, and an extra of another type
        // makes the cast throw ClassCastException.
        MainPage page = (MainPage) intent.getSerializableExtra("EXTRA_PAGE");
        if (page != null) {
            this.page.setValue(page);
        }
    }

    @NonNull
    LiveData<MainPage> getPage() {
        return page;
    }

    @NonNull
    LiveData<Integer> getLtoCount() {
        // Same lazy caching as isLtoVisible, using LATEST so only the newest count is kept under
        // backpressure.
        if (ltoCount == null) {
            ltoCount = LiveDataReactiveStreams.fromPublisher(LimitedOfferManager.getInstance().observeCount().toFlowable(BackpressureStrategy.LATEST));
        }
        return ltoCount;
    }

    @NonNull
    LiveData<String> getCoins() {
        return coinsText;
    }

    private void subscribeCoinsState() {

        Observable<Boolean> observableBuyCoins = prefsRepository.buyCoins().a();
        Observable<Boolean> infinityEnabled = prefsRepository.infinityEnabled().a();
        // Coins are shown as infinite when either preference is set
        Observable<Boolean> infinityState = Observable.combineLatest(observableBuyCoins, infinityEnabled, (first, second) -> first || second);

        // The balance is rendered as decimal text, e.g. 120 becomes "120".
        Observable<String> coinsSource = coinsBank.observeCoins().map(coins -> String.valueOf(coins));

        Observable<Boolean> premiumState = userRepository.observePremium().i();

        Observable<Boolean> connectivitySource = connectivity.observeConnection().i();

        // combineLatest emits only after all four sources have emitted once, then again on any
        // change. The subscription is kept in the composite from getCompositeDisposable(). An
        // error is printed and ends the stream, after which no further labels are posted.
        getCompositeDisposable().b(Observable.combineLatest(coinsSource, infinityState, premiumState, connectivitySource, this::formatCoins).subscribe(coinsText::postValue, Throwable::printStackTrace));
    }

    /**
     * Picks the label from the merged infinity flag, e.g. ("35", true, …) gives the coins_infinity
     * string and ("35", false, …) gives "35".
     */
    public String formatCoins(String coins, Boolean buyCoinsState, Boolean premiumState, Boolean connected) throws Exception {
        return buyCoinsState ? resources.getString(R.string.coins_infinity) : coins;
    }

    @NonNull
    public LiveData<Void> getShopEvent() {
        return shopEvent;
    }

    public void openShop() {
        // postValue lets this be called from any thread.
        shopEvent.postValue(null);
    }

    void onInstallReferrer() {
        // Sends a Deposit / Install Referrer analytics event, then stores in preferences that the
        // referrer was tracked.
        Analytics.INSTANCE.track(new AnalyticsEvent("Deposit", "Install Referrer", null));

        prefsRepository.installReferrerTracked().set(true);
    }

    void updateInfinity() {
        // Posts the inverse of the stored infinityEnabled flag, e.g. stored true gives an infinity
        // event of false.
        boolean buyCoins = prefsRepository.infinityEnabled().get();
        infinity.postValue(!buyCoins);
    }

    @NonNull
    LiveData<Boolean> getInfinity() {
        return infinity;
    }

    @NonNull
    public LiveData<Void> getNavigationEvent() {
        return navigationEvent;
    }
}
