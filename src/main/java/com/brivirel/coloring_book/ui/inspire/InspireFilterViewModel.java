/*
 * Shared base for the filtered artwork feeds. Each subclass supplies only a FilterType.
 * createDataSource combines that type with popular, recent and user feed sources into one
 * CompositeArtworkProvider. Click models come back packed in an Intent, are unwrapped, and go to
 * the inherited onClick. The outcome of the current-user lookup and connectivity changes are
 * turned into LiveData flags. Every subscription is registered on the composite disposable
 * inherited from ArtworksViewModel.
 */
package com.brivirel.coloring_book.ui.inspire;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.y;
import android.content.Intent;

import com.brivirel.coloring_book.core.FilterType;
import com.brivirel.coloring_book.core.paging.artworks.feed.CompositeArtworkProvider;
import com.brivirel.coloring_book.core.paging.artworks.feed.source.PopularFeedSource;
import com.brivirel.coloring_book.core.paging.artworks.feed.source.RecentFeedSource;
import com.brivirel.coloring_book.core.paging.artworks.feed.source.UserFeedSource;
import com.brivirel.coloring_book.core.paging.artworks.provider.ArtworkProvider;
import com.brivirel.coloring_book.domain.repository.feed.FeedRepository;
import com.brivirel.coloring_book.domain.repository.images.ImageRepository;
import com.brivirel.coloring_book.domain.repository.social.SocialRepository;
import com.brivirel.coloring_book.domain.repository.user.UserRepository;
import com.brivirel.coloring_book.net.connection.Connectivity;
import com.brivirel.coloring_book.ui.artworks.ArtworksViewModel;
import com.brivirel.coloring_book.ui.common.BaseViewModelFragment;
import com.brivirel.coloring_book.ui.common.SingleLiveEvent;

import org.parceler.Parcels;

public abstract class InspireFilterViewModel extends ArtworksViewModel {

    public static final Companion Companion = new Companion();

    /**
     * Used only by observeLoading; the other dependencies go to ArtworksViewModel.
     */
    private final Connectivity connectivity;

    private final SingleLiveEvent<BaseViewModelFragment> itemClicks = new SingleLiveEvent<>();
    /**
     * True after the current-user lookup fails and false after it succeeds; see
     * subscribeToUpdates.
     */
    private final y<Boolean> emptyState = new y<>();
    private final y<Boolean> loadingState = new y<>();
    private final y<Boolean> errorState = new y<>();

    public InspireFilterViewModel(
            ImageRepository imagesRepository,
            SocialRepository socialRepository,
            FeedRepository feedRepository,
            UserRepository userRepository,
            Connectivity connectivity
    ) {
        super(imagesRepository, socialRepository, feedRepository,userRepository);
        this.connectivity = connectivity;
    }

    @Override
    protected ArtworkProvider createDataSource(final String query) {
        return new CompositeArtworkProvider(getFilterType(), getCompositeDisposable(),
                new PopularFeedSource(feedRepository),
                new RecentFeedSource(feedRepository),
                new UserFeedSource(feedRepository)
        );
    }

    protected abstract FilterType getFilterType();

    public final void handleClickIntent(final Intent data) {
        // Expects a parcel under EXTRA_CLICK_MODEL. The unwrapped model is passed as it is to the
        // inherited onClick.
        final BaseViewModelFragment galleryItem = Parcels.unwrap(data.getParcelableExtra("EXTRA_CLICK_MODEL"));
        onClick(galleryItem);
    }

    public final void subscribeToUpdates() {
        d.b.m userSource = userRepository.getCurrentUser();
        // Success posts false to emptyState and failure posts true, so the empty state means the
        // current user could not be loaded.
        getCompositeDisposable().b(userSource.a(
                user -> emptyState.postValue(false),
                throwable -> emptyState.postValue(true)
        ));
    }

    public final y<Boolean> getEmptyState() {
        return emptyState;
    }

    public final y<Boolean> getErrorState() {
        return errorState;
    }

    public final LiveData<Boolean> observeLoading() {
        // The first connectivity value is skipped and repeats are dropped, so loadingState changes
        // only on a later change. Example: connected when subscribed, then lost, posts false;
        // restored, it posts true. Each call adds another subscription and returns the same
        // holder.
        getCompositeDisposable().b(connectivity.observeConnection()
                .i().distinctUntilChanged()
                .skip(1L).subscribe(
                        isConnected -> loadingState.postValue(isConnected),
                        throwable -> {
                        }
                )
        );
        return loadingState;
    }

    public final LiveData<BaseViewModelFragment> getItemClicks() {
        return itemClicks;
    }

    public static final class Companion {

        private Companion() {
        }

    }

}
