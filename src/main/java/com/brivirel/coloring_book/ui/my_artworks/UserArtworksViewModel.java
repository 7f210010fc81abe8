/*
 * Base view model for a user's artworks lists, leaving the filter to subclasses through
 * getFilterType. initialize runs the artwork migration if it has not happened yet and posts to the
 * loading event when it ends. It then subscribes to the image repository so that each change calls
 * invalidate. createDataSource combines local images, imported images and the user's feed posts
 * into one ArtworksDataSourceFactory for the chosen filter, and three click signals carry the
 * fragment's start button to observers.
 */
package com.brivirel.coloring_book.ui.my_artworks;

import androidx.lifecycle.LiveData;

import com.brivirel.coloring_book.social.feed.FeedRepository;
import com.brivirel.coloring_book.image.repository.ImageRepository;
import com.brivirel.coloring_book.social.datasource.SocialRepository;
import com.brivirel.coloring_book.data.repository.UserRepository;
import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.data.model.social.local.User;
import com.brivirel.coloring_book.artworks.paging.ArtworksDataSourceFactory;
import com.brivirel.coloring_book.artworks.paging.ArtworksFilter;
import com.brivirel.coloring_book.artworks.paging.BaseArtworksDataSource;
import com.brivirel.coloring_book.artwork.sources.FeedPageSource;
import com.brivirel.coloring_book.artwork.sources.ImagesPageSource;
import com.brivirel.coloring_book.artwork.sources.ImportedImagesPageSource;
import com.brivirel.coloring_book.ui.artworks.ArtworksViewModel;
import com.brivirel.coloring_book.ui.common.SingleLiveEvent;
import com.brivirel.coloring_book.utils.ArtworkMigrator;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public abstract class UserArtworksViewModel extends ArtworksViewModel {

  /**
   * postValue may be called from any thread, so it does not matter which thread the migration
   * callbacks run on.
   */
  private final SingleLiveEvent<Boolean> isLoading = new SingleLiveEvent<>();
  private final SingleLiveEvent<Void> createdSignal = new SingleLiveEvent<>();
  private final SingleLiveEvent<Void> publishedSignal = new SingleLiveEvent<>();
  private final SingleLiveEvent<Void> allSignal = new SingleLiveEvent<>();
  private final ArtworkMigrator artworkMigrator;

  UserArtworksViewModel(final ImageRepository repository,
                        final SocialRepository socialRepository,
                        final FeedRepository feedRepository,
                        final UserRepository userRepository,
                        final ArtworkMigrator artworkMigrator
  ) {
    super(repository, socialRepository, feedRepository, userRepository);
    this.artworkMigrator = artworkMigrator;
  }

  /**
   * Completion, error and the already-migrated case all post TRUE, so observers of getLoading
   * receive TRUE once migration has ended, whatever its outcome. Both subscriptions go into the
   * composite disposable shared with the parent, so clearing it stops them.
   */
  @Override
  public void initialize(int spanCount, User user) {
    super.initialize(spanCount, user);

    if (!artworkMigrator.isMigrated()) {
      getCompositeDisposable().add(artworkMigrator
          .migrate()
          .subscribe(() -> isLoading.postValue(Boolean.TRUE),
              throwable -> isLoading.postValue(Boolean.TRUE)));
    } else {
      isLoading.postValue(Boolean.TRUE);
    }
    // Every list emitted by observeImages passes through the filter and ends in invalidate(false).
    // An error is logged with Timber and, as in any RxJava stream, ends the subscription.
    getCompositeDisposable().add(repository
        .observeImages(false)
        .map(this::filterInternalImages)
        .map(imagesList -> true)
        .subscribe(ignored -> {
              invalidate(false);
            }, Timber::w)
    );
  }

  LiveData<Boolean> getLoading() {
    return isLoading;
  }

  void fireCreatedClick() {
    createdSignal.call();
  }

  public LiveData<Void> getCreatedClick() {
    return createdSignal;
  }

  void firePublishedClick() {
    publishedSignal.call();
  }

  public LiveData<Void> getPublishedClick() {
    return publishedSignal;
  }

  void fireAllClick() {
    allSignal.call();
  }

  public LiveData<Void> getAllClick() {
    return allSignal;
  }

  /**
   * Drops every image whose id contains any of the three fixed markers. For example, an id such as
   * img_editor_tutorial_3 is removed, while an id with none of the markers is kept. The remaining
   * images keep their order, and an empty input gives an empty list.
   */
  private List<Image> filterInternalImages(final List<Image> imagesList) {
    final List<Image> result = new ArrayList<>();
    for (final Image image : imagesList) {
      if ((!image.getId().contains("img_editor_tutorial_"))
          && (!image.getId().contains("image_for_import"))
          && (!image.getId().contains("img_onboarding_v2_girl"))) {
        result.add(image);
      }
    }
    return result;
  }

  /**
   * Called with the user's id. New page sources are built on every call, and the feed source is
   * the only one tied to that user. The factory receives the subclass filter and the shared
   * composite disposable, so its subscriptions end with the view model.
   */
  @Override
  protected BaseArtworksDataSource createDataSource(String userId) {
    final ImagesPageSource imagesPageSource = new ImagesPageSource(repository);
    final ImportedImagesPageSource importedImagesPageSource = new ImportedImagesPageSource(repository);
    final FeedPageSource myPostsPageSource = new FeedPageSource(userId, feedRepository);

    return new ArtworksDataSourceFactory(
        getFilterType(),
        getCompositeDisposable(),
        imagesPageSource,
        importedImagesPageSource,
        myPostsPageSource);
  }

  /**
   * Fixed per subclass; it decides which data the factory serves for that list.
   */
  protected abstract ArtworksFilter getFilterType();

}
