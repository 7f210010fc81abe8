/*
 * Adds a prize count to the page count inherited from BaseChristmasViewModel. start first runs the
 * base subscription, then subscribes to the repository's prize-count stream and posts each value
 * to prizeCount, logging any errors. Both subscriptions go into the same composite disposable.
 */
package com.brivirel.coloring_book.christmas.congratulations;

import androidx.lifecycle.MutableLiveData;

import com.brivirel.coloring_book.christmas.base.BaseChristmasViewModel;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.data.repository.christmas.ChristmasRepository;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;

public final class ChristmasCongratulationsToyViewModel extends BaseChristmasViewModel {

    /**
     * The repository is stored here as well because the base class keeps its own reference
     * private.
     */
    private final ChristmasRepository christmasRepository;
    private final MutableLiveData<Long> prizeCount;

    public ChristmasCongratulationsToyViewModel(AppPreferences prefsRepository, NetworkConnectivity connectivity, ChristmasRepository christmasRepository) {
        super(prefsRepository, connectivity, christmasRepository);
        this.christmasRepository = christmasRepository;
        this.prizeCount = new MutableLiveData<>();
    }

    public final MutableLiveData<Long> getPrizeCount() {
        return prizeCount;
    }

    @Override
    protected void start() {
        super.start();

        // The base subscription runs first through super.start. postValue accepts emissions from
        // any thread, and an observer may see only the latest of values posted in quick
        // succession.
        getCompositeDisposable().add(christmasRepository.observePrizeCount()
                .subscribe(prizeCount -> getPrizeCount().postValue(prizeCount), ErrorLogger.instance)

        );
    }
}
