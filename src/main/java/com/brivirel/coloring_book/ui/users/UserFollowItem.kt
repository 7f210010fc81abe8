/*
 * Follow-button payload that wraps a User and reads its id, follow flag and current-user flag from
 * it on each access.
 */
package com.brivirel.coloring_book.ui.users

import com.brivirel.coloring_book.data.model.social.local.User
import com.brivirel.coloring_book.ui.common.Marker

class UserFollowItem(rawUser: User) : Marker {

    private val user: User = rawUser

    val userId: String
        get() = user.userId

    val youFollow
        get() = user.youFollow

    val isCurrentUser
        get() = user.isCurrent
}
