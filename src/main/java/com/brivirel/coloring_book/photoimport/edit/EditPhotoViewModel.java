/*
 * Exposes ImportManager's can-undo stream as LiveData, which the fragment uses to enable its undo
 * button.
 */
package com.brivirel.coloring_book.photoimport.edit;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.brivirel.coloring_book.photoimport.ImportManager;
import com.brivirel.coloring_book.ui.common.AdsAwareViewModel;

import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

class EditPhotoViewModel extends AdsAwareViewModel {
    private final MutableLiveData<Boolean> revisionReady = new MutableLiveData<>();

    LiveData<Boolean> getRevisionReady() {
        return revisionReady;
    }

    void subscribe() {
        // The stream is subscribed on the io scheduler, so values go out through postValue, which
        // works off the main thread. Errors are logged through Timber and end the stream. The
        // subscription is added to the view model's composite disposable.
        getCompositeDisposable().add(ImportManager.getInstance().canUndoObservable()
                .subscribeOn(Schedulers.io())
                .subscribe(revisionReady::postValue, Timber::e));
    }
}
