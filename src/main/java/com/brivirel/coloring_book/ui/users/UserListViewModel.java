/*
 * Backs a paged list of users for one ranking type, which each subclass picks through getListType.
 * loadData builds the paging config and a UsersRankingFactory fed by six sources, then derives the
 * paged list and two network-state streams from the data source that factory exposes. Any login
 * change or login-stream error invalidates the current data source so the list reloads.
 * handleEvent turns click markers into a one-shot user event, and follow markers into follow or
 * unfollow requests that only run when signed in, with failures mapped to string resource ids for
 * the UI.
 */
package com.brivirel.coloring_book.ui.users;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.brivirel.coloring_book.data.model.social.local.User;
import com.brivirel.coloring_book.data.repository.UserRepository;
import com.brivirel.coloring_book.l.api.NoNetworkException;
import com.brivirel.coloring_book.models.UserItem;
import com.brivirel.coloring_book.models.UsersPageModel;
import com.brivirel.coloring_book.artwork.paging.PagedArtworkDataSource;
import com.brivirel.coloring_book.artwork.paging.PagedArtworkSourceFactory;
import com.brivirel.coloring_book.model.users.RankingType;
import com.brivirel.coloring_book.model.users.UsersRankingFactory;
import com.brivirel.coloring_book.social.media.MediaSocialRepository;
import com.brivirel.coloring_book.social.ranking.source.FollowersSource;
import com.brivirel.coloring_book.social.ranking.source.FollowingSource;
import com.brivirel.coloring_book.social.ranking.source.LikesSource;
import com.brivirel.coloring_book.social.ranking.source.TopAllTimeSource;
import com.brivirel.coloring_book.social.ranking.source.TopPerMonthSource;
import com.brivirel.coloring_book.social.ranking.source.TopPerWeekSource;
import com.brivirel.coloring_book.social2.NetworkState;
import com.brivirel.coloring_book.ui.common.AdsAwareViewModel;
import com.brivirel.coloring_book.ui.common.Marker;
import com.brivirel.coloring_book.ui.common.SingleLiveEvent;
import com.brivirel.mandala.coloring.book.R;

import io.reactivex.Maybe;

import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

public abstract class UserListViewModel extends AdsAwareViewModel {

    /**
     * Carries a string resource id chosen by showError; posting through a SingleLiveEvent makes
     * each value a one-shot event.
     */
    private final SingleLiveEvent<Integer> errorMessageId = new SingleLiveEvent<>();
    private final SingleLiveEvent<Void> invalidateEvent = new SingleLiveEvent<>();
    private final AtomicBoolean pendingInvalidate = new AtomicBoolean(false);
    private final SingleLiveEvent<String> message = new SingleLiveEvent<>();
    private final SingleLiveEvent<User> user = new SingleLiveEvent<>();

    protected final UserRepository repository;
    protected final MediaSocialRepository mediaSocialRepository;

    /**
     * These four stay null until loadData runs, so their getters return null before that.
     */
    private LiveData<NetworkState> state;
    private LiveData<NetworkState> refreshState;
    private LiveData<PagedList<UserItem>> pagedList;
    /**
     * Holds the current data source, which switches to a new instance after each invalidation; the
     * state streams follow it.
     */
    private LiveData<PagedArtworkDataSource<UserItem, UsersPageModel>> dataSourceFactory;

    UserListViewModel(UserRepository repository, MediaSocialRepository mediaSocialRepository) {
        this.repository = repository;
        this.mediaSocialRepository = mediaSocialRepository;
    }

    /**
     * Marker types other than these two are ignored.
     */
    public void handleEvent(Marker marker) {
        if (marker instanceof UserClickItem) {
            UserClickItem ci = (UserClickItem) marker;
            user.setValue(ci.getUser());
        } else if (marker instanceof UserFollowItem) {
            UserFollowItem ci = (UserFollowItem) marker;
            // A follow marker on the signed-in user's own row is dropped before any request.
            if (ci.isCurrentUser()) return;

            // getYouFollow true picks updateUserFollow, false picks unfollowUser; the chosen
            // request is only subscribed once isLoggedIn emits true.
            Maybe<Boolean> followRequest = ci.getYouFollow() ?
                    repository.updateUserFollow(ci.getUserId()) : repository.unfollowUser(ci.getUserId());
            getCompositeDisposable().add(repository.isLoggedIn()
                    .subscribe(isLoggedIn -> {
                        if (isLoggedIn) {
                            getCompositeDisposable().add(followRequest.subscribe(success -> Timber.w("success=%s", success), this::showError));
                        } else {
                            // Signed-out users get only this literal message and no request.
                            message.postValue("Follow");
                        }
                    }));
        }
    }

