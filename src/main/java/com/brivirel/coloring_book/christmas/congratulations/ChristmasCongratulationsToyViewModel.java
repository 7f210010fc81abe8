package com.brivirel.coloring_book.christmas.congratulations;

import androidx.lifecycle.MutableLiveData;

import com.brivirel.coloring_book.christmas.base.BaseChristmasViewModel;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.data.repository.christmas.ChristmasRepository;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;

/**
 * Adds the prize count alongside the page count inherited from the base.
 */
public final class ChristmasCongratulationsToyViewModel extends BaseChristmasViewModel {

    /**
     * Own reference, because the base class keeps its repository private.
     */
    private final ChristmasRepository christmasRepository2;
    /**
     * Holds the prize count, not pages. It is separate from the base's page LiveData.
     */
    private final MutableLiveData<Long> pageCount;

    public ChristmasCongratulationsToyViewModel(AppPreferences prefsRepository, NetworkConnectivity connectivity, ChristmasRepository christmasRepository) {
        super(prefsRepository, connectivity, christmasRepository);
        this.christmasRepository2 = christmasRepository;
        this.pageCount = new MutableLiveData<>();
    }

    public final MutableLiveData<Long> getPrizeCount() {
        return pageCount;
    }

    @Override
    protected void start() {
        super.start();

        getCompositeDisposable().add(christmasRepository2.observePrizeCount()
                .subscribe(pageCount -> getPrizeCount().postValue(pageCount), ErrorLogger.instance)

        );
    }
}
