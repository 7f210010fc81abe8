/*
 * Mirrors ImportManager's importing subject into a LiveData that ImportActivity observes. The
 * subscription starts in init and is held in compositeDisposable, and stream errors are only
 * logged through Timber. Clearing the view model also resets ImportManager's editor.
 */
package com.brivirel.coloring_book.photoimport

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.brivirel.coloring_book.k.network.NetworkConnectivity
import com.brivirel.coloring_book.ui.common.ConnectivityViewModel
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import io.reactivex.functions.Consumer
import timber.log.Timber

class ImportViewModel(prefsRepository: AppPreferences, connectivity: NetworkConnectivity) :
    ConnectivityViewModel(prefsRepository,connectivity) {

    private val resultLiveData: MutableLiveData<Boolean> = MutableLiveData()

    init {
        subscribeToImportState()
    }

    private fun subscribeToImportState() {
        compositeDisposable.add(ImportManager.get()
                .getImportingSubject()
                .subscribe(Consumer { b -> resultLiveData.postValue(b) }, ErrorLogger))
    }

    override fun onCleared() {
        super.onCleared()
        // Runs only when the view model is finally cleared, not on a configuration change, so the
        // editor survives rotation.
        ImportManager.get().resetEditor()
    }

    override fun isEntersOnBackDisabled() = true

    fun getResult() : LiveData<Boolean> {
        return resultLiveData
    }

    private object ErrorLogger : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            Timber.e(error)
        }
    }
}
