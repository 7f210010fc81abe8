/*
 * Wraps a possibly null User for the profile header, with fallbacks on the counts so the view
 * needs no null checks for them. With no user, every count reads 0 and followedByYou is false.
 */
package com.brivirel.coloring_book.social.model

import com.brivirel.coloring_book.data.model.social.local.User

data class ProfileHeaderModel(val rawUser: User?, val isCurrent: Boolean, val isLoggedIn: Boolean) {

    val user
        get() = rawUser

    val avatarPath
        get() = rawUser?.avatarPath

    val totalCommentsCount
        get() = rawUser?.totalCommentsCount ?: 0

    val userDescription
        get() = rawUser?.userDescription

    val followersCount
        get() = rawUser?.followersCount ?: 0

    val followingCount
        get() = rawUser?.followingCount ?: 0

    val totalLikesCount
        get() = rawUser?.totalLikesCount ?: 0

    val mediaCount
        get() = rawUser?.mediaCount ?: 0

    /**
     * Text fields such as name stay nullable, unlike the counts.
     */
    val name
        get() = rawUser?.name

    /**
     * Falls back to an empty string when there is no user.
     */
    val userIdOrEmpty
        get() = rawUser?.userId ?: ""

    val followedByYou
        get() = rawUser?.youFollow ?: false
}
