/*
 * State holder behind an artworks grid: it builds a paged artwork list from a data source the
 * subclass creates, and exposes the list with its load and paging states. initialize must run
 * before the lists are read, since it creates them. Until then the getters return null, and
 * invalidate and the user filter do nothing. Invalidation happens at once through invalidate, or
 * is deferred by markForInvalidate until invalidateIfNeeded runs. Taps arrive as click models and
 * leave as one-shot events for an image id or a media and user pair. Login changes invalidate the
 * list and, for the current user's own list, switch the user filter.
 */
package com.brivirel.coloring_book.ui.artworks;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import androidx.core.util.Pair;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.brivirel.coloring_book.data.model.social.local.Media;
import com.brivirel.coloring_book.data.model.social.local.User;
import com.brivirel.coloring_book.social.feed.FeedRepository;
import com.brivirel.coloring_book.image.repository.ImageRepository;
import com.brivirel.coloring_book.social.datasource.SocialRepository;
import com.brivirel.coloring_book.data.repository.UserRepository;
import com.brivirel.coloring_book.social2.NetworkState;
import com.brivirel.coloring_book.artworks.paging.BaseArtworksDataSource;
import com.brivirel.coloring_book.artwork.delegate.DelegatingPageSource;
import com.brivirel.coloring_book.artwork.paging.PagedArtworkDataSource;
import com.brivirel.coloring_book.gallery.ArtworkItem;
import com.brivirel.coloring_book.ui.common.AdsAwareViewModel;
import com.brivirel.coloring_book.ui.common.Marker;
import com.brivirel.coloring_book.ui.common.SingleLiveEvent;

import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

public abstract class ArtworksViewModel extends AdsAwareViewModel {

    protected final ImageRepository repository;
    protected final FeedRepository feedRepository;
    protected final UserRepository userRepository;

    /**
     * These events carry open requests to the fragment.
     */
    private final SingleLiveEvent<String> openImageEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<Pair<Media, User>> mediaClickEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<Void> refreshEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<Void> invalidateEvent = new SingleLiveEvent<>();
    /**
     * Deferred-invalidation flag, set by markForInvalidate and consumed by invalidateIfNeeded.
     */
    private final AtomicBoolean invalidated = new AtomicBoolean(false);

    /**
     * Holds the current page source; pagingState and loadState switch to the states of each new
     * source it emits.
     */
    private LiveData<DelegatingPageSource> dataSource;
    private LiveData<NetworkState> pagingState;
    private LiveData<NetworkState> loadState;
    private LiveData<PagedList<ArtworkItem>> artworks;

    public ArtworksViewModel(ImageRepository repository, SocialRepository socialRepository, FeedRepository feedRepository, UserRepository userRepository) {
        this.repository = repository;
        this.feedRepository = feedRepository;
        this.userRepository = userRepository;
    }

    private void updateUserFilter(boolean loggedIn) {
        if (dataSource == null) {
            // initialize() has not been called yet
            return;
        }

        final DelegatingPageSource source = dataSource.getValue();
        if (source == null) {
            // no data source created yet
            return;
        }

        // The source read above is captured, so the id lands on the source that was current when
        // this method was called.
        getCompositeDisposable().add(userRepository.getCurrentUser().subscribe(user -> {
            // Skip user filter if not logged in
            source.setUserId(loggedIn ? user.getUserId() : null);
        }, Timber::e));
    }

