package com.brivirel.coloring_book.ui.common;

import androidx.lifecycle.LiveData;
import androidx.annotation.NonNull;

import com.brivirel.coloring_book.network.connectivity.Connectivity;
import com.brivirel.coloring_book.sync.SyncManager;
import com.brivirel.coloring_book.utils.prefs.PrefsRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * View model that checks Internet connection
 */
public class BaseSessionViewModel extends BaseViewModel {

    protected final PrefsRepository prefsRepository;
    protected Connectivity connectivity;

    private final SingleLiveEvent<Boolean> connectivityMessage = new SingleLiveEvent<>();

    public BaseSessionViewModel(@NonNull PrefsRepository prefsRepository,
                                @NonNull Connectivity connectivity) {
        this.prefsRepository = prefsRepository;
        this.connectivity = connectivity;
    }

    /**
     * A connection clears the message at once with setValue. A loss posts true only if true is not
     * already held, so repeated losses do not repeat the message.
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
        getCompositeDisposable().b(connectivity.observeConnection().i()
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(this::postConnectivityMessage));
    }

    @Override
    protected void stop() {
        getCompositeDisposable().a();
    }

    void syncDataIfAllowed(@NonNull String source) {
        String lastSource = prefsRepository.lastSyncSource().get();
        // Sync runs whenever the source differs, ignoring case, from the last recorded one. A
        // missing last source always triggers a sync.
        if (!source.equalsIgnoreCase(lastSource)) {
            SyncManager.startSync(true);
        }
    }
}
