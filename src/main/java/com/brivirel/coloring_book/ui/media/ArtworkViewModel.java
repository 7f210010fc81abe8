/*
 * Holds the state for a screen that shows one shared media artwork and its author, and runs the
 * like, follow, delete, share and recolor actions against the repositories. start(Intent) pushes
 * the media and user from the launching intent into two subjects. loadImage runs each time
 * connectivity reports online and turns those subjects into the favorite Artwork and into a
 * MediaArtwork paired with the paid preference, both posted to LiveData. Each action reads the
 * current values from mediaArtworkLiveData or artworkLiveData and does nothing while they are
 * empty. Delete, like, follow and recolor also require isPremiumLiveData to be true, and otherwise
 * post a paywall event. Subscriptions are registered with getCompositeDisposable(), and failures
 * end in handleError, which posts a string resource message.
 */
package com.brivirel.coloring_book.ui.media;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.brivirel.coloring_book.analytics.trackers.ReferenceTracker;
import com.brivirel.coloring_book.data.api.NetworkException;
import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.data.model.social.local.Media;
import com.brivirel.coloring_book.data.model.social.local.Reference;
import com.brivirel.coloring_book.data.model.social.local.User;
import com.brivirel.coloring_book.device.network.Connectivity;
import com.brivirel.coloring_book.domain.model.media.RecolorModel;
import com.brivirel.coloring_book.edit.Colorizer;
import com.brivirel.coloring_book.edit.coloring_tools.ImageCreator;
import com.brivirel.coloring_book.presentation.FavoriteRepository;
import com.brivirel.coloring_book.presentation.artwork.Artwork;
import com.brivirel.coloring_book.presentation.artwork.media.MediaArtwork;
import com.brivirel.coloring_book.repository.source.artwork.ArtworkRepository;
import com.brivirel.coloring_book.repository.source.image.ImageRepository;
import com.brivirel.coloring_book.repository.source.user.UserRepository;
import com.brivirel.coloring_book.tools.PerformanceChecker;
import com.brivirel.coloring_book.tools.bitmap.BitmapLoader;
import com.brivirel.coloring_book.tracking.Analytics;
import com.brivirel.coloring_book.tracking.event.ArtworkActionEvent;
import com.brivirel.coloring_book.tracking.event.ReferenceLikedEvent;
import com.brivirel.coloring_book.ui.common.BaseSessionViewModel;
import com.brivirel.coloring_book.ui.common.SingleLiveEvent;
import com.brivirel.coloring_book.utils.livedata.LiveDataUtils;
import com.brivirel.coloring_book.utils.prefs.PrefsRepository;
import com.brivirel.mandala.coloring.book.R;

import org.parceler.Parcels;

import java.util.List;
import java.util.Objects;

/**
 * prefsRepository and connectivity are handed to BaseSessionViewModel and used from there, so this
 * class relies on the base class for them and for getCompositeDisposable().
 */
class ArtworkViewModel extends BaseSessionViewModel {

    private final MutableLiveData<MediaArtwork> mediaArtworkLiveData = new MutableLiveData<>();
    private final MutableLiveData<Artwork> artworkLiveData = new MutableLiveData<>();
    /**
     * Tracks the recolor flow: like() sets it true and every recolor outcome clears it, whereas
     * loadingLiveData is only ever posted false, by handleError when immediately is true.
     */
    private final MutableLiveData<Boolean> isLoadingLiveData = new MutableLiveData<>();
    private final SingleLiveEvent<Integer> messageLiveData = new SingleLiveEvent<>();
    private final MutableLiveData<Boolean> finishLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> likedLiveData = new MutableLiveData<>();
    /**
     * Posted together with likedLiveData by updateLikeState, both on load and after each
     * successful like toggle.
     */
    private final SingleLiveEvent<Long> likesCountLiveData = new SingleLiveEvent<>();
    private final MutableLiveData<Boolean> isPremiumLiveData = new MutableLiveData<>();

