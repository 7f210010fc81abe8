/*
 * Drives a popup that previews one of a set of related artworks and lets the user page through,
 * select, share, delete, duplicate or edit them. An image id arrives through handleIntent or after
 * a deletion and feeds two pipelines set up in start. One pipeline loads the related images into
 * an id-ordered map and shows the current one; the other resolves the root image and fetches a
 * step value that can reveal a hint. Results reach the activity through observable holders and
 * single-shot events. Preview models require a view registered through setView, and most user
 * actions first record that the popup was interacted with.
 */
package com.brivirel.coloring_book.ui.popup;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.y;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Pair;

import com.brivirel.coloring_book.analytics.Analytics;
import com.brivirel.coloring_book.analytics.event.AnalyticsEvent;
import com.brivirel.coloring_book.analytics.event.SelectImageEvent;
import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.domain.repository.artwork.ArtworkRepository;
import com.brivirel.coloring_book.domain.repository.image.ImageRepository;
import com.brivirel.coloring_book.edit.Colorizer;
import com.brivirel.coloring_book.image.loader.ImageLoader;
import com.brivirel.coloring_book.imaging.CacheManager;
import com.brivirel.coloring_book.imaging.request.ArtworkModel;
import com.brivirel.coloring_book.imaging.request.ArtworkRequests;
import com.brivirel.coloring_book.network.connectivity.Connectivity;
import com.brivirel.coloring_book.ui.common.BaseSessionViewModel;
import com.brivirel.coloring_book.ui.common.SingleLiveEvent;
import com.brivirel.coloring_book.ui.share_enchantments.ShareDataModel;
import com.brivirel.coloring_book.utils.prefs.PrefsRepository;
import com.brivirel.mandala.coloring.book.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

class PopupViewModel extends BaseSessionViewModel {

  /**
   * Holds the latest preview model built by showPreview. Nothing is posted while no view is
   * registered.
   */
  private final y<ArtworkModel> imagePreview = new y<>();

  /**
   * isRegular is true only for image type 0. isMulti is true when the most recently loaded set has
   * more than one image.
   */
  private final y<Boolean> isRegular = new y<>();
  private final y<Boolean> isMulti = new y<>();
  /**
   * The step reported by duplicateRepository for the root image, or 0 after an editor error.
   */
  private final y<Integer> stepLiveData = new y<>();
  private final y<Boolean> isHintVisible = new y<>();

  /**
   * One-shot events for navigation: close when no images remain, editor with the id to open, share
   * with filter data, and selection with an id and a non-regular flag.
   */
  private final SingleLiveEvent<Void> closeEvent = new SingleLiveEvent<>();
  private final SingleLiveEvent<String> editorEvent = new SingleLiveEvent<>();
  private final SingleLiveEvent<ShareDataModel> shareEvent = new SingleLiveEvent<>();
  private final SingleLiveEvent<Pair<String, Boolean>> selectedImageEvent = new SingleLiveEvent<>();

  /**
   * A TreeMap keyed by id, so next and previous follow the natural string order of the ids and
   * wrap around at the ends.
   */
  private final TreeMap<String, Image> imagesById = new TreeMap<>();
  /**
   * Every id pushed here feeds both pipelines built in start. Blank ids are dropped by isIdPresent
   * before any lookup.
   */
  private final d.b.j.b_2<String> selectedIdSubject = d.b.j.b_2.a("");

  private final ImageRepository imageRepository;
  private final ArtworkRepository duplicateRepository;
  private final CacheManager cacheManager;
  private final ImageLoader imageLoader;

  /**
   * The id of the image currently shown. deleteSelected captures it before going async, because
   * paging can change it in the meantime.
   */
  private String currentId;
  /**
   * Ensures updateStep subscribes for the hint at most once per start.
   */
  private boolean isHintObserved;
  /**
   * Held weakly so the view model does not keep the activity alive. setView clears and replaces
   * it.
   */
  private WeakReference<ArtworkRequests> activityRef;

