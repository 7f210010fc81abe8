/*
 * Turns one page of the activity feed into a page of notification items. `loadPage` asks the
 * repository for a page and runs the result through `ActivityMapper`. The mapper joins each
 * notification with its user and artwork by id, using the user and media lists sent in the same
 * response. When the feed yields no page, an empty page with no page keys is returned.
 */
package com.brivirel.coloring_book.artworks.activity

import com.brivirel.coloring_book.data.model.social.local.Media
import com.brivirel.coloring_book.data.model.social.local.User
import com.brivirel.coloring_book.data.model.social.remote.data.ActivityData
import com.brivirel.coloring_book.social.activity.ActivityFeedRepository
import com.brivirel.coloring_book.social.notifications.NotificationActivityModel
import com.brivirel.coloring_book.social.notifications.NotificationItem
import com.brivirel.coloring_book.social.notifications.NotificationsPageModel
import com.brivirel.coloring_book.artwork.paging.PageProvider

import io.reactivex.functions.Function
import io.reactivex.Maybe

class ActivityPageLoader(private val activityRepository: ActivityFeedRepository) :
  PageProvider<NotificationsPageModel> {

  /**
   * If the repository's Maybe completes without a value, the caller still gets a page: an empty
   * list whose next and last keys are null.
   */
  override fun loadPage(page: String, pageSize: Int): Maybe<NotificationsPageModel> {
    return this.activityRepository
        .loadActivityFeed(page, pageSize)
        .map(ActivityMapper)
        .defaultIfEmpty(NotificationsPageModel(ArrayList(), null, null))
  }

  // Pairs each notification with its user and artwork; the last match in each list wins.
  private object ActivityMapper : Function<ActivityData, NotificationsPageModel> {

    override fun apply(data: ActivityData): NotificationsPageModel {
      // This destructuring is positional and follows ActivityData's component order; reordering
      // that class's properties would silently mix up these values.
      val (notifications, users, medias, nextPage, lastPage) = data
      val items: List<NotificationItem>
      if(notifications != null) {
        items = notifications.map { notification ->
          val owner = owner(users, notification.userId)
          val targetArtwork = targetArtwork(medias, notification.mediaId)
          NotificationActivityModel(notification, owner, targetArtwork)
        }
      } else {
        // A response with null notifications maps to an empty page that keeps the response's page
        // keys.
        items = ArrayList()
      }

      return NotificationsPageModel(items, nextPage, lastPage)
    }

    private fun owner(users: List<User>?, userId: String?): User? {
      // A null user list gives a null owner. With a null userId, `==` matches only a user whose id
      // is also null.
      return users?.findLast { it.userId == userId }
    }

    private fun targetArtwork(artworks: List<Media>?, artworkId: String?): Media? {
      // The emptiness check only saves a call; `findLast` on an empty list also returns null.
      return if(artworks != null && artworks.isNotEmpty()) {
        artworks.findLast { it.mediaId == artworkId }
      } else {
        null
      }
    }
  }
}
