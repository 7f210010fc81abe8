/*
 * Waits for the app initialization Completable and then fires a one-shot redirect event on the
 * main thread. A failed initialization fires the same event, so the screen redirects in either
 * case. The subscription is held in the base class's composite disposable.
 */
package com.brivirel.coloring_book.ui.login;

import androidx.lifecycle.LiveData;
import androidx.annotation.NonNull;

import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.ui.common.BaseSessionViewModel;
import com.brivirel.coloring_book.ui.common.SingleLiveEvent;
import com.brivirel.coloring_book.utils.AppInitializer;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;

import io.reactivex.android.schedulers.AndroidSchedulers;

class EmailRedirectViewModel extends BaseSessionViewModel {

    private final AppInitializer appInitializer;
    private final SingleLiveEvent<Void> redirectEvent;

    EmailRedirectViewModel(@NonNull AppPreferences prefsRepository,
            @NonNull NetworkConnectivity connectivity,
            @NonNull AppInitializer appInitializer) {
        super(prefsRepository, connectivity);
        redirectEvent = new SingleLiveEvent<>();
        this.appInitializer = appInitializer;
    }

    @NonNull
    LiveData<Void> getRedirectEvent() {
        return redirectEvent;
    }

    @Override
    protected void start() {
        super.start();
        // Because of observeOn, the redirect event is always raised on the main thread, whichever
        // thread initialization finishes on.
        getCompositeDisposable().add(appInitializer.createInitCompletable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(redirectEvent::call, this::onError));
    }

    public void onError(Throwable throwable) throws Exception {
        // The throwable is not inspected; a failure is handled exactly like success and triggers
        // the redirect.
        redirectEvent.call();
    }
}
