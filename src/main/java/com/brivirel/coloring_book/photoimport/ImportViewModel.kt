package com.brivirel.coloring_book.photoimport

import androidx.lifecycle.LiveData
import androidx.lifecycle.s
import com.brivirel.coloring_book.k.network.NetworkConnectivity
import com.brivirel.coloring_book.ui.common.ConnectivityViewModel
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import g.a.g0.g_2
import o.a.a

/**
 * Exposes the shared ImportManager importing state as LiveData for ImportActivity.
 */
class ImportViewModel(prefsRepository: AppPreferences, connectivity: NetworkConnectivity) :
    ConnectivityViewModel(prefsRepository,connectivity) {

    private val resultLiveData: s<Boolean> = s()

    init {
        subscribeToImportState()
    }

    /**
     * The subscription starts at construction and is held in compositeDisposable.
     */
    private fun subscribeToImportState() {
        compositeDisposable.b(ImportManager.get()
                .getImportingSubject()
                .a(g_2 { b -> resultLiveData.a(b) }, ErrorLogger))
    }

    /**
     * Resets the shared ImportManager editor when this ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        ImportManager.get().resetEditor()
    }

    override fun isEntersOnBackDisabled() = true

    fun getResult() : LiveData<Boolean> {
        return resultLiveData
    }

    /**
     * Errors from the import-state stream are only logged.
     */
    private object ErrorLogger : g_2<Throwable> {
        override fun accept(error: Throwable) {
            a.b(error)
        }
    }
}
