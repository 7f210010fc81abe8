/*
 * Supplies the view model for the created-artworks tab. It forwards every dependency unchanged to
 * UserArtworksViewModel and differs from its sibling classes only in the filter it returns.
 */
package com.brivirel.coloring_book.ui.my_artworks;

import com.brivirel.coloring_book.social.feed.FeedRepository;
import com.brivirel.coloring_book.image.repository.ImageRepository;
import com.brivirel.coloring_book.social.datasource.SocialRepository;
import com.brivirel.coloring_book.data.repository.UserRepository;
import com.brivirel.coloring_book.artworks.paging.ArtworksFilter;
import com.brivirel.coloring_book.utils.ArtworkMigrator;

public class CreatedArtworksViewModel extends UserArtworksViewModel {

  public CreatedArtworksViewModel(final ImageRepository repository,
                                  final SocialRepository socialRepository,
                                  final FeedRepository feedRepository,
                                  final UserRepository userRepository,
                                  final ArtworkMigrator artworkMigrator) {
    super(repository, socialRepository, feedRepository, userRepository, artworkMigrator);
  }

  /**
   * createDataSource passes this to ArtworksDataSourceFactory on each build, so CREATED decides
   * which artworks this tab's paged list serves.
   */
  @Override
  protected ArtworksFilter getFilterType() {
    return ArtworksFilter.CREATED;
  }
}
