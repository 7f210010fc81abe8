package com.brivirel.coloring_book.social.rx

import com.brivirel.coloring_book.data.model.social.remote.data.BaseMediaData
import com.brivirel.coloring_book.data.repository.UserRepository
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.MaybeTransformer

/**
 * RX Maybe transformer class that saves media users through the user repository and returns media data.
 */
class MediaUsersTransformer<T : BaseMediaData>(private val userRepository: UserRepository) : MaybeTransformer<T, T> {

    /**
     * Users are saved before the media item is emitted. If saving fails, that error replaces the
     * item, and an empty upstream saves nothing.
     */
    override fun apply(upstream: Maybe<T>): MaybeSource<T> =
            upstream.flatMap {
                // A null users list is saved as an empty list.
                userRepository.saveUsers(it.users.orEmpty())
                        .andThen(Maybe.just(it))
            }

}
