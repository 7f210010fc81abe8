/*
 * Loads one page of comments for a media item as a Maybe and turns the repository response into
 * CommentModel items paired with their authors. An empty media id completes with no page. A
 * repository error is replaced by a default GetArtworkCommentsData rather than failing. The
 * onFinishLoadingPage callback runs on success and on completion alike.
 */
package com.brivirel.coloring_book.social.comments2

import com.brivirel.coloring_book.data.model.social.local.User
import com.brivirel.coloring_book.data.model.social.remote.data.comments.Comment
import com.brivirel.coloring_book.data.model.social.remote.data.comments.GetArtworkCommentsData
import com.brivirel.coloring_book.social.comments.CommentsRepository
import com.brivirel.coloring_book.artwork.paging.PageProvider
import com.brivirel.coloring_book.social.comment.CommentModel
import com.brivirel.coloring_book.social.comment.CommentsPageModel
import io.reactivex.Maybe

class CommentsPageLoader(
    private val startPage: Int,
    private val mediaId: String,
    private val commentsRepository: CommentsRepository,
    private val onFinishLoadingPage: () -> Unit
) : PageProvider<CommentsPageModel> {

    override fun loadPage(page: String, loadSize: Int): Maybe<CommentsPageModel> =
        Maybe.just(mediaId)
            .filter { id -> id.isNotEmpty() }
            .flatMap { id ->
                commentsRepository.fetchComments(id, page, loadSize)
                    .onErrorReturn { GetArtworkCommentsData() }
            }
            .map { data ->

                val commentItems = data.comments
                // If either the comments list or the users list is null, the page has no items but
                // still carries the response's prevPage and nextPage keys.
                val users = data.users
                val items = if (commentItems != null && users != null) {
                    if (loadSize == startPage && commentItems.isEmpty()) {
                        listOf(CommentModel(Comment(), User(), true))
                    } else {
                        // Each comment's author is the first user with a matching userId; a
                        // comment with no match gets a null user.
                        commentItems.map { item ->
                            val user = users.firstOrNull { user ->
                                user.userId == item.userId
                            }
                            CommentModel(item, user)
                        }
                    }
                } else {
                    emptyList()
                }

                // The page keys come straight from the response, whatever items were built.
                CommentsPageModel(items, data.prevPage, data.nextPage)
            }
            .doOnEvent { _, _ ->
                onFinishLoadingPage()
            }
}
