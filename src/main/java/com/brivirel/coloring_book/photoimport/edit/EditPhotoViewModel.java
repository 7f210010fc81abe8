package com.brivirel.coloring_book.photoimport.edit;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.s;

import com.brivirel.coloring_book.photoimport.ImportManager;
import com.brivirel.coloring_book.ui.common.AdsAwareViewModel;

import g.a.l0.b;

class EditPhotoViewModel extends AdsAwareViewModel {
    private final s<Boolean> revisionReady = new s<>();

    LiveData<Boolean> getRevisionReady() {
        return revisionReady;
    }

    /**
     * Undo availability from ImportManager feeds revisionReady, which enables the undo button. The
     * subscription is held in the view model's composite disposable.
     */
    void subscribe() {
        getCompositeDisposable().b(ImportManager.getInstance().canUndoObservable()
                .b(b.b())
                .a(revisionReady::a, o.a.a::b));
    }
}
