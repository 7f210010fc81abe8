/*
 * Wraps a User with a flag for the current user; each getter reads the wrapped User on every
 * access, and isFollowed comes from youFollow.
 */
package com.brivirel.coloring_book.models

import com.brivirel.coloring_book.data.model.social.local.User

data class UserProfileModel(val rawItem: User, val isCurrent: Boolean) : UserItem {
    val avatarPath get() = rawItem.avatarPath

    val totalLikesCount get() = rawItem.totalLikesCount

    val name get() = rawItem.name

    val userId get() = rawItem.userId

    val isFollowed get() = rawItem.youFollow
}
