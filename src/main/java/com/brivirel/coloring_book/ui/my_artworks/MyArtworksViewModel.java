/*
 * Base view model for the user's artwork tabs, where subclasses supply only the ArtworkTab through
 * getArtworksType. createLoader combines an images loader, a count loader and a liked-ids loader
 * over the images repository into a UserArtworksLoader for that tab, tied to the view model's
 * composite disposable. loadPage adds a loading flag on top of the base paging. The flag is set
 * when the local store is ready or becomes prepared, and cleared after the images repository
 * finishes loading or fails. MyArtworksFragment observes the flag and triggers the three start
 * events from its start button.
 */
package com.brivirel.coloring_book.ui.my_artworks;

import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.brivirel.coloring_book.data.db.LocalStore;
import com.brivirel.coloring_book.data.repository.artworks.ArtworksRepository;
import com.brivirel.coloring_book.data.repository.images.ImagesRepository;
import com.brivirel.coloring_book.data.repository.social.SocialRepository;
import com.brivirel.coloring_book.domain.ArtworkTab;
import com.brivirel.coloring_book.domain.loading.artworks.ArtworksLoader;
import com.brivirel.coloring_book.domain.loading.artworks.user.ImagesCountLoader;
import com.brivirel.coloring_book.domain.loading.artworks.user.ImagesLoader;
import com.brivirel.coloring_book.domain.loading.artworks.user.LikedImageIdsLoader;
import com.brivirel.coloring_book.domain.loading.artworks.user.UserArtworksLoader;
import com.brivirel.coloring_book.ui.artworks.ArtworksViewModel;
import com.brivirel.coloring_book.ui.common.SingleLiveEvent;

public abstract class MyArtworksViewModel extends ArtworksViewModel
{
    /**
     * loadingState is written with setValue on the calling thread and with postValue from the
     * prepare callbacks. MyArtworksFragment.applyLoading reads it.
     */
    private final SingleLiveEvent<Boolean> loadingState = new SingleLiveEvent<>();
    private final SingleLiveEvent<Void> startAllEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<Void> startPublishedEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<Void> startCreatedEvent = new SingleLiveEvent<>();
    /**
     * The store is checked on every loadPage, and it is prepared only while isPrepared reports
     * false.
     */
    private final LocalStore localStore;

    MyArtworksViewModel(@NonNull final ImagesRepository imagesRepository,
                        @NonNull final SocialRepository socialRepository,
                        @NonNull final ArtworksRepository artworksRepository,
                        @NonNull final LocalStore localStore)
    {
        super(imagesRepository, socialRepository, artworksRepository);
        this.localStore = localStore;
    }

    @Override
    @NonNull
    protected ArtworksLoader createLoader()
    {
        final ImagesLoader imagesLoader = new ImagesLoader(this.imagesRepository);
        final ImagesCountLoader imagesCountLoader = new ImagesCountLoader(this.imagesRepository);
        // The liked-ids loader is built on the same imagesLoader instance that goes into
        // UserArtworksLoader.
        final LikedImageIdsLoader likedImageIdsLoader = new LikedImageIdsLoader(imagesLoader);
        return new UserArtworksLoader(getArtworksType(),
                                    getCompositeDisposable(), imagesLoader, imagesCountLoader,
                                    likedImageIdsLoader);
    }

    @Override
    public void loadPage(int limit)
    {
        // The base paging runs first, and the loading flag and image load are added after it.
        super.loadPage(limit);
        // emitLoading and onLoadError are the handlers passed for the prepare call.
        if (!localStore.isPrepared())
        {
            // The local database is not prepared yet
            getCompositeDisposable().a(localStore.prepare().a(this::emitLoading, this::onLoadError));
        }
        else
        {
            // The store is ready, so the flag is set at once on the calling thread.
            loadingState.setValue(true);
        }
        // Each emitted list is mapped to true, so onLoaded ignores the content and only marks
        // loading done. Errors are printed and also mark loading done.
        getCompositeDisposable().a(imagesRepository.loadImages(false)
                                                   .f(list -> true)
                                                   .a(this::onLoaded,
                                                                       throwable -> {
                                                                           throwable.printStackTrace();
                                                                           setLoading(false);
                                                                       }));
    }

    @NonNull
    abstract protected ArtworkTab getArtworksType();

    @NonNull
    LiveData<Boolean> getLoadingState()
    {
        return loadingState;
    }

    @NonNull
    public LiveData<Void> getStartAllEvent()
    {
        return startAllEvent;
    }

    @NonNull
    public LiveData<Void> getStartPublishedEvent()
    {
        return startPublishedEvent;
    }

    @NonNull
    public LiveData<Void> getStartCreatedEvent()
    {
        return startCreatedEvent;
    }

    /**
     * These three methods are package-private and are called from MyArtworksFragment.onStartClick
     * according to its filter.
     */
    void emitStartAll()
    {
        startAllEvent.call();
    }

    void emitStartPublished()
    {
        startPublishedEvent.call();
    }

    void emitStartCreated()
    {
        startCreatedEvent.call();
    }

    /**
     * The mapped value carries no data, so this only hands false to the base setLoading.
     */
    private void onLoaded(Boolean unused)
    {
        setLoading(false);
    }

    private void onLoadError(final Throwable throwable)
    {
        loadingState.postValue(true);
    }

    /**
     * postValue lets the prepare callback set the flag from a background thread, and the value is
     * delivered on the main thread.
     */
    private void emitLoading()
    {
        loadingState.postValue(true);
    }
}
