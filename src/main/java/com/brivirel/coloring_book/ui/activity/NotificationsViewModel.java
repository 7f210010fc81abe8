package com.brivirel.coloring_book.ui.activity;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import c.r.e_2;
import c.r.h_2;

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

public class NotificationsViewModel extends ConnectivityViewModel {

    private LiveData<PagedArtworkDataSource<NotificationItem, NotificationsPageModel>> pagingResult;
    private LiveData<h_2<NotificationItem>> pagedList;
    private LiveData<NetworkState> listState;
    private LiveData<NetworkState> refreshState;

    private final SingleLiveEvent<Void> invalidateEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<c.h.l.d_2<Media, User>> artworkClickEvent =
            new SingleLiveEvent<>();
    private final SingleLiveEvent<User> profileClickEvent = new SingleLiveEvent<>();

    private final ActivityFeedRepository repository;
    private final UserRepository userRepository;

    NotificationsViewModel(AppPreferences settings, NetworkConnectivity resourceProvider,
                           ActivityFeedRepository repository, UserRepository userRepository) {
        super(settings, resourceProvider);
        this.repository = repository;
        this.userRepository = userRepository;
    }

    private ActivityPager createDataSourceFactory() {
        ActivityPageLoader pageLoader = new ActivityPageLoader(repository);
        return new ActivityPager(getCompositeDisposable(), pageLoader);
    }

    public void loadNotifications(int pageSize) {
        h_2.f_2 config = new h_2.f_2.a()
                .b(pageSize / 2)
                .a(pageSize)
                .a(false)
                .a();
        PagedArtworkSourceFactory factory = createDataSourceFactory();
        pagingResult = factory.getSourceLiveData();
        refreshState = Transformations.a(pagingResult, PagedArtworkDataSource::getNetworkState);
        listState = Transformations.a(pagingResult, PagedArtworkDataSource::getInitialState);
        pagedList = new e_2<>(factory, config)
                .a();
    }

    LiveData<NetworkState> getRefreshState() {
        return refreshState;
    }

    LiveData<h_2<NotificationItem>> getPagedList() {
        return pagedList;
    }

    LiveData<c.h.l.d_2<Media, User>> getArtworkClickEvent() {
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
        if (pagingResult == null) {
            return;
        }
        c.r.d_2 dataSource = pagingResult
                .getValue();
        if (dataSource != null) {
            dataSource.a();
            if (postEvent) {
                invalidateEvent.a(null);
            }
        }
        o.a.a.a("Invalidate list (postEvent=%s)", postEvent);
    }

    void handleItemClick(Marker marker) {
        if (marker instanceof NotificationUserClickModel) {
            profileClickEvent.a(((NotificationUserClickModel) marker).getUser());
        } else if (marker instanceof NotificationMediaClickModel) {
            Media artwork = ((NotificationMediaClickModel) marker).getMedia();
            getCompositeDisposable().b(userRepository
                    .getCurrentUser()
                    .a(user ->
                            artworkClickEvent.a(c.h.l.d_2.a(artwork, user)), o.a.a::b));
        }
    }

}
