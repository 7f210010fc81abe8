/*
 * Adds user and media lists to the errors contract, so media-bearing responses such as
 * ActivityData can be read generically.
 */
package com.brivirel.coloring_book.data.model.social.remote.data

import com.brivirel.coloring_book.data.model.social.local.Media
import com.brivirel.coloring_book.data.model.social.local.User

abstract class BaseMediaData : BaseData() {
    abstract var users: List<User>?
    abstract var media: List<Media>?
}