  PopupViewModel(@NonNull PrefsRepository prefsRepository,
                 @NonNull Connectivity connectivity,
                 @NonNull ImageRepository imageRepository,
                 @NonNull ArtworkRepository duplicateRepository,
                 @NonNull CacheManager cacheManager,
                 @NonNull ImageLoader imageLoader) {
    super(prefsRepository, connectivity);
    this.imageRepository = imageRepository;
    this.duplicateRepository = duplicateRepository;
    this.cacheManager = cacheManager;
    this.imageLoader = imageLoader;
  }

  /**
   * Posts the step. The first time a step above 2 arrives after start, it also subscribes to the
   * popup-interacted preference; steps 0 to 2 never trigger the hint.
   */
  private void updateStep(int step) {
    stepLiveData.postValue(step);
    if (step > 2 && !isHintObserved) {
      isHintObserved = true;
      // The hint shows a second later as long as the popup has not been interacted with.
      getCompositeDisposable().b(prefsRepository.popupInteracted()
                                  .a()
                                  .distinctUntilChanged()
                                  .map(isInteracted -> !isInteracted)
                                  .delay(1, TimeUnit.SECONDS)
                                  .subscribe(isHintVisible::postValue));
    }
  }

  /**
   * Builds the preview through the registered ArtworkRequests view, using a placeholder plus the
   * image's filter, its vignette and the default corner radius. Without a live view the call does
   * nothing.
   */
  private void showPreview(@NonNull Image image) {
    if (activityRef != null && activityRef.get() != null) {
      int cornerRadius = imageLoader.getDimension(R.dimen.default_corner_radius);
      ArtworkModel model = activityRef.get().load(image, true)
                                      .placeholder(R.drawable.gr_no_image)
                                      .applyFilter(image.getFilterId(), image.getVignette(), cornerRadius);
      imagePreview.postValue(model);
    }
  }

  /**
   * Records the current id, then replaces the map with the given images only when the set is
   * non-empty. An empty set keeps the old map, so the current image is still looked up there.
   * Example: a set of three images that contains the current id, of type 0, posts both isMulti and
   * isRegular as true.
   */
  private void updateImages(String currentId, @NonNull Set<Image> images) {
    this.currentId = currentId;
    if (!images.isEmpty()) {
      imagesById.clear();
      for (Image image : images) {
        imagesById.put(image.getId(), image);
      }
    }

    Image current = imagesById.get(this.currentId);
    if (current != null) {
      showPreview(current);
    }
    isRegular.postValue(current != null && current.getImageType() == 0);
    isMulti.postValue(images.size() > 1);
  }

  @WorkerThread
  private String deleteArtwork(@NonNull String imageId) {
    cacheManager.remove(imageId);
    trackDelete(imageId);
    imageRepository.deleteImage(imageId).c();
    return imageId;
  }

  @NonNull
  @WorkerThread
  private String createDuplicate(@NonNull String originalImageId) throws IOException {
    final Image originalImage = imageRepository.getImage(originalImageId).b();

    final String parentId = originalImage.getParentId();
    final boolean originalIsDuplicate = !TextUtils.isEmpty(parentId);
    final String id = imageRepository.generateId().b();
    cacheManager.copy(originalImage.getId(), id);
    final Image duplicate = new Image();
    duplicate.setId(id);
    duplicate.setParentId(originalIsDuplicate ? parentId : originalImageId);
    duplicate.setModified(true);
    duplicate.setModifiedTimestamp(System.currentTimeMillis());
    imageRepository.saveImage(duplicate).c();

    return id;
  }

  @Nullable
  private String nextImageId(@NonNull String currentImageId) {
    if (!TextUtils.isEmpty(currentImageId)) {
      String nextImageId = imagesById.higherKey(currentImageId);
      if (TextUtils.isEmpty(nextImageId)) {
        nextImageId = imagesById.firstKey();
      }
      return nextImageId;
    }

    return null;
  }

  @Nullable
  private String previousImageId(@NonNull String currentImageId) {
    if (!TextUtils.isEmpty(currentImageId)) {
      String prevImageId = imagesById.lowerKey(currentImageId);
      if (TextUtils.isEmpty(prevImageId)) {
        prevImageId = imagesById.lastKey();
      }
      return prevImageId;
    }

    return null;
  }

