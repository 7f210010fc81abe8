/*
 * A connectivity-aware view model that runs app initialisation when started and then raises a
 * single redirect event on the main thread.
 */
package com.brivirel.coloring_book.ui.login;

import androidx.lifecycle.LiveData;

import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.ui.common.ConnectivityViewModel;
import com.brivirel.coloring_book.ui.common.SingleLiveEvent;
import com.brivirel.coloring_book.utils.AppInitializer;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;

import io.reactivex.android.schedulers.AndroidSchedulers;

class LoginViewModel extends ConnectivityViewModel {
    private final AppInitializer appInitializer;
    /**
     * Carries no value; observers react to the call itself, not to any data.
     */
    private final SingleLiveEvent<Void> redirectEvent = new SingleLiveEvent<>();

    LoginViewModel(AppPreferences appPreferences, NetworkConnectivity networkConnectivity, AppInitializer appInitializer) {
        super(appPreferences, networkConnectivity);
        this.appInitializer = appInitializer;
    }

    @Override
    protected void start() {
        // The subscription is added to the composite disposable so it is disposed along with the
        // view model's other work, and both completion and error call the event on the main
        // thread.
        super.start();
        // Redirect once initialization finishes, whether or not it succeeded
        getCompositeDisposable().add(
                appInitializer.createInitCompletable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(redirectEvent::call, e -> redirectEvent.call())
        );
    }

    /**
     * Exposed as read-only LiveData, so only this view model can raise the event.
     */
    LiveData<Void> getRedirectEvent() {
        return redirectEvent;
    }
}