    public void initialize(int pageSize, User user) {
        final String userId = user != null ? user.getUserId() : null;
        // Only a current user's list reacts to login changes with a new filter.
        final boolean current = user != null && user.isCurrent();

        // Create paged list configuration
        final PagedList.Config.Builder builder = new PagedList.Config.Builder();
        builder.setPageSize(pageSize);
        // The initial load is twice the page size, for example 60 items when pageSize is 30. With
        // placeholders off, the list size counts loaded items only.
        builder.setInitialLoadSizeHint(2 * pageSize);
        builder.setEnablePlaceholders(false);
        final PagedList.Config config = builder.build();

        // Create data source
        final BaseArtworksDataSource source = createDataSource(userId);
        dataSource = source.getState();
        // switchMap follows each new source from dataSource, so observers keep receiving states
        // after the source is replaced.
        pagingState = Transformations.switchMap(dataSource, PagedArtworkDataSource::getNetworkState);
        loadState = Transformations.switchMap(dataSource, PagedArtworkDataSource::getInitialState);

        // Create paged list
        artworks = new LivePagedListBuilder<>(source, config).build();

        // Listen for log in state changes and update the user filter
        getCompositeDisposable().add(userRepository.observeLoggedIn().subscribe(loggedIn -> {
            // Only the current user's list changes its filter, while every emission and any stream
            // error still invalidate the list below.
            if (current) {
                updateUserFilter(loggedIn);
            }
            // fire invalidation any way to refresh artworks accordingly
            invalidate(false);
        }, throwable -> invalidate(false)));
    }

    public void requestRefresh() {
        // LiveData's setValue must be called on the main thread.
        refreshEvent.setValue(null);
    }

    public LiveData<Void> getRefreshEvent() {
        return refreshEvent;
    }

    public void markForInvalidate() {
        Timber.d("Marked for invalidate");
        // Defers the reload; invalidateIfNeeded performs it when the fragment resumes or becomes
        // visible.
        invalidated.set(true);
    }

    /**
     * Returns an event that is posted when the list is invalidated with {@code soft} set.
     */
    public LiveData<Void> getInvalidateEvent() {
        return invalidateEvent;
    }

    public LiveData<NetworkState> getLoadState() {
        return loadState;
    }

    public void invalidate(boolean soft) {
        if (dataSource == null) {
            // initialize() has not been called yet
            return;
        }

        final DelegatingPageSource source = dataSource.getValue();
        // Without a current source nothing is invalidated, but the log line still runs.
        if (source != null) {
            source.invalidate();
            // Only soft invalidations post the invalidate event; swipe refreshes and login changes
            // pass false.
            if (soft) {
                invalidateEvent.setValue(null);
            }
        }
        Timber.d("Invalidate list (postEvent=%s)", soft);
    }

    /**
     * Invalidates the list if it was marked for invalidation.
     */
    void invalidateIfNeeded() {
        // getAndSet clears the flag in one step, so two calls after a single mark invalidate only
        // once.
        if (invalidated.getAndSet(false)) {
            invalidate(false);
        }
    }

    protected abstract BaseArtworksDataSource createDataSource(String userId);

    public void onItemClick(Marker item) {
        // Every Marker passed in must be an ArtworkClickModel, otherwise the cast throws.
        final ArtworkClickModel model = (ArtworkClickModel) item;

        // Taps are ignored until the image is loaded.
        if (!model.isLoaded()) {
            return;
        }

        final String imageId = model.getId();
        Timber.d("Image (id=%s) clicked", imageId);

        // Media items go out as a media and user pair; plain images go out by id.
        if (model instanceof ArtworkMediaClickModel) {
            final ArtworkMediaClickModel m = (ArtworkMediaClickModel) model;
            final Media media = m.getMedia();
            final User user =  m.getUser();
            mediaClickEvent.setValue(Pair.create(media, user));
        } else {
            openImageEvent.setValue(imageId);
        }
    }

    LiveData<NetworkState> getPagingState() {
        return pagingState;
    }

    LiveData<Pair<Media, User>> getMediaClickEvent() {
        return mediaClickEvent;
    }

    LiveData<String> getOpenImageEvent() {
        return openImageEvent;
    }

    LiveData<PagedList<ArtworkItem>> getArtworks() {
        return artworks;
    }

    @Override
    public void stop() {
        // Only delegates; the fragment calls it when its view is destroyed.
        super.stop();
    }
}
