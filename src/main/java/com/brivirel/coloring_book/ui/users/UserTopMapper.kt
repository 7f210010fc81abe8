/*
 * Maps a repository User to a UserTopModel but keeps the media list from the model passed in, so
 * updates change user fields but not thumbnails.
 */
package com.brivirel.coloring_book.ui.users

import com.brivirel.coloring_book.data.model.social.local.User
import com.brivirel.coloring_book.models.UserTopModel
import io.reactivex.functions.Function

class UserTopMapper(private val model: UserTopModel) : Function<User, UserTopModel> {
    override fun apply(user: User): UserTopModel {
        return UserTopModel(user, false, model.media)
    }
}
