/*
 * Holds the page count shared by the Christmas screens. When start runs, it subscribes to the
 * repository's page-count stream and posts each value to a LiveData that activities observe. The
 * subscription is added to the composite disposable that the base session view model provides, and
 * stream errors are only logged.
 */
package com.brivirel.coloring_book.christmas.base;

import androidx.lifecycle.MutableLiveData;

import com.brivirel.coloring_book.data.repository.christmas.ChristmasRepository;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.ui.common.BaseSessionViewModel;

public abstract class BaseChristmasViewModel extends BaseSessionViewModel {
    private final ChristmasRepository christmasRepository;
    
    private final MutableLiveData<Long> pageCount = new MutableLiveData<>();

    public BaseChristmasViewModel(AppPreferences prefsRepository, NetworkConnectivity connectivity, ChristmasRepository christmasRepository) {
        super(prefsRepository, connectivity);
        this.christmasRepository = christmasRepository;
    }

    public final MutableLiveData<Long> getPageCount() {
        return pageCount;
    }

    @Override
    protected void start() {
        super.start();

        // postValue lets the stream emit on any thread, and observers get the value on the main
        // thread; errors go to ErrorLogger rather than crashing the subscription.
        getCompositeDisposable().add(christmasRepository.observePageCount()
                .subscribe(pageCount -> getPageCount().postValue(pageCount), ErrorLogger.instance)
        );
    }
}
