/*
 * Builds the paging data sources for the activity feed. Each `create` call makes a new
 * `PagedArtworkDataSource` around the shared `ActivityPageLoader` and disposable. It publishes
 * that source through the inherited `sourceLiveData`, so observers can reach the source currently
 * in use.
 */
package com.brivirel.coloring_book.artworks.activity

import androidx.paging.DataSource
import com.brivirel.coloring_book.social.notifications.NotificationItem
import com.brivirel.coloring_book.social.notifications.NotificationsPageModel
import com.brivirel.coloring_book.artwork.paging.PagedArtworkDataSource
import com.brivirel.coloring_book.artwork.paging.PagedArtworkSourceFactory

import io.reactivex.disposables.CompositeDisposable

class ActivityPager(private val compositeDisposable: CompositeDisposable,
                    private val delegate: ActivityPageLoader) :
  PagedArtworkSourceFactory<NotificationItem, NotificationsPageModel>(compositeDisposable) {

  /**
   * Exposes the constructor's disposable under the name `create` passes to each new data source.
   */
  protected val disposable: CompositeDisposable
    get() {
      return this.compositeDisposable
    }

  override fun create(): DataSource<String, NotificationItem> {
    val pager = PagedArtworkDataSource<NotificationItem, NotificationsPageModel>(this.disposable, this.delegate)
    // `postValue` delivers on the main thread later, so observers see the new source after
    // `create` has returned it.
    this.sourceLiveData.postValue(pager)
    return pager
  }
}
