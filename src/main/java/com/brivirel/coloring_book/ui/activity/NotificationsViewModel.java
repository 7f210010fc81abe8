/*
 * Supplies the notifications screen with paged data and one-off click events. loadNotifications
 * builds an ActivityPager over an ActivityPageLoader, derives the refresh and initial-load states
 * from whichever data source the pager currently exposes, and wraps the pager in a
 * LivePagedListBuilder; until it runs, the list and both state getters return null. invalidateList
 * drops the current source so the paging library asks the pager for a new one, and handleItemClick
 * turns row markers into profile or artwork events, the latter paired with the current user.
 */
package com.brivirel.coloring_book.ui.activity;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import androidx.core.util.Pair;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.brivirel.coloring_book.data.model.social.local.Media;
import com.brivirel.coloring_book.data.model.social.local.User;
import com.brivirel.coloring_book.social.activity.ActivityFeedRepository;
import com.brivirel.coloring_book.data.repository.UserRepository;
import com.brivirel.coloring_book.social2.NetworkState;
import com.brivirel.coloring_book.artworks.activity.ActivityPageLoader;
import com.brivirel.coloring_book.artworks.activity.ActivityPager;
import com.brivirel.coloring_book.artwork.paging.PagedArtworkDataSource;
import com.brivirel.coloring_book.artwork.paging.PagedArtworkSourceFactory;
import com.brivirel.coloring_book.social.notifications.NotificationItem;
import com.brivirel.coloring_book.social.notifications.NotificationsPageModel;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.ui.common.ConnectivityViewModel;
import com.brivirel.coloring_book.ui.common.Marker;
import com.brivirel.coloring_book.ui.common.SingleLiveEvent;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;

import timber.log.Timber;

public class NotificationsViewModel extends ConnectivityViewModel {

    /**
     * Holds the newest data source published by the pager; both states below are switched from it.
     */
    private LiveData<PagedArtworkDataSource<NotificationItem, NotificationsPageModel>> pagingResult;
    private LiveData<PagedList<NotificationItem>> pagedList;
    private LiveData<NetworkState> listState;
    private LiveData<NetworkState> refreshState;

    private final SingleLiveEvent<Void> invalidateEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<Pair<Media, User>> artworkClickEvent =
            new SingleLiveEvent<>();
    private final SingleLiveEvent<User> profileClickEvent = new SingleLiveEvent<>();

    private final ActivityFeedRepository repository;
    private final UserRepository userRepository;

    NotificationsViewModel(AppPreferences settings, NetworkConnectivity connectivity,
                           ActivityFeedRepository repository, UserRepository userRepository) {
        super(settings, connectivity);
        this.repository = repository;
        this.userRepository = userRepository;
    }

    private ActivityPager createDataSourceFactory() {
        ActivityPageLoader pageLoader = new ActivityPageLoader(repository);
        return new ActivityPager(getCompositeDisposable(), pageLoader);
    }

    public void loadNotifications(int pageSize) {
        // Integer division sets the prefetch distance: a page size of 20 loads the next page
        // within 10 items of the end, and a size of 1 gives distance 0. Placeholders are off, so
        // the list holds only loaded items.
        PagedList.Config config = new PagedList.Config.Builder()
                .setPrefetchDistance(pageSize / 2)
                .setPageSize(pageSize)
                .setEnablePlaceholders(false)
                .build();
        PagedArtworkSourceFactory factory = createDataSourceFactory();
        pagingResult = factory.getSourceLiveData();
        // switchMap follows only the newest source, so after an invalidation both states come from
        // the replacement source.
        refreshState = Transformations.switchMap(pagingResult, PagedArtworkDataSource::getNetworkState);
        listState = Transformations.switchMap(pagingResult, PagedArtworkDataSource::getInitialState);
        // Calling this again replaces all four LiveData fields, so observers registered earlier
        // stay on the old objects.
        pagedList = new LivePagedListBuilder<>(factory, config)
                .build();
    }

    LiveData<NetworkState> getRefreshState() {
        return refreshState;
    }

    LiveData<PagedList<NotificationItem>> getPagedList() {
        return pagedList;
    }

    LiveData<Pair<Media, User>> getArtworkClickEvent() {
        return artworkClickEvent;
    }

    LiveData<User> getProfileClickEvent() {
        return profileClickEvent;
    }

    @Override
    public void stop() {
        super.stop();
    }

    LiveData<NetworkState> getListState() {
        return listState;
    }

    void invalidateList(boolean postEvent) {
        // Returns early before loadNotifications; the event is posted only when a source was
        // actually invalidated and postEvent is true.
        if (pagingResult == null) {
            return;
        }
        DataSource dataSource = pagingResult
                .getValue();
        if (dataSource != null) {
            dataSource.invalidate();
            if (postEvent) {
                invalidateEvent.setValue(null);
            }
        }
        Timber.d("Invalidate list (postEvent=%s)", postEvent);
    }

    void handleItemClick(Marker marker) {
        // Markers of any other type are ignored. A user click emits the user at once with
        // setValue; a media click first fetches the current user and emits with postValue, which
        // accepts any thread, and only logs errors. That subscription is kept in the composite
        // disposable.
        if (marker instanceof NotificationUserClickModel) {
            profileClickEvent.setValue(((NotificationUserClickModel) marker).getUser());
        } else if (marker instanceof NotificationMediaClickModel) {
            Media artwork = ((NotificationMediaClickModel) marker).getMedia();
            getCompositeDisposable().add(userRepository
                    .getCurrentUser()
                    .subscribe(user ->
                            artworkClickEvent.postValue(Pair.create(artwork, user)), Timber::e));
        }
    }

}
