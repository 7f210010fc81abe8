/*
 * Builds the paged data source for one user list, picked once by the filter given at construction.
 * Each create call chooses the delegate page provider that matches the filter, wraps it in a
 * PagedArtworkDataSource with the factory's disposable, publishes it through sourceLiveData and
 * returns it. All six delegates are typed BaseSocialSource<*>, so any page provider of the right
 * base can be passed in any slot.
 */
package com.brivirel.coloring_book.model.users

import androidx.paging.DataSource
import com.brivirel.coloring_book.models.UserItem
import com.brivirel.coloring_book.models.UsersPageModel
import com.brivirel.coloring_book.artwork.paging.PagedArtworkDataSource
import com.brivirel.coloring_book.artwork.paging.PagedArtworkSourceFactory
import com.brivirel.coloring_book.social.ranking.source.BaseSocialSource
import io.reactivex.disposables.CompositeDisposable

/**
 * Only the delegate matching usersFilter is ever used; the other five are held but never touched
 * by this factory.
 */
class UsersRankingFactory(
    private val usersFilter: RankingType,
    private val compositeDisposable: CompositeDisposable,
    private val followersDelegate: BaseSocialSource<*>,
    private val followingDelegate: BaseSocialSource<*>,
    private val likesDelegate: BaseSocialSource<*>,
    private val allTimeDelegate: BaseSocialSource<*>,
    private val perMonthDelegate: BaseSocialSource<*>,
    private val perWeekDelegate: BaseSocialSource<*>
) : PagedArtworkSourceFactory<UserItem, UsersPageModel>(compositeDisposable) {

    /**
     * A new source is built on every call, so after the previous one is invalidated a fresh source
     * wraps the same delegate; because the when is used as a value it must cover every
     * RankingType, so adding an enum value forces a new branch here.
     */
    override fun create(): DataSource<String, UserItem> {
        val pageSource = when(usersFilter) {
            RankingType.FOLLOWERS -> followersPager(compositeDisposable)
            RankingType.FOLLOWING -> followingPager(compositeDisposable)
            RankingType.LIKES -> likesPager(compositeDisposable)
            RankingType.TOP_ALL_TIME -> topAllTimePager(compositeDisposable)
            RankingType.TOP_PER_MONTH -> perMonthPager(compositeDisposable)
            RankingType.TOP_PER_WEEK -> perWeekPager(compositeDisposable)
        }
        // postValue may be called off the main thread and delivers later, so observers can see the
        // new source after create has already returned it.
        sourceLiveData.postValue(pageSource)
        return pageSource
    }

    /**
     * The six pagers differ only in the delegate they wrap; each receives the disposable that
     * create passes in.
     */
    private fun followersPager(disposable: CompositeDisposable): PagedArtworkDataSource<UserItem, UsersPageModel> =
        PagedArtworkDataSource(disposable, followersDelegate)

    private fun followingPager(disposable: CompositeDisposable): PagedArtworkDataSource<UserItem, UsersPageModel> =
        PagedArtworkDataSource(disposable, followingDelegate)

    private fun likesPager(disposable: CompositeDisposable): PagedArtworkDataSource<UserItem, UsersPageModel> =
        PagedArtworkDataSource(disposable, likesDelegate)

    private fun topAllTimePager(disposable: CompositeDisposable): PagedArtworkDataSource<UserItem, UsersPageModel> =
        PagedArtworkDataSource(disposable, allTimeDelegate)

    private fun perMonthPager(disposable: CompositeDisposable): PagedArtworkDataSource<UserItem, UsersPageModel> =
        PagedArtworkDataSource(disposable, perMonthDelegate)

    private fun perWeekPager(disposable: CompositeDisposable): PagedArtworkDataSource<UserItem, UsersPageModel> =
        PagedArtworkDataSource(disposable, perWeekDelegate)
}