    public LiveData<NetworkState> getState() {
        return state;
    }

    LiveData<NetworkState> getRefreshState() {
        return refreshState;
    }

    LiveData<String> getMessage() {
        return message;
    }

    LiveData<User> getUser() {
        return user;
    }

    LiveData<PagedList<UserItem>> getPagedList() {
        return pagedList;
    }

    @Override
    public void stop() {
        super.stop();
    }

    LiveData<Integer> getErrorMessageId() {
        return errorMessageId;
    }

    /**
     * NoNetworkException maps to check_internet and any other error to something_went_wrong;
     * postValue lets this run from a background thread.
     */
    private void showError(Throwable throwable) {
        errorMessageId.postValue(throwable instanceof NoNetworkException ?
                R.string.check_internet : R.string.something_went_wrong);
        Timber.w(throwable);
    }

    /**
     * Does nothing before loadData; if no data source exists yet, neither invalidation nor the
     * event happens, but the log line still runs.
     */
    public void invalidateList(boolean postEvent) {
        if (dataSourceFactory == null) return;
        DataSource dataSource = dataSourceFactory.getValue();
        if (dataSource != null) {
            // Invalidating makes the LivePagedList from loadData ask the factory for a fresh
            // source and publish a new PagedList.
            dataSource.invalidate();
            if (postEvent) {
                invalidateEvent.postValue((Void) null);
            }
        }
        Timber.d("Invalidate list (postEvent=%s)", postEvent);
    }

    /**
     * Each call replaces all four LiveData fields and adds another login subscription, so
     * observers obtained before a later call keep the earlier objects.
     */
    public void loadData(int pageSize, String userId) {
        PagedList.Config.Builder cb = new PagedList.Config.Builder();
        // Prefetch equals page size: with pageSize 20, the next page loads once the list is within
        // 20 items of its loaded end; placeholders off means the list size is the loaded count.
        cb.setPrefetchDistance(pageSize);
        cb.setPageSize(pageSize);
        cb.setEnablePlaceholders(false);
        PagedList.Config config = cb.build();

        PagedArtworkSourceFactory factory = createDataSource(userId);
        this.dataSourceFactory = factory.getSourceLiveData();
        // switchMap re-targets both state streams to each new data source after an invalidation.
        this.refreshState = Transformations.switchMap(dataSourceFactory, PagedArtworkDataSource::getNetworkState);
        this.state = Transformations.switchMap(dataSourceFactory, PagedArtworkDataSource::getInitialState);
        this.pagedList = new LivePagedListBuilder<>(factory, config).build();

        // A login change and an error on this stream both invalidate without posting
        // invalidateEvent.
        getCompositeDisposable().add(repository.observeLoggedIn()
                .subscribe(loggedIn -> invalidateList(false), throwable -> invalidateList(false)));
    }

    void retryPendingInvalidate() {
        // getAndSet clears the flag atomically, so one pending invalidation runs at most once even
        // if this is called twice.
        if (pendingInvalidate.getAndSet(false)) {
            invalidateList(false);
        }
    }

    /**
     * Builds all six sources on every call; userId reaches only the followers, following and likes
     * sources, and the factory also gets the shared composite disposable.
     */
    private UsersRankingFactory createDataSource(String userId) {
        FollowersSource followersSource = new FollowersSource(userId, repository);
        FollowingSource followingSource = new FollowingSource(userId, repository);
        LikesSource likesSource = new LikesSource(userId, repository, mediaSocialRepository);
        TopAllTimeSource topAllTimeSource = new TopAllTimeSource(repository);
        TopPerMonthSource topPerMonthSource = new TopPerMonthSource(repository);
        TopPerWeekSource topPerWeekSource = new TopPerWeekSource(repository);

        return new UsersRankingFactory(getListType(),
                getCompositeDisposable(),
                followersSource,
                followingSource,
                likesSource,
                topAllTimeSource,
                topPerMonthSource,
                topPerWeekSource);
    }

    /**
     * Fixed per subclass; createDataSource reads it once per loadData call.
     */
    protected abstract RankingType getListType();
}
