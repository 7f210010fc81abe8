package com.brivirel.coloring_book.ui.my_artworks;

import android.support.annotation.NonNull;

import com.brivirel.coloring_book.data.db.LocalStore;
import com.brivirel.coloring_book.data.repository.artworks.ArtworksRepository;
import com.brivirel.coloring_book.data.repository.images.ImagesRepository;
import com.brivirel.coloring_book.data.repository.social.SocialRepository;
import com.brivirel.coloring_book.domain.ArtworkTab;

/**
 * Model for the PUBLISHED tab. The provider keeps one instance per class per activity, so
 * fragments using this filter share it.
 */
public class MyArtworksPublishedViewModel extends MyArtworksViewModel
{
    public MyArtworksPublishedViewModel(@NonNull final ImagesRepository imagesRepository,
                                        @NonNull final SocialRepository socialRepository,
                                        @NonNull final ArtworksRepository artworksRepository,
                                        @NonNull final LocalStore localStore)
    {
        super(imagesRepository, socialRepository, artworksRepository, localStore);
    }

    @Override
    @NonNull
    protected ArtworkTab getArtworksType()
    {
        return ArtworkTab.PUBLISHED;
    }
}
