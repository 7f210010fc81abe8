/*
 * Exposes whether PhotoImportManager reports itself ready. load() asks on an IO thread and posts
 * the answer to result, and any error is only logged.
 */
package com.brivirel.coloring_book.photoimport.edit;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.brivirel.coloring_book.photoimport.PhotoImportManager;
import com.brivirel.coloring_book.ui.common.BaseViewModel;

import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

class EditViewModel extends BaseViewModel {

    private final MutableLiveData<Boolean> result = new MutableLiveData<>();

    @NonNull
    LiveData<Boolean> getResult() {
        return result;
    }

    /**
     * postValue is needed because the answer arrives on the IO thread, and each call adds one more
     * subscription to the composite disposable.
     */
    void load() {
        getCompositeDisposable().add(PhotoImportManager.getInstance()
                .isReady()
                .subscribeOn(Schedulers.io())
                .subscribe(result::postValue, Timber::e));
    }
}
