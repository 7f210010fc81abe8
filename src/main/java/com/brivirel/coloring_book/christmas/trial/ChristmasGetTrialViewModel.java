/*
 * Supplies the Christmas trial screen with two counts read from ChristmasRepository: claimed toys,
 * passed through unchanged, and remaining premium pictures, computed as 5 minus the repository
 * count. start subscribes to both Rx streams and adds the subscriptions to the inherited composite
 * disposable; errors are only logged.
 */
package com.brivirel.coloring_book.christmas.trial;

import androidx.lifecycle.MutableLiveData;

import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.data.repository.christmas.ChristmasRepository;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.coloring_book.ui.common.BasePremiumViewModel;

import io.reactivex.functions.Consumer;

public final class ChristmasGetTrialViewModel extends BasePremiumViewModel {
    private final ChristmasRepository christmasRepository;
    private final MutableLiveData<Long> claimedToys;
    private final MutableLiveData<Long> remainingPics;

    public ChristmasGetTrialViewModel(AppPreferences prefsRepository, NetworkConnectivity connectivity, ChristmasRepository christmasRepository) {
        super(prefsRepository, connectivity);
        this.christmasRepository = christmasRepository;
        this.remainingPics = new MutableLiveData<>();
        this.claimedToys = new MutableLiveData<>();
    }

    public final MutableLiveData<Long> getRemainingPics() {
        return this.remainingPics;
    }

    public final MutableLiveData<Long> getClaimedToys() {
        return this.claimedToys;
    }

    @Override
    protected void start() {
        super.start();
        // Each subscription pairs an updater with its own shared logger, so a stream error is
        // logged and that stream then stops updating.
        getCompositeDisposable().add(this.christmasRepository.getPremiumPicturesCount().subscribe(new RemainingPicsUpdater(), CountErrorLogger.INSTANCE));
        getCompositeDisposable().add(this.christmasRepository.getClaimedToysCount().subscribe(new ClaimedToysUpdater(), ClaimErrorLogger.INSTANCE));
    }

    /**
     * postValue may be called from any thread; observers get the value on the main thread, and
     * only the latest of rapid posts is delivered.
     */
    final class ClaimedToysUpdater implements Consumer<Long> {

        @Override
        public void accept(Long l) {
            getClaimedToys().postValue(l);
        }
    }

    /**
     * A repository count of 2 is posted as 3 remaining.
     */
    final class RemainingPicsUpdater implements Consumer<Long> {

        @Override
        public void accept(Long count) {
            // Five premium pictures are counted against
            getRemainingPics().postValue(Long.valueOf(5L - count.longValue()));
        }
    }
}
