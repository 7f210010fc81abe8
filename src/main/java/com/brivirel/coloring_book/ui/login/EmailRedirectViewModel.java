package com.brivirel.coloring_book.ui.login;

import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.brivirel.coloring_book.device.network.Connectivity;
import com.brivirel.coloring_book.ui.common.BaseSessionViewModel;
import com.brivirel.coloring_book.ui.common.SingleLiveEvent;
import com.brivirel.coloring_book.utils.StartupOperations;
import com.brivirel.coloring_book.utils.prefs.PrefsRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Runs the startup operations when started and signals the screen to redirect once they end.
 */
class EmailRedirectViewModel extends BaseSessionViewModel {

    private final StartupOperations redirectHelper;
    private final SingleLiveEvent<Void> redirectEvent;

    EmailRedirectViewModel(@NonNull PrefsRepository prefsRepository,
            @NonNull Connectivity connectivity,
            @NonNull StartupOperations redirectHelper) {
        super(prefsRepository, connectivity);
        redirectEvent = new SingleLiveEvent<>();
        this.redirectHelper = redirectHelper;
    }

    @NonNull
    LiveData<Void> getRedirectEvent() {
        return redirectEvent;
    }

    @Override
    protected void start() {
        super.start();
        // The error path also fires redirectEvent, so the screen moves on whether the startup
        // operations succeed or fail.
        getCompositeDisposable().b(redirectHelper.perform()
                .a(AndroidSchedulers.mainThread())
                .a(redirectEvent::call, this::onError));
    }

    /**
     * The throwable is dropped, and a failure leads to the same redirect as success.
     */
    public void onError(Throwable throwable) throws Exception {
        redirectEvent.call();
    }
}