    /**
     * Receives the media from start(Intent) and is read by loadImage, which pairs each media with
     * the paid preference.
     */
    private final d.b.j.b_2<Media> mediaSubject = d.b.j.b_2.b();
    private final MutableLiveData<RecolorModel> recolorModelLiveData = new MutableLiveData<>();
    private final SingleLiveEvent<String> shareLiveData = new SingleLiveEvent<>();
    private final SingleLiveEvent<Void> showPaywallLiveData = new SingleLiveEvent<>();
    private final SingleLiveEvent<Void> showDialogLiveData = new SingleLiveEvent<>();
    private final SingleLiveEvent<User> userLiveData = new SingleLiveEvent<>();
    private final SingleLiveEvent<RecolorModel> imageRecolorLiveData = new SingleLiveEvent<>();
    private final MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();

    /**
     * Receives the author from start(Intent); loadImage maps each user through favoriteRepository
     * into artworkLiveData.
     */
    private final d.b.j.b_2<User> userSubject = d.b.j.b_2.b();

    /**
     * Assigned in start() and also registered with the composite, so it is released with the other
     * subscriptions.
     */
    private d.b.b.c_2 connectivityDisposable;
    /**
     * Set from the intent in start(Intent) and passed to ReferenceTracker when a recolor is
     * clicked.
     */
    private ArtworkListType artworkListType;

    private final ArtworkRepository artworkRepository;
    private final PerformanceChecker performanceChecker;
    private final ImageCreator imageCreator;
    private final ImageRepository imageRepository;
    private final BitmapLoader bitmapLoader;
    private final UserRepository userRepository;
    private final FavoriteRepository favoriteRepository;

    ArtworkViewModel(@NonNull PrefsRepository prefsRepository,
                     @NonNull Connectivity connectivity,
                     @NonNull ArtworkRepository artworkRepository,
                     @NonNull PerformanceChecker performanceChecker,
                     @NonNull ImageCreator imageCreator,
                     @NonNull ImageRepository imageRepository,
                     @NonNull BitmapLoader bitmapLoader,
                     @NonNull UserRepository userRepository,
                     @NonNull FavoriteRepository favoriteRepository) {

        super(prefsRepository, connectivity);
        this.artworkRepository = artworkRepository;
        this.performanceChecker = performanceChecker;
        this.imageCreator = imageCreator;
        this.imageRepository = imageRepository;
        this.bitmapLoader = bitmapLoader;
        this.userRepository = userRepository;
        this.favoriteRepository = favoriteRepository;
    }

    /**
     * A null intent, or one missing the media or user extra, posts finish with false and leaves
     * both subjects without a value.
     */
    void start(@Nullable Intent intent) {
        if (intent == null) {
            finishLiveData.postValue(false);
            return;
        }
        // valueOf needs the extra to match an ArtworkListType constant name exactly; any other
        // string throws IllegalArgumentException.
        artworkListType = ArtworkListType.valueOf(intent.getStringExtra("EXTRA_ARTWORK_LIST"));
        Media media = Parcels.unwrap(intent.getParcelableExtra("EXTRA_MEDIA"));
        User user = Parcels.unwrap(intent.getParcelableExtra("EXTRA_USER"));
        if (media == null || user == null) {
            finishLiveData.postValue(false);
            return;
        }
        mediaSubject.onNext(media);
        userSubject.onNext(user);
    }

    /**
     * Without a loaded media artwork nothing happens; without premium the paywall is shown instead
     * of deleting.
     */
    void delete() {
        MediaArtwork mediaArtwork = mediaArtworkLiveData.getValue();
        if (mediaArtwork == null) {
            return;
        }
        if (!isPremium()) {
            showPaywallLiveData.postValue(null);
            return;
        }
        // A false result from deleteMedia leaves the screen open, while a true one tracks the
        // delete and finishes; errors clear loadingLiveData at once through onDeleteError.
        getCompositeDisposable().b(artworkRepository
                .deleteMedia(mediaArtwork.getId())
                .a(
                        deleted -> onArtworkDeleted(mediaArtwork, deleted),
                        this::onDeleteError
                )
        );
    }

