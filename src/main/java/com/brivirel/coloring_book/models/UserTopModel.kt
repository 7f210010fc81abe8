/*
 * Pairs a User with a media list and a current-user flag; the getters read straight from the User,
 * and isFollowed reflects its youFollow field.
 */
package com.brivirel.coloring_book.models

import com.brivirel.coloring_book.data.model.social.local.Media
import com.brivirel.coloring_book.data.model.social.local.User

data class UserTopModel(
    val rawItem: User,
    val isCurrent: Boolean,
    val media: List<Media>
) : UserItem {
    val avatarPath get() = rawItem.avatarPath

    val totalLikesCount get() = rawItem.totalLikesCount

    val name get() = rawItem.name

    val userId get() = rawItem.userId

    val isFollowed get() = rawItem.youFollow
}
