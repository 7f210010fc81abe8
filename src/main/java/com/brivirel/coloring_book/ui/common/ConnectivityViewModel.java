/*
 * Base view model that turns connectivity changes into a connectivity message and can schedule a
 * data sync when the device language has changed. start() subscribes to the connectivity stream
 * and routes each value through postConnectivityMessage into the message LiveData. stop() clears
 * what start() added, so the two calls are expected in pairs from the owning screen's lifecycle.
 */
package com.brivirel.coloring_book.ui.common;

import androidx.lifecycle.LiveData;

import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.job.ConditionalUtilityJob;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;

import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Base view model that tracks connectivity changes and exposes them as a connectivity message.
 */
public class ConnectivityViewModel extends AdsAwareViewModel {

    private final SingleLiveEvent<Boolean> connectivityMessage = new SingleLiveEvent<>();
    protected final AppPreferences prefsRepository;
    protected NetworkConnectivity connectivity;

    public ConnectivityViewModel(AppPreferences prefsRepository, NetworkConnectivity connectivity) {
        this.prefsRepository = prefsRepository;
        this.connectivity = connectivity;
    }

    public LiveData<Boolean> connectivityMessage() {
        return connectivityMessage;
    }

    /**
     * Connected sets false at once; disconnected posts true only when the current value is not
     * already true, so repeated offline events do not post it again.
     */
    private void postConnectivityMessage(boolean connected) {
        if (connected) {
            connectivityMessage.setValue(false);
        } else {
            Boolean needShow = connectivityMessage.getValue();
            if (needShow == null || !needShow) {
                connectivityMessage.postValue(true);
            }
        }
    }

    protected void start() {
        getCompositeDisposable().add(connectivity.connectivityChanges()
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Boolean>) this::postConnectivityMessage));
    }

    protected void stop() {
        getCompositeDisposable().clear();
    }

    /**
     * A null stored code never matches, so it schedules the job; "en" against a stored "EN"
     * matches case-insensitively and schedules nothing.
     */
    void syncDataIfAllowed(String currentLanguage) {
        String lastLanguageCode = prefsRepository.getLastLanguageCode().get();
        if (!currentLanguage.equalsIgnoreCase(lastLanguageCode)) {
            ConditionalUtilityJob.scheduleIfNeeded(true);
        }
    }
}
