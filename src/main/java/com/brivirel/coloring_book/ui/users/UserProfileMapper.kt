/*
 * RxJava mapper that turns a repository User into a UserProfileModel, always passing false as the
 * second argument.
 */
package com.brivirel.coloring_book.ui.users

import com.brivirel.coloring_book.data.model.social.local.User
import com.brivirel.coloring_book.models.UserProfileModel
import io.reactivex.functions.Function

object UserProfileMapper : Function<User, UserProfileModel> {
    override fun apply(user: User): UserProfileModel = UserProfileModel(user, false)
}
