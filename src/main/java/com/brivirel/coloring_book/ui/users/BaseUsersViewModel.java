/*
 * Drives a paged list of users for one list type, which each subclass picks through getType. load
 * must run first: it builds the source factory with every loader, derives the refresh and network
 * state streams, builds the paged list and starts listening to repository updates, which
 * invalidate the list. handleAction turns item taps into an open-user event and follow taps into a
 * follow or unfollow request gated on login. Errors become string resource ids in errorMessage,
 * and one-shot UI signals go out through the SingleLiveEvent fields.
 */
package com.brivirel.coloring_book.ui.users;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Transformations;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.brivirel.coloring_book.data.api.NetworkException;
import com.brivirel.coloring_book.data.model.social.local.User;
import com.brivirel.coloring_book.domain.repository.artwork.ArtworkRepository;
import com.brivirel.coloring_book.domain.repository.user.UserRepository;
import com.brivirel.coloring_book.paging.ListState;
import com.brivirel.coloring_book.paging.model.user.UserItem;
import com.brivirel.coloring_book.paging.model.user.UsersPage;
import com.brivirel.coloring_book.paging.source.remote.base.BasePagedSource;
import com.brivirel.coloring_book.paging.source.remote.base.BaseSourceFactory;
import com.brivirel.coloring_book.paging.source.remote.users.UserListType;
import com.brivirel.coloring_book.paging.source.remote.users.UsersSourceFactory;
import com.brivirel.coloring_book.paging.source.remote.users.loader.FollowersLoader;
import com.brivirel.coloring_book.paging.source.remote.users.loader.FollowingLoader;
import com.brivirel.coloring_book.paging.source.remote.users.loader.LikesLoader;
import com.brivirel.coloring_book.paging.source.remote.users.loader.TopAllTimeLoader;
import com.brivirel.coloring_book.paging.source.remote.users.loader.TopPerMonthLoader;
import com.brivirel.coloring_book.paging.source.remote.users.loader.TopPerWeekLoader;
import com.brivirel.coloring_book.ui.common.BaseViewModel;
import com.brivirel.coloring_book.ui.common.ItemAction;
import com.brivirel.coloring_book.ui.common.SingleLiveEvent;
import com.brivirel.mandala.coloring.book.R;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseUsersViewModel extends BaseViewModel {
    protected final UserRepository userRepository;
    protected final ArtworkRepository userCacheRepository;

    /**
     * Holds string resource ids picked in showError, not text.
     */
    private final SingleLiveEvent<Integer> errorMessage = new SingleLiveEvent<>();
    private final SingleLiveEvent<Void> invalidateEvent = new SingleLiveEvent<>();
    /**
     * invalidateIfPending reads and clears this flag atomically, so each pending request causes at
     * most one invalidation.
     */
    private final AtomicBoolean invalidatePending = new AtomicBoolean(false);
    private final SingleLiveEvent<Void> retryEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<User> openUserEvent = new SingleLiveEvent<>();

    /**
     * Stays null until load runs; invalidate treats that as nothing to do.
     */
    @Nullable private LiveData<BasePagedSource<UserItem, UsersPage>> pageSourceLiveData;
    /**
     * networkState, refreshState and pagedList are set only in load, so their getters return null
     * before it.
     */
    private LiveData<ListState> networkState;
    private LiveData<ListState> refreshState;
    private LiveData<a.a.b.s<UserItem>> pagedList;

    BaseUsersViewModel(@NonNull UserRepository userRepository, @NonNull ArtworkRepository userCacheRepository) {
        this.userRepository = userRepository;
        this.userCacheRepository = userCacheRepository;
    }

    @NonNull
    protected abstract UserListType getType();

    @NonNull
    private UsersSourceFactory createDataSourceFactory(@NonNull String userId) {
        FollowersLoader firstSource = new FollowersLoader(userId, userRepository);
        FollowingLoader secondSource = new FollowingLoader(userId, userRepository);
        LikesLoader thirdSource = new LikesLoader(userId, userRepository, userCacheRepository);
        TopAllTimeLoader fourthSource = new TopAllTimeLoader(userRepository);
        TopPerMonthLoader fifthSource = new TopPerMonthLoader(userRepository);
        TopPerWeekLoader sixthSource = new TopPerWeekLoader(userRepository);


        return new UsersSourceFactory(getType(), getCompositeDisposable(), firstSource, secondSource, thirdSource, fourthSource, fifthSource, sixthSource);
    }

    @Override
    public void stop() {
        super.stop();
    }

    @NonNull
    LiveData<Integer> getErrorMessage() {
        return errorMessage;
    }

    void invalidateIfPending() {
        if (invalidatePending.getAndSet(false)) {
            invalidate(false);
        }
    }

    public void load(int numberOfElements, @NonNull String userId) {
        // numberOfElements is passed twice into the config, so a call with 20 sets both of those
        // values to 20.
        a.a.b.s.d_2 config = new a.a.b.s.d_2.a_2()
                .b(numberOfElements)
                .a(numberOfElements)
                .a(false)
                .a();


        BaseSourceFactory factory = createDataSourceFactory(userId);
        pageSourceLiveData = factory.getSourceLiveData();
        // Refresh and network state are derived from the current source held in pageSourceLiveData
        // rather than from one fixed source.
        refreshState = Transformations.a(pageSourceLiveData, source -> source.getRefreshState());
        networkState = Transformations.a(pageSourceLiveData, source -> source.getNetworkState());
        pagedList = new a.a.b.n<>(factory, config).a();

        // Each repository update calls invalidate(false), which does not post invalidateEvent;
        // failures of the update stream go to showError.
        getCompositeDisposable().b(userRepository.observeUpdates()
                .a(aBoolean -> invalidate(false), throwable -> showError(throwable)));
    }

    public void handleAction(@NonNull ItemAction action) {
        if (action instanceof OpenUserAction) {
            User user = ((OpenUserAction) action).getUser();
            openUserEvent.postValue(user);
        } else if (action instanceof FollowUserAction) {
            FollowUserAction checkAction = (FollowUserAction) action;

            // Ignored follow actions stop here, with no request and no event.
            if (checkAction.isIgnored()) return;

            // The current state picks the opposite request: following true leads to unfollow, and
            // false leads to follow.
            Boolean like = checkAction.isFollowing();
            d.b.m<Boolean> result = like ? userRepository.unfollow(checkAction.getUserId()) : userRepository.follow(checkAction.getUserId());

            // Login is checked first; when canPost is false, the prepared request is dropped and
            // retryEvent is posted instead.
            getCompositeDisposable().b(userRepository.isLoggedIn()
                    .c(canPost -> {
                        if (canPost) {
                            // A failed request only calls invalidate(false), and a success is only
                            // logged by logSuccess.
                            getCompositeDisposable().b(result.a(BaseUsersViewModel::logSuccess, throwable -> invalidate(false)));
                        } else {
                            retryEvent.postValue(null);
                        }
                    }));
        }
    }

    @NonNull
    LiveData<Void> getRetryEvent() {
        return retryEvent;
    }

    @NonNull
    LiveData<User> getOpenUserEvent() {
        return openUserEvent;
    }

    @NonNull
    LiveData<a.a.b.s<UserItem>> getPagedList() {
        return pagedList;
    }

    private void showError(@NonNull Throwable e) {
        // NetworkException maps to the check-internet message, and anything else maps to the
        // generic one.
        errorMessage.postValue(e instanceof NetworkException ? R.string.check_internet : R.string.something_went_wrong);
        k.a.b_2.c(e);
    }

    @NonNull
    public LiveData<ListState> getNetworkState() {
        return networkState;
    }

    @NonNull
    LiveData<ListState> getRefreshState() {
        return refreshState;
    }

    public void invalidate(boolean postEvent) {
        // Before load there is no source LiveData, so the call returns without even logging.
        if (pageSourceLiveData == null) return;

        final a.a.b.j_2 source = pageSourceLiveData.getValue();
        // invalidateEvent is posted only when a current source exists and postEvent is true; once
        // load has run, the log line below runs either way.
        if (source != null) {
            source.a();
            if (postEvent) {
                invalidateEvent.postValue(null);
            }
        }
        k.a.b_2.a("Invalidate list (postEvent=%s)", postEvent);
    }

    static void logSuccess(Boolean success) throws Exception {
        k.a.b_2.e("success=%s", success);
    }

    /**
     * Static entry point, so code outside the instance can route a throwable to the private
     * showError.
     */
    public static void handleError(BaseUsersViewModel viewModel, Throwable throwable) {
        viewModel.showError(throwable);
    }

    /**
     * Both onResult and onErrorResult ignore their argument and call invalidate(false), like the
     * update and error lambdas in load.
     */
    public void onResult(Boolean success) throws Exception {
        invalidate(false);
    }

    /**
     * Makes the same decision as the login callback in handleAction: true hands on the request
     * with logSuccess and an invalidating error handler, and false posts retryEvent.
     */
    public void onCheckResult(d.b.m<Boolean> result, Boolean success) throws Exception {
        if (success) {
            getCompositeDisposable().b(result.a(BaseUsersViewModel::logSuccess, throwable -> invalidate(false)));
        } else {
            retryEvent.postValue(null);
        }
    }

    public void onErrorResult(Throwable throwable) throws Exception {
        invalidate(false);
    }
}
