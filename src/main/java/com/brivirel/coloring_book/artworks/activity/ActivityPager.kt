package com.brivirel.coloring_book.artworks.activity

import c.r.d_2
import com.brivirel.coloring_book.social.notifications.NotificationItem
import com.brivirel.coloring_book.social.notifications.NotificationsPageModel
import com.brivirel.coloring_book.artwork.paging.PagedArtworkDataSource
import com.brivirel.coloring_book.artwork.paging.PagedArtworkSourceFactory

import g.a.e0.b

/**
 * Builds activity pagers over one shared loader and disposable.
 */
class ActivityPager(private val compositeDisposable: b,
                    private val delegate: ActivityPageLoader) :
  PagedArtworkSourceFactory<NotificationItem, NotificationsPageModel>(compositeDisposable) {

  protected val disposable: b
    get() {
      return this.compositeDisposable
    }

  /**
   * The same new pager instance goes to sourceLiveData and is returned, so both refer to one
   * object.
   */
  override fun createPager(): d_2<String, NotificationItem> {
    val pager = PagedArtworkDataSource<NotificationItem, NotificationsPageModel>(this.disposable, this.delegate)
    this.sourceLiveData.a(pager)
    return pager
  }
}