    @Override
    protected void start() {
        // Runs the base start first, then reports offline at once: handleError with immediately
        // true clears loadingLiveData and posts check_internet.
        super.start();
        if (!connectivity.isConnected()) {
            handleError(new NetworkException(), true);
        }
        // Reload the content each time the connection comes back
        getCompositeDisposable().b(connectivityDisposable = connectivity
                .observeConnectivity()
                .a(ArtworkViewModel::isOnline)
                .b(d.b.i.b_2.b())
                .b(this::onConnectionRestored));
        // Keeps isPremiumLiveData current, because isPremium() reads it to gate delete, like,
        // follow and recolor.
        getCompositeDisposable().b(userRepository
                .observePremium()
                .b(isPremiumLiveData::postValue)
        );
    }

    /**
     * Clears the recolor progress before reporting, since the recolor flow set it true in like().
     */
    public void onRecolorError(Throwable throwable) throws Exception {
        isLoadingLiveData.postValue(false);
        handleError(throwable, false);
    }

    public void onFollowError(Throwable throwable) throws Exception {
        handleError(throwable, false);
    }

    public void onLikeError(Throwable throwable) throws Exception {
        handleError(throwable, false);
    }

    /**
     * Passes immediately as true so loadingLiveData is cleared, unlike the like, follow and
     * recolor errors.
     */
    public void onDeleteError(Throwable throwable) throws Exception {
        handleError(throwable, true);
    }

    /**
     * online is always true here because isOnline filters the stream; each call runs loadImage
     * again, adding two new subscriptions.
     */
    public void onConnectionRestored(Boolean online) throws Exception {
        loadImage();
    }

    @NonNull
    LiveData<MediaArtwork> getMediaArtwork() {
        return mediaArtworkLiveData;
    }

    @NonNull
    LiveData<Artwork> getArtwork() {
        return artworkLiveData;
    }

    /**
     * Builds a new combined LiveData on each call, evaluated with canRecolor from the current
     * artwork and media artwork.
     */
    @NonNull
    LiveData<Boolean> getCanRecolor() {
        return LiveDataUtils.combine(artworkLiveData, mediaArtworkLiveData, ArtworkViewModel::canRecolor);
    }

    @NonNull
    LiveData<Boolean> getIsLoading() {
        return isLoadingLiveData;
    }

    @NonNull
    LiveData<Integer> getMessage() {
        return messageLiveData;
    }

    @NonNull
    LiveData<Boolean> getFinish() {
        return finishLiveData;
    }

    @NonNull
    LiveData<Boolean> getLiked() {
        return likedLiveData;
    }

    @NonNull
    LiveData<Long> getLikesCount() {
        return likesCountLiveData;
    }

    @NonNull
    LiveData<RecolorModel> getRecolorModel() {
        return recolorModelLiveData;
    }

    @NonNull
    LiveData<String> getShare() {
        return shareLiveData;
    }

    @NonNull
    LiveData<Void> getShowPaywall() {
        return showPaywallLiveData;
    }

    @NonNull
    LiveData<Void> getShowDialog() {
        return showDialogLiveData;
    }

    @NonNull
    LiveData<User> getUser() {
        return userLiveData;
    }

    @NonNull
    LiveData<RecolorModel> getImageRecolor() {
        return imageRecolorLiveData;
    }

    @NonNull
    LiveData<Boolean> getLoading() {
        return loadingLiveData;
    }

    /**
     * Both values must be loaded and the user premium; the reference is tracked before the paid
     * check, so it is recorded even when the dialog is shown.
     */
    void onRecolorClick() {
        Artwork artwork = artworkLiveData.getValue();
        MediaArtwork mediaArtwork = mediaArtworkLiveData.getValue();
        if (artwork == null || mediaArtwork == null) {
            return;
        }
        if (!isPremium()) {
            showPaywallLiveData.postValue(null);
            return;
        }
        trackReference(mediaArtwork);
        // Example: another user's paid artwork with source "imported" shows the dialog, while the
        // same artwork with source "brivirel" goes on to like().
        boolean isBrivirel = "brivirel".equals(mediaArtwork.getSource());
        if (!artwork.isOwn() && mediaArtwork.isPaid() && !isBrivirel) {
            showDialogLiveData.call();
            return;
        }
        like(mediaArtwork);
    }

    void openUser() {
        Artwork artwork = artworkLiveData.getValue();
        if (artwork == null) {
            return;
        }
        userLiveData.postValue(artwork.getUser());
    }

