/*
 * Specialises the shared user-artworks view model for artworks the user created. Every dependency
 * goes straight to UserArtworksViewModel, and the artwork type reported below is the only thing
 * this class adds.
 */
package com.brivirel.coloring_book.ui.my_artworks;

import android.support.annotation.NonNull;

import com.brivirel.coloring_book.domain.repository.feed.FeedRepository;
import com.brivirel.coloring_book.domain.repository.image.ImageRepository;
import com.brivirel.coloring_book.domain.repository.social.SocialRepository;
import com.brivirel.coloring_book.domain.repository.user.UserRepository;
import com.brivirel.coloring_book.paging.artworks.source.user.ArtworkType;
import com.brivirel.coloring_book.utils.SyncManager;

public class UserArtworksCreatedViewModel extends UserArtworksViewModel {

  public UserArtworksCreatedViewModel(@NonNull ImageRepository imageRepository,
                                      @NonNull SocialRepository socialRepository,
                                      @NonNull FeedRepository feedRepository,
                                      @NonNull UserRepository userRepository,
                                      @NonNull SyncManager syncManager) {
    super(imageRepository, socialRepository, feedRepository, userRepository, syncManager);
  }

  @NonNull
  @Override
  protected ArtworkType getArtworkType() {
    return ArtworkType.CREATED;
  }
}