  @WorkerThread
  private void trackDelete(String id) {
    Image image = imageRepository.getImage(id).b();
    Analytics.INSTANCE.track(new AnalyticsEvent(prefsRepository.applyWatermark().get(), image, "",
            "Delete From Artworks", ""));
  }

  /**
   * Drops the shown image. If none remain, the popup is asked to close; otherwise the first
   * remaining id is pushed into the selection stream, which reloads the images and the step.
   */
  private void removeCurrentImage() {
    imagesById.remove(currentId);
    if (imagesById.isEmpty()) {
      closeEvent.postValue(null);
    } else {
      selectedIdSubject.onNext(imagesById.firstKey());
    }
  }

  /**
   * Captures the id now, wraps deleteArtwork with Colorizer.WORK_SCHEDULER, then posts to the main
   * looper before touching the map. If the user has paged away meanwhile, only the map entry goes
   * and the shown image stays.
   */
  void deleteSelected() {
    setFirstRun();
    final String imageId = currentId;
    getCompositeDisposable().b(
      d.b.b_2.a(() -> { deleteArtwork(imageId); })
         .b(Colorizer.WORK_SCHEDULER)
         .a(() -> new Handler(Looper.getMainLooper()).post(() -> {
           if (TextUtils.equals(imageId, currentId)) removeCurrentImage(); else imagesById.remove(imageId);
         }), throwable -> { })
    );
  }

  /**
   * Takes the image id from the ARG_ID extra. A missing or empty id leaves the selection
   * unchanged.
   */
  void handleIntent(@Nullable Intent intent) {
    if (intent == null) {
      return;
    }

    final String openedImageId = intent.getStringExtra("ARG_ID");
    if (!TextUtils.isEmpty(openedImageId)) {
      selectedIdSubject.onNext(openedImageId);
    }

    k.a.b_2.a("Image (id=%s) opened", openedImageId);
  }

  /**
   * Replaces any earlier view reference. Passing null only clears it, after which showPreview
   * posts nothing.
   */
  void setView(@Nullable ArtworkRequests view) {
    if (activityRef != null) {
      activityRef.clear();
      activityRef = null;
    }

    if (view != null) {
      activityRef = new WeakReference<>(view);
    }
  }

  /**
   * Copies the current applyWatermark preference value into the watermark preference.
   */
  void updateWatermark() {
    final Boolean isApplyWatermark = prefsRepository.applyWatermark().get();
    prefsRepository.watermark().set(isApplyWatermark);
  }

  /**
   * Wraps duplicateCurrent with Colorizer.WORK_SCHEDULER and posts the new copy's id as the editor
   * event. On failure it resets the step to 0 instead.
   */
  void prepareEditor() {
    setFirstRun();
    getCompositeDisposable().b(
      d.b.m.a(this::duplicateCurrent)
       .b(Colorizer.WORK_SCHEDULER)
       .a(editorEvent::postValue, this::onEditorError)
    );
  }

  void setFirstRun() {
    prefsRepository.popupInteracted().set(true);
  }

  /**
   * Opens the editor on the current id itself, without making a duplicate.
   */
  void requestEditor() {
    setFirstRun();
    k.a.b_2.a("Opening editor for image (id=%s)", currentId);
    editorEvent.postValue(currentId);
  }

  /**
   * Posts the id with true when the image type is non-zero. Nothing is posted if the current id is
   * not in the map.
   */
  void selectCurrent() {
    setFirstRun();
    Image image = imagesById.get(currentId);
    if (image != null) {
      selectedImageEvent.postValue(new Pair<>(image.getId(), image.getImageType() != 0));
      Analytics.INSTANCE.track(new SelectImageEvent(image));
    }
  }

  /**
   * Shares the current id even when it is not in the map, falling back to no filter and a vignette
   * of 0.
   */
  void shareCurrent() {
    setFirstRun();
    Image image = imagesById.get(currentId);
    if (image != null) {
      shareEvent.postValue(new ShareDataModel(currentId, image.getFilterId(), image.getVignette()));
    } else {
      shareEvent.postValue(new ShareDataModel(currentId, null, 0));
    }
  }