    /**
     * The author's own artwork can't be followed, so the method returns before the premium check.
     */
    void toggleFollow() {
        Artwork artwork = artworkLiveData.getValue();
        if (artwork == null || artwork.isOwn()) {
            return;
        }
        if (!isPremium()) {
            showPaywallLiveData.postValue(null);
            return;
        }
        // The follow state in artworkLiveData is not changed here; success only logs the returned
        // flag.
        d.b.m<Boolean> action;
        if (artwork.isFollowing()) {
            action = userRepository.unfollow(artwork.getUserId());
        } else {
            action = userRepository.follow(artwork.getUserId());
        }
        getCompositeDisposable().b(action
                .a(
                        ArtworkViewModel::logSuccess,
                        this::onFollowError
                )
        );
    }

    @Nullable
    public String getMediaId() {
        MediaArtwork mediaArtwork = mediaArtworkLiveData.getValue();
        return mediaArtwork == null ? null : mediaArtwork.getId();
    }

    void share() {
        MediaArtwork mediaArtwork = mediaArtworkLiveData.getValue();
        if (mediaArtwork == null) {
            return;
        }

        shareLiveData.postValue(mediaArtwork.getId());
    }

    /**
     * The request is chosen from the media's current isLiked flag, and the local flag and count
     * change only after the request returns true.
     */
    void toggleLike() {
        MediaArtwork mediaArtwork = mediaArtworkLiveData.getValue();
        if (mediaArtwork == null) {
            return;
        }

        if (!isPremium()) {
            showPaywallLiveData.postValue(null);
            return;
        }

        String base64Encoded = mediaArtwork.getId();
        boolean isLiked = mediaArtwork.isLiked();
        d.b.m<Boolean> action;
        if (isLiked) {
            action = artworkRepository.unlikeMedia(base64Encoded);
        } else {
            action = artworkRepository.likeMedia(base64Encoded);
        }

        getCompositeDisposable()
                .b(action.a(
                        liked -> onLikeToggled(mediaArtwork, liked),
                        this::onLikeError
                ));

        // The liked event is sent when the like request is issued, without waiting for its result,
        // and only for media that has a reference.
        if (!isLiked) {
            Reference reference = mediaArtwork.getReference();
            if (reference != null) {
                Analytics.INSTANCE.track(new ReferenceLikedEvent(reference));
            }
        }
    }

    private void trackReference(MediaArtwork mediaArtwork) {
        Reference reference = mediaArtwork.getReference();
        if (reference != null) {
            ReferenceTracker.INSTANCE.track(reference, artworkListType, reference.isPremium());
        }
    }

    /**
     * Despite its name this starts the recolor flow: it checks connectivity, turns on the progress
     * flag, then takes one of two paths by source.
     */
    private void like(@NonNull MediaArtwork mediaArtwork) {
        if (!connectivity.isConnected()) {
            handleError(new NetworkException(), false);
            return;
        }
        isLoadingLiveData.postValue(true);

        // For "brivirel" media the original image is fetched first; a fetch error falls back to
        // recolor() through onImageLoadError.
        if ("brivirel".equals(mediaArtwork.getSource())) {
            getCompositeDisposable().b(imageRepository
                    .getImage(mediaArtwork.getOriginalImageId())
                    .a(
                            image -> onImageLoaded(mediaArtwork, image),
                            throwable -> onImageLoadError(mediaArtwork, throwable)
                    )
            );
        } else {
            // Other sources refetch the media by id, take its first entry, reject null and rewrap
            // it with the old paid flag before recoloring.
            getCompositeDisposable().b(artworkRepository
                    .getMedia(mediaArtwork.getId())
                    .f(ArtworkViewModel::firstMedia)
                    .f(Objects::requireNonNull)
                    .f(media -> toMediaArtwork(mediaArtwork, media))
                    .a(
                            this::recolor,
                            this::onRecolorError
                    )
            );
        }
    }

