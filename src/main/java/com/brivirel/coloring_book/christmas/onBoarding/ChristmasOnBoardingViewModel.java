/*
 * Exposes whether Christmas has started, read from a stored preference, next to the inherited page
 * count. start runs the base subscription and then subscribes to the preference's observable,
 * posting each value to christmasStarted. markChristmasStarted changes the preference to true and
 * fires the analytics event only when the stored value is still false.
 */
package com.brivirel.coloring_book.christmas.onBoarding;

import androidx.lifecycle.MutableLiveData;

import com.brivirel.coloring_book.analytics.AppEvents;
import com.brivirel.coloring_book.christmas.base.BaseChristmasViewModel;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.data.repository.christmas.ChristmasRepository;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;

public final class ChristmasOnBoardingViewModel extends BaseChristmasViewModel {
    private final MutableLiveData<Boolean> christmasStarted = new MutableLiveData();

    public ChristmasOnBoardingViewModel(AppPreferences prefsRepository, NetworkConnectivity connectivity, ChristmasRepository christmasRepository) {
        super(prefsRepository, connectivity, christmasRepository);
    }

    public final MutableLiveData<Boolean> getChristmasStarted() {
        return this.christmasStarted;
    }

    public final void markChristmasStarted() {
        // The stored value is cast to Boolean and unboxed. When it is already true, nothing is
        // written and no second event is sent.
        if(!((Boolean)this.prefsRepository.getChristmasStartedPreference().get()).booleanValue()) {
            AppEvents.onChristmasStarted();
            AppPreferences repository = this.prefsRepository;
            // Only this branch writes the preference, and it writes true.
            repository.getChristmasStartedPreference().set(Boolean.valueOf(true));
        }

    }

    @Override
    protected void start() {
        super.start();
        // Runs after the base subscription, so both go into the same composite disposable;
        // postValue accepts emissions from any thread.
        getCompositeDisposable().add(prefsRepository.getChristmasStartedPreference().asObservable()
                .subscribe(isChristmasStarted -> getChristmasStarted().postValue(isChristmasStarted), ErrorLogger.instance)
        );
    }
}
