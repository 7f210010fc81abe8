/*
 * Tab view model for the CREATED artworks tab. It hands its repositories and the local store
 * unchanged to MyArtworksViewModel and differs only in the tab value that the base createLoader
 * gives to UserArtworksLoader.
 */
package com.brivirel.coloring_book.ui.my_artworks;

import android.support.annotation.NonNull;

import com.brivirel.coloring_book.data.db.LocalStore;
import com.brivirel.coloring_book.data.repository.artworks.ArtworksRepository;
import com.brivirel.coloring_book.data.repository.images.ImagesRepository;
import com.brivirel.coloring_book.data.repository.social.SocialRepository;
import com.brivirel.coloring_book.domain.ArtworkTab;

public class MyArtworksCreatedViewModel extends MyArtworksViewModel
{
    public MyArtworksCreatedViewModel(@NonNull final ImagesRepository imagesRepository,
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
        // MyArtworksFragment.getViewModel selects this class only when the fragment's filter
        // argument is CREATED.
        return ArtworkTab.CREATED;
    }
}