    /**
     * Registers two new subscriptions on every call, one feeding artworkLiveData from the user and
     * one feeding mediaArtworkLiveData from the media.
     */
    private void loadImage() {
        getCompositeDisposable().b(
                userSubject
                        .toFlowable(d.b.a_2.LATEST)
                        .b(favoriteRepository::getFavoriteOf)
                        .b(artworkLiveData::postValue));

        // A change of the paid preference produces a new MediaArtwork from the latest media, which
        // also reposts the like state.
        d.b.u<Boolean> isPaid = prefsRepository.paidPreference().asObservable();
        getCompositeDisposable().b(d.b.u
                .combineLatest(mediaSubject, isPaid, MediaArtwork::new)
                .subscribe(this::onMediaArtworkLoaded)
        );
    }

    /**
     * list.get(0) throws IndexOutOfBoundsException when getMedia returns an empty list.
     */
    static Media firstMedia(List<Media> list) throws Exception {
        return list.get(0);
    }

    /**
     * The refetched Media carries no paid flag, so it is copied from the MediaArtwork already on
     * screen.
     */
    static MediaArtwork toMediaArtwork(MediaArtwork mediaArtwork, Media media) throws Exception {
        return new MediaArtwork(media, mediaArtwork.isPaid());
    }

    /**
     * Example: own=false and paid=true gives true; an own artwork gives false whether it is paid
     * or not.
     */
    static Boolean canRecolor(Artwork artwork, MediaArtwork mediaArtwork) {
        return !artwork.isOwn() && mediaArtwork.isPaid();
    }

    static boolean isOnline(Boolean online) throws Exception {
        return online;
    }

    /**
     * immediately decides whether loadingLiveData is cleared; the message is check_internet only
     * for NetworkException and something_went_wrong for any other error.
     */
    private void handleError(@NonNull Throwable throwable, boolean immediately) {
        if (immediately) {
            loadingLiveData.postValue(false);
        }
        messageLiveData.postValue(throwable instanceof NetworkException ?
                R.string.check_internet :
                R.string.something_went_wrong);
        k.a.b_2.c(throwable);
    }

    static void logSuccess(Boolean success) throws Exception {
        k.a.b_2.e("success=%s", success);
    }

    public void onArtworkDeleted(MediaArtwork mediaArtwork, Boolean deleted) throws Exception {
        onDeleteResult(deleted, mediaArtwork);
    }

    /**
     * A false result is ignored, so the screen stays open with no message.
     */
    private void onDeleteResult(boolean result, @NonNull MediaArtwork mediaArtwork) {
        if (!result) {
            return;
        }
        deleteArtwork(mediaArtwork);
    }

    private void deleteArtwork(MediaArtwork mediaArtwork) {
        // The paid preference is read at delete time and sent with the image url in the analytics
        // event before finish is posted with true.
        Boolean isPaid = prefsRepository.paidPreference().get();
        Analytics.INSTANCE.track(new ArtworkActionEvent(isPaid, mediaArtwork.getImageUrl(), "", "Delete From Inspire", "User"));
        finishLiveData.postValue(true);
    }

    public void onLikeToggled(MediaArtwork mediaArtwork, Boolean liked) throws Exception {
        onLikeResult(liked, mediaArtwork);
    }

    /**
     * Mutates the instance passed in, which toggleLike read from mediaArtworkLiveData; example:
     * liked with 5 likes becomes not liked with 4, not liked with 5 becomes liked with 6.
     */
    private void onLikeResult(boolean result, @NonNull MediaArtwork mediaArtwork) {
        if (!result) {
            return;
        }
        boolean isLiked = mediaArtwork.isLiked();
        long likesNumber = mediaArtwork.getLikesCount();
        mediaArtwork.setLiked(!isLiked);
        mediaArtwork.setLikesCount(isLiked ? likesNumber - 1 : likesNumber + 1);
        updateLikeState(mediaArtwork);
    }

    public void onMediaArtworkLoaded(MediaArtwork mediaArtwork) throws Exception {
        mediaArtworkLiveData.postValue(mediaArtwork);
        updateLikeState(mediaArtwork);
    }

    private void updateLikeState(@NonNull MediaArtwork mediaArtwork) {
        likedLiveData.postValue(mediaArtwork.isLiked());
        likesCountLiveData.postValue(mediaArtwork.getLikesCount());
    }

