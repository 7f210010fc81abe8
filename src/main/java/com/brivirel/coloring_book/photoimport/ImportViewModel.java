/*
 * Mirrors PhotoImportManager's billing state into LiveData for the import screen. The subscription
 * starts in the constructor and is held in the base composite disposable. onCleared then releases
 * the manager instance.
 */
package com.brivirel.coloring_book.photoimport;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.y;
import android.support.annotation.NonNull;

import com.brivirel.coloring_book.device.network.Connectivity;
import com.brivirel.coloring_book.ui.common.BaseSessionViewModel;
import com.brivirel.coloring_book.utils.prefs.PrefsRepository;

public class ImportViewModel extends BaseSessionViewModel {

    private final y<Boolean> premiumState;

    ImportViewModel(@NonNull PrefsRepository prefsRepository,
                    @NonNull Connectivity connectivity) {
        super(prefsRepository, connectivity);
        premiumState = new y<>();
        observeBilling();
    }

    /**
     * Observe billing.
     */
    private void observeBilling() {
        // postValue accepts emissions from any thread. An error goes to ErrorLogger and ends the
        // stream, so the premium state stops updating.
        getCompositeDisposable()
                .add(PhotoImportManager.getInstance().getBillingState()
                        .subscribe(premiumState::postValue, ErrorLogger.INSTANCE));
    }

    /**
     * Get premium state.
     *
     * @return premium state observable
     */
    @NonNull
    LiveData<Boolean> getPremiumState() {
        return premiumState;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Releases the shared manager after the base cleanup has disposed the billing subscription
        // container.
        PhotoImportManager.getInstance().release();
    }
}
