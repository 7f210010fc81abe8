/*
 * Exposes the lifetime-purchase screen's state to the UI as LiveData built from preference
 * observables in PrefsRepository. Each stream is created on first request and cached in a field,
 * so later calls return the same LiveData. observeButtonState pairs the limited-offer active flag
 * with offer availability, and observePrice pairs the stored price with its currency. The price
 * label is delegated to a PriceFormatter built once in the constructor, and markShown records that
 * the screen was displayed.
 */
package com.brivirel.coloring_book.ui.lifetime;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.LiveDataReactiveStreams;
import android.content.res.Resources;
import androidx.annotation.NonNull;
import android.util.Pair;

import com.brivirel.coloring_book.device.network.Connectivity;
import com.brivirel.coloring_book.limited_offer.LtoBehavior;
import com.brivirel.coloring_book.segmentation.SegmentManager;
import com.brivirel.coloring_book.ui.common.BasePremiumViewModel;
import com.brivirel.coloring_book.utils.CoinsStore;
import com.brivirel.coloring_book.utils.PriceFormatter;
import com.brivirel.coloring_book.utils.livedata.LiveDataCombiner;
import com.brivirel.coloring_book.utils.prefs.PrefsRepository;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;

public class LifetimeInappViewModel extends BasePremiumViewModel {

    private LiveData<Boolean> offerAvailable;

    private LiveData<Pair<Double, String>> priceInfo;

    private LiveData<Boolean> ltoActive;

    private PriceFormatter resourceHelper;

    public LifetimeInappViewModel(
            @NonNull PrefsRepository prefsRepository,
            @NonNull Connectivity connectivity,
            @NonNull Resources resources
            ) {
        super(prefsRepository, connectivity);
        // The formatter gets its own CoinsStore wrapping the same preferences, so price text is
        // derived from the same stored values this view model reads.
        resourceHelper = new PriceFormatter(resources, new CoinsStore(prefsRepository), prefsRepository);
    }

    @NonNull
    private LiveData<Boolean> observeOfferAvailable() {
        if (offerAvailable == null) {
            // Built only on the first call; a later call reuses this LiveData instead of opening
            // another subscription to the preference.
            offerAvailable = LiveDataReactiveStreams.fromPublisher(prefsRepository.ltoBehavior()
                    .asObservable()
                    .map(behavior -> behavior != LtoBehavior.None)
                    .toFlowable(BackpressureStrategy.LATEST));
        }
        return offerAvailable;
    }

    @NonNull
    private LiveData<Boolean> observeLtoActive() {
        if (ltoActive == null) {
            ltoActive = LiveDataReactiveStreams.fromPublisher(prefsRepository.ltoActive().asObservable().toFlowable(BackpressureStrategy.LATEST));
        }

        return ltoActive;
    }

    public String logImpression() {
        // Only reads and returns the stored lifetime product id; nothing is recorded here.
        return prefsRepository.lifetimeProductId().get();
    }

    public String getSegment() {
        return SegmentManager.INSTANCE.getSegment();
    }

    @NonNull
    public String getPriceLabel() {
        return resourceHelper.getFormattedPrice();
    }

    public LiveData<kotlin.Pair<Boolean, Boolean>> observeButtonState() {
        // Creates a new combined LiveData on each call, but both sources are the cached ones;
        // first is the LTO-active flag and second is offer availability.
        return LiveDataCombiner.combine(
                observeLtoActive(),
                observeOfferAvailable(),
                kotlin.Pair::new
        );
    }

    public LiveData<Pair<Double, String>> observePrice() {
        if (priceInfo == null) {
            // combineLatest waits until both price and currency have emitted, then emits again
            // whenever either changes, pairing the new value with the other's latest.
            priceInfo = LiveDataReactiveStreams.fromPublisher(Observable
                .combineLatest(
                        prefsRepository.lifetimePrice().asObservable(),
                        prefsRepository.lifetimePriceCurrency().asObservable(),
                        Pair::new

                )
                .toFlowable(BackpressureStrategy.LATEST));
        }
        return priceInfo;
    }

    public void markShown() {
        prefsRepository.lifetimeInappShown().set(true);
    }
}