    /**
     * imageSize comes from PerformanceChecker; a null bitmap from the loader is reported to the
     * emitter as NullPointerException, so the chain goes to onRecolorError.
     */
    public void emitBitmap(MediaArtwork artwork, int imageSize, d.b.n<Bitmap> emitter) throws Exception {
        Bitmap fullResBitmap = bitmapLoader.loadBitmap(artwork.getImageUrl(), imageSize);
        if (fullResBitmap != null) {
            emitter.onSuccess(fullResBitmap);
        } else {
            emitter.onError(new NullPointerException());
        }
    }

    /**
     * The target LiveData depends only on isPaid: paid artwork goes to imageRecolorLiveData, other
     * artwork to recolorModelLiveData.
     */
    public void onImageLoaded(MediaArtwork artwork, Image image) throws Exception {
        if (artwork.isPaid()) {
            imageRecolorLiveData.postValue(toRecolorModel(artwork));
        } else {
            recolorModelLiveData.postValue(toRecolorModel(artwork));
        }

        isLoadingLiveData.postValue(false);
    }

    /**
     * An unknown source clears the progress flag with no message, while a missing artwork image id
     * posts something_went_wrong.
     */
    private void recolor(@NonNull MediaArtwork mediaArtwork) {
        int sourceType = toSourceType(mediaArtwork.getSource());
        if (sourceType == -1) {
            isLoadingLiveData.postValue(false);
            return;
        }
        String base64 = mediaArtwork.getOriginalImageId();

        String imageId = mediaArtwork.getArtworkImageId();
        if (TextUtils.isEmpty(imageId)) {
            messageLiveData.postValue(R.string.something_went_wrong);
            isLoadingLiveData.postValue(false);
        } else {
            int imageSize = this.performanceChecker.getImageSize();
            // The bitmap is loaded, the recolor image is created from it, and
            // Colorizer.WORK_SCHEDULER is passed to the chain; errors go to onRecolorError.
            getCompositeDisposable().b(
                    d.b.m
                            .<Bitmap>a(emitter -> emitBitmap(mediaArtwork, imageSize, emitter))
                            .f(bitmap -> createRecolorImage(base64, sourceType, imageId, bitmap))
                            .b(Colorizer.WORK_SCHEDULER)
                            .a(created -> onRecolorResult(mediaArtwork, created),
                                    this::onRecolorError)
            );
        }
    }

    public Boolean createRecolorImage(String base64, int sourceType, String imageId, Bitmap bitmap) throws Exception {
        return imageCreator.createRecolorImage(base64, sourceType, imageId, bitmap);
    }

    /**
     * The created flag is not consulted; showRecolorModel runs on any success result.
     */
    public void onRecolorResult(MediaArtwork artwork, Boolean created) throws Exception {
        showRecolorModel(artwork);
    }

    private void showRecolorModel(@NonNull MediaArtwork artwork) {
        recolorModelLiveData.postValue(toRecolorModel(artwork));
        isLoadingLiveData.postValue(false);
    }

    /**
     * The load error is dropped without a message, and recolor() proceeds for "brivirel" media,
     * whose source type is 0.
     */
    public void onImageLoadError(MediaArtwork artwork, Throwable throwable) throws Exception {
        recolor(artwork);
    }

    /**
     * A value not yet posted by observePremium counts as not premium, so gated actions show the
     * paywall until it arrives.
     */
    private boolean isPremium() {
        Boolean isPremiumValue = isPremiumLiveData.getValue();
        return isPremiumValue != null && isPremiumValue;
    }

    @NonNull
    private RecolorModel toRecolorModel(@NonNull MediaArtwork mediaArtwork) {
        return new RecolorModel(
                mediaArtwork.getId(),
                mediaArtwork.getOriginalImageId(),
                mediaArtwork.getSource(),
                mediaArtwork.isPremiumContent()
        );
    }

    /**
     * Only the three listed sources map to a type; any other value returns -1, which makes
     * recolor() stop.
     */
    private int toSourceType(@NonNull String source) {
        switch (source) {
            case "brivirel":
                return 0;
            case "imported":
                return 1;
            case "mandala":
                return 2;
            default:
                return -1;
        }
    }
}
