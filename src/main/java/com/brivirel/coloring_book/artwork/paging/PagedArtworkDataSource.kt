/*
 * Bridges a PageProvider to the Paging library's page-keyed data source. loadInitial fetches the
 * first page with an empty key, loadAfter fetches later pages by the next-page key each result
 * carries, and loadBefore does nothing. Progress and failures are reported through two LiveData
 * fields: initialState for the first load and networkState for every load. Each subscription is
 * added to the shared CompositeDisposable, so its owner can dispose pending loads.
 */
package com.brivirel.coloring_book.artwork.paging

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import com.brivirel.coloring_book.l.api.NoNetworkException
import com.brivirel.coloring_book.social2.NetworkState
import com.brivirel.coloring_book.social2.NetworkStatus
import com.brivirel.coloring_book.social2.OperationStatus
import com.brivirel.coloring_book.paging.Page
import com.brivirel.coloring_book.paging.PageItem
import io.reactivex.Maybe
import io.reactivex.disposables.CompositeDisposable

open class PagedArtworkDataSource<T1 : PageItem, T2 : Page<T1>>(
        private val disposables: CompositeDisposable,
        private val delegate: PageProvider<T2>
) : PageKeyedDataSource<String, T1>(), PageProvider<T2> {

    /**
     * Changes only in loadInitial, while networkState changes on every load.
     */
    val initialState = MutableLiveData<NetworkState>()
    val networkState = MutableLiveData<NetworkState>()

    /**
     * Delegates unchanged; because it is open, a subclass can replace the source while loadInitial
     * and loadAfter keep calling it.
     */
    override fun loadPage(page: String, pageSize: Int): Maybe<T2> {
        return delegate.loadPage(page, pageSize)
    }

    override fun loadInitial(params: LoadInitialParams<String>, callback: LoadInitialCallback<String, T1>) {
        // postValue can be called from any thread, including the one the Maybe emits on.
        initialState.postValue(NetworkState.runningState)
        networkState.postValue(NetworkState.runningState)

        val disposable = loadPage("", params.requestedLoadSize)
                .subscribe(
                        {
                            callback.onResult(it.models, it.prevPage, it.nextPage)

                            initialState.postValue(NetworkState.successState)

                            // networkState turns to success here only when the first page has no
                            // previous key; otherwise it stays in the running state.
                            if (it.prevPage == null)
                                networkState.postValue(NetworkState.successState)
                        },
                        {
                            // The same failure state goes to both fields, so a failed first load
                            // shows in either observer.
                            val state = it.toNetworkState()

                            initialState.postValue(state)
                            networkState.postValue(state)
                        }
                )

        disposables.add(disposable)
    }

    override fun loadAfter(params: LoadParams<String>, callback: LoadCallback<String, T1>) {
        networkState.postValue(NetworkState.pendingState)

        val disposable = loadPage(params.key, params.requestedLoadSize)
                .subscribe({
                    // A null nextPage tells the Paging library that no further page follows.
                    callback.onResult(it.models, it.nextPage)

                    networkState.postValue(NetworkState.successState)
                }, {
                    networkState.postValue(it.toNetworkState())
                })

        disposables.add(disposable)
    }

    override fun loadBefore(params: LoadParams<String>, callback: LoadCallback<String, T1>) {
        //NO-OP
    }

    /**
     * NoNetworkException maps to NO_INTERNET and every other error maps to UNKNOWN, both with
     * FAILED status.
     */
    private fun Throwable.toNetworkState() = if (this is NoNetworkException)
        NetworkState(OperationStatus.FAILED, NetworkStatus.NO_INTERNET) else NetworkState(OperationStatus.FAILED, NetworkStatus.UNKNOWN)
}
