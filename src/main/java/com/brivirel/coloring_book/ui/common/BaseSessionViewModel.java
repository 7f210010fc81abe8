/*
 * Base for view models that react to network changes. start turns each connection state into
 * connectivityMessage: true asks to show the no-connection message and false hides it. stop clears
 * the subscriptions. Subclasses use the protected preferences and connectivity for their own
 * checks.
 */
package com.brivirel.coloring_book.ui.common;

import androidx.lifecycle.LiveData;
import androidx.annotation.NonNull;

import com.brivirel.coloring_book.job.ConditionalUtilityJob;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * View model that checks Internet connection
 */
public class BaseSessionViewModel extends AdsAwareViewModel {

    protected final AppPreferences prefsRepository;
    protected NetworkConnectivity connectivity;

    private final SingleLiveEvent<Boolean> connectivityMessage = new SingleLiveEvent<>();

    public BaseSessionViewModel(@NonNull AppPreferences prefsRepository,
                                @NonNull NetworkConnectivity connectivity) {
        this.prefsRepository = prefsRepository;
        this.connectivity = connectivity;
    }

    /**
     * Repeated offline signals post true only while the current value is not already true, so
     * observers are not re-notified for each signal. setValue requires the main thread, and start
     * subscribes on the main thread.
     */
    private void postConnectivityMessage(boolean hasConnection) {
        if (hasConnection) {
            connectivityMessage.setValue(false);
        } else {
            Boolean haveMessage = connectivityMessage.getValue();
            if (haveMessage == null || !haveMessage) {
                connectivityMessage.postValue(true);
            }
        }
    }

    public LiveData<Boolean> connectivityMessage() {
        return connectivityMessage;
    }

    @Override
    protected void start() {
        // Subscribe for connectivity callback.
        getCompositeDisposable().add(connectivity.observeConnection().toObservable()
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(this::postConnectivityMessage));
    }

    @Override
    protected void stop() {
        // clear disposes the current subscriptions but keeps the container usable, so start can
        // subscribe again.
        getCompositeDisposable().clear();
    }

    /**
     * Schedules the job when the source differs, ignoring case, from the stored language code. A
     * null stored code always counts as different.
     */
    void syncDataIfAllowed(@NonNull String source) {
        String lastSource = prefsRepository.getLastLanguageCode().get();
        if (!source.equalsIgnoreCase(lastSource)) {
            ConditionalUtilityJob.scheduleIfNeeded(true);
        }
    }
}
