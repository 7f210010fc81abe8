/*
 * Tab view model for the ALL artworks tab. It passes the three repositories and the local store
 * straight to MyArtworksViewModel and fixes the tab as ALL, which the base createLoader passes to
 * UserArtworksLoader.
 */
package com.brivirel.coloring_book.ui.my_artworks;

import android.support.annotation.NonNull;

import com.brivirel.coloring_book.data.db.LocalStore;
import com.brivirel.coloring_book.data.repository.artworks.ArtworksRepository;
import com.brivirel.coloring_book.data.repository.images.ImagesRepository;
import com.brivirel.coloring_book.data.repository.social.SocialRepository;
import com.brivirel.coloring_book.domain.ArtworkTab;

public class MyArtworksAllViewModel extends MyArtworksViewModel
{
    public MyArtworksAllViewModel(@NonNull final ImagesRepository imagesRepository,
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
        // MyArtworksFragment.getViewModel picks this class for ALL and for any filter other than
        // PUBLISHED or CREATED, including the fallback when no filter argument is set.
        return ArtworkTab.ALL;
    }
}