  /**
   * Moves to the next id with wraparound. When the current id is blank, nextImageId returns null
   * and no preview is shown.
   */
  void showNext() {
    setFirstRun();
    currentId = nextImageId(currentId);
    if (!TextUtils.isEmpty(currentId)) {
      showPreview(imagesById.get(currentId));
    }
  }

  void showPrevious() {
    setFirstRun();
    currentId = previousImageId(currentId);
    if (!TextUtils.isEmpty(currentId)) {
      showPreview(imagesById.get(currentId));
    }
  }

  @Override
  protected void start() {
    super.start();
    isHintObserved = false;
    getCompositeDisposable().b(
      selectedIdSubject.filter(PopupViewModel::isIdPresent)
                       .flatMapMaybe(this::loadImageById)
                       .subscribe(this::onImagesLoaded, e -> k.a.b_2.c(e, "Failed to load images"))
    );

    // Resolves the root image of the selection and loads its step.
    getCompositeDisposable()
      .b(
        selectedIdSubject.filter(PopupViewModel::isIdPresent)
                         .flatMapMaybe(imageRepository::getImage)
                         .map(image -> {
                           String parentId = image.getParentId();
                           String rootId = TextUtils.isEmpty(parentId) ? image.getId() : parentId;
                           return new Pair<>(rootId, image.getImageType() != 0);
                         })
                         .flatMapMaybe(this::duplicateImage)
                         .subscribe(this::updateStep, this::onDuplicateError)
      );
  }

  @NonNull
  LiveData<Void> getCloseEvent() {
    return closeEvent;
  }

  @NonNull
  LiveData<ArtworkModel> getImagePreview() {
    return imagePreview;
  }

  @NonNull
  LiveData<Integer> getStep() {
    return stepLiveData;
  }

  @NonNull
  LiveData<String> getEditorEvent() {
    return editorEvent;
  }

  @NonNull
  LiveData<ShareDataModel> getShareEvent() {
    return shareEvent;
  }

  @NonNull
  LiveData<Pair<String, Boolean>> getSelectedImageEvent() {
    return selectedImageEvent;
  }

  @NonNull
  LiveData<Boolean> isRegularLiveData() {
    return isRegular;
  }

  @NonNull
  LiveData<Boolean> isMultiLiveData() {
    return isMulti;
  }

  @NonNull
  LiveData<Boolean> isHintLiveData() {
    return isHintVisible;
  }

  /**
   * Receives the requested id paired with its related images, so updateImages knows which image to
   * show.
   */
  public void onImagesLoaded(Pair<String, Set<Image>> result) throws Exception {
    updateImages(result.first, result.second);
  }

  /**
   * Any failure while preparing the editor resets the step to 0, which is below the threshold that
   * triggers the hint.
   */
  public void onEditorError(Throwable throwable) throws Exception {
    updateStep(0);
  }

  /**
   * Pairs each result set with the id that requested it.
   */
  public d.b.q<Pair<String, Set<Image>>> loadImageById(String imageId) throws Exception {
    return imageRepository.getRelatedImages(imageId)
                          .f(images -> new Pair<>(imageId, images));
  }

  /**
   * In the pair, first is the root id and second is the non-regular flag built in start.
   */
  public d.b.q<Integer> duplicateImage(Pair<String, Boolean> duplicate) throws Exception {
    return duplicateRepository.getStep(duplicate.first, duplicate.second);
  }

  public void onDuplicateError(Throwable throwable) throws Exception {
    k.a.b_2.a(throwable, "Failed to create duplicate for %s", currentId);
  }

  /**
   * Runs deleteArtwork on the caller's thread. Unlike deleteSelected, it leaves imagesById and the
   * selection untouched.
   */
  public void deleteCurrent() {
    deleteArtwork(currentId);
  }

  /**
   * Duplicates on the caller's thread; prepareEditor wraps this call with the work scheduler.
   */
  public String duplicateCurrent() throws Exception {
    return createDuplicate(currentId);
  }

  /**
   * Filter for the selection stream: returns true for any non-empty id.
   */
  static boolean isIdPresent(String s) throws Exception {
    return !TextUtils.isEmpty(s);
  }
}
