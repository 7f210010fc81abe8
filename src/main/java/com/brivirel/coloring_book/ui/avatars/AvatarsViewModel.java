/*
 * Backs the avatar picker screen. On construction it saves six built-in avatar images, then
 * streams stored images, wrapped as MyArtworksImageModel, into artworks. Choosing a stored image
 * through loadImage or a photo through loadFromUri produces a bitmap. uploadAvatar writes that
 * bitmap to a share file, uploads it and stores the returned avatar id on the current user.
 * loading, errorMessage and errorResId report progress and outcomes, and every subscription goes
 * into the composite disposable from ConnectivityViewModel.
 */
package com.brivirel.coloring_book.ui.avatars;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.brivirel.coloring_book.cache.PerformanceChecker;
import com.brivirel.coloring_book.cache.ProjectStorage;
import com.brivirel.coloring_book.artwork.ArtworkBitmapLoader;
import com.brivirel.coloring_book.cache2.BitmapDecoder;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.data.model.social.local.User;
import com.brivirel.coloring_book.data.model.social.remote.data.AvatarData;
import com.brivirel.coloring_book.edit.Colorizer;
import com.brivirel.coloring_book.photoimport.BitmapLoader;
import com.brivirel.coloring_book.platforms.analytics.trackers.ArtworkTracker;
import com.brivirel.coloring_book.l.api.NoNetworkException;
import com.brivirel.coloring_book.image.repository.ImageRepository;
import com.brivirel.coloring_book.data.repository.UserRepository;
import com.brivirel.coloring_book.ui.common.ConnectivityViewModel;
import com.brivirel.coloring_book.ui.common.Marker;
import com.brivirel.coloring_book.ui.common.SingleLiveEvent;
import com.brivirel.coloring_book.ui.share_creativity.ShareSessionState;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.mandala.coloring.book.R;

import io.reactivex.Maybe;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class AvatarsViewModel extends ConnectivityViewModel {

    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    private final MutableLiveData<List<MyArtworksImageModel>> artworks = new MutableLiveData<>();
    private final MutableLiveData<String> errorMessage = new MutableLiveData<>();
    private final SingleLiveEvent<String> clickedImageId = new SingleLiveEvent<>();
    private final SingleLiveEvent<String> pickedImageId = new SingleLiveEvent<>();
    private final SingleLiveEvent<Integer> errorResId = new SingleLiveEvent<>();
	private final ArtworkTracker analytics = new ArtworkTracker();

    private final UserRepository avatarRepository;
    private final ImageRepository imageRepository;
    private final ProjectStorage projectStorage;
    private final BitmapDecoder bitmapCropper;
    private final com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool;
    private final BitmapLoader photoLoader;
    private final ShareSessionState shareSessionState;

    AvatarsViewModel(AppPreferences appPreferences,
                     NetworkConnectivity networkConnectivity,
                     UserRepository avatarRepository,
                     ImageRepository imageRepository,
                     ProjectStorage projectStorage,
                     PerformanceChecker performanceChecker,
                     BitmapDecoder bitmapCropper,
                     com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool,
                     BitmapLoader photoLoader) {
        super(appPreferences, networkConnectivity);
        this.avatarRepository = avatarRepository;
        this.imageRepository = imageRepository;
        this.projectStorage = projectStorage;
        this.bitmapCropper = bitmapCropper;
        this.bitmapPool = bitmapPool;
        this.photoLoader = photoLoader;

        // loadImage stores each fetched image here before asking this object for the default
        // request.
        shareSessionState = new ShareSessionState(performanceChecker);
        //Prepare default avatars
        String[] avatarsName = {"avatar_1017_he_avatar_casual", "avatar_1017_he_avatar_office", "avatar_1017_he_avatar_shorthair",
                "avatar_1017_she_avatar_glamour", "avatar_1017_she_avatar_office", "avatar_1017_she_avatar_shorthair"};
        // Each name becomes an Image whose id and circuit are both the name, with image type 3.
        // The list is then saved, and the stored-image stream is observed: distinctUntilChanged
        // drops equal consecutive lists, and postValue delivers results from any thread.
        List<Image> defaultAvatars = new ArrayList<>(avatarsName.length);
        for(String avatar : avatarsName){
            Image defaultAvatar = new Image();
            defaultAvatar.setId(avatar);
            defaultAvatar.setCircuit(avatar);
            defaultAvatar.setImageType(3);
            defaultAvatars.add(defaultAvatar);
        }
        //Save default avatars
        getCompositeDisposable().add(imageRepository.saveImages(defaultAvatars).subscribe(
                () -> Timber.d("Added", new Object[0]),
                Timber::w));

        //Observe stored images and show them
        getCompositeDisposable().add(imageRepository.getImages(false)
                .distinctUntilChanged()
                .map(this::wrapImages)
                .subscribe(artworks::postValue, Timber::w));


    }

    LiveData<String> getErrorMessage() {
        return errorMessage;
    }

    LiveData<List<MyArtworksImageModel>> getArtworks() {
        return artworks;
    }

    LiveData<Integer> getErrorResId() {
        return errorResId;
    }

    LiveData<String> getPickedImageId() {
        return pickedImageId;
    }

    LiveData<String> getClickedImageId() {
        return clickedImageId;
    }

    LiveData<Boolean> getLoading() {
        return loading;
    }

    /**
     * Returns the bare path when it contains "storage" anywhere, otherwise the whole URI string.
     * For example, /storage/emulated/0/a.jpg is returned as the path, while a URI without that
     * word is passed on in full.
     */
    private String uriToPath(Uri uri){
        if(uri.getPath().contains("storage")){
            return uri.getPath();
        } else{
            return uri.toString();
        }
    }

	@Override
	protected void stop() {

	}

	/**
	 * Only a non-empty EXTRA_IMAGE_ID starts a load; a missing or empty extra does nothing.
	 */
	void loadFromIntent(@NonNull ArtworkBitmapLoader bitmapLoader, Intent intent) {
		final String imageId = intent.getStringExtra("EXTRA_IMAGE_ID");
		if (!TextUtils.isEmpty(imageId)) {
			loadImage(bitmapLoader, imageId);
		}
	}

	/**
	 * Loads the photo on the io scheduler, with the path from uriToPath, flag true and size 400 as
	 * arguments to BitmapLoader. It then crops the bitmap to a square and hands it to
	 * uploadAvatar.
	 */
	void loadFromUri(Uri uri){
		analytics.onResume();
        getCompositeDisposable().add(uploadAvatar(Maybe
                .fromCallable(() -> {
                    String imgPath = uriToPath(uri);
                    return photoLoader.loadBitmap(imgPath, true, 400);
                })
                .subscribeOn(Schedulers.io())
                .map(b -> {
                    //CROP IMAGE HERE!
                    int newSize;
                    // The square side is the shorter edge. A 400x300 bitmap gives newSize 300 and
                    // is cropped to 300x300; equal sides fall to the else branch and use the
                    // width.
                    if(b.getWidth() > b.getHeight()) {
                        newSize = b.getHeight();
                    }else{
                        newSize = b.getWidth();
                    }
                    return bitmapCropper.cropToSize(b, bitmapPool, newSize, newSize);
                })
        ));
    }

    /**
     * Posts the message and ends the loading state; postValue allows calls from background
     * threads.
     */
    private void showErrorMessage(String message){
	    errorMessage.postValue(message);
	    loading.postValue(false);
    }


    /**
     * Ignores any marker that is not an ImageIdItem, including null. The id is published with
     * setValue, which LiveData requires on the main thread.
     */
    void onItemClicked(Marker item) {
        if (!(item instanceof ImageIdItem)) {
            return;
        }
        String imageId = ((ImageIdItem) item).getImageId();
        Timber.d("Image (id=%s) clicked", imageId);
        clickedImageId.setValue(imageId);
    }

    /**
     * Reads the current user, sets its avatar path and saves it through followUser, emitting
     * whatever that call emits. If there is no current user, nothing is emitted.
     */
    private Maybe<User> updateAvatarPath(String avatarPath){
        return avatarRepository.getCurrentUser().flatMap((user)-> {
            user.setAvatarPath(avatarPath);
            return avatarRepository.followUser(user);
        });
    }

    /**
     * setImage runs on shareSessionState before the default request is created from it.
     */
    void loadImage(@NonNull ArtworkBitmapLoader bitmapLoader, @NonNull String imageId) {
	    // Records the open first. An id with no stored image gives an empty Maybe, so only the
	    // completion handler runs and loading is cleared.
	    analytics.onImageOpened(imageId);
        getCompositeDisposable().add(uploadAvatar(imageRepository.getImage(imageId)
                .doOnSuccess(shareSessionState::setImage)
                .observeOn(Colorizer.WORK_SCHEDULER)
                .flatMap(image -> shareSessionState.createDefaultRequest(bitmapLoader, 400))));
    }

    /**
     * loading is set with setValue before subscribing, so callers must be on the main thread.
     * After the user is updated, SelectAvatarFunction maps the result back to the avatar id, and
     * that id is passed to showErrorMessage. An error goes to handleError, and an empty result
     * only clears loading.
     */
    private Disposable uploadAvatar(Maybe<Bitmap> gettingBitmap){
        loading.setValue(true);
        return gettingBitmap
                .map(projectStorage::createShareFile)
                .flatMap(avatarRepository::uploadAvatar)
                .map(AvatarData::getAvatarId)
                .flatMap((avatarId)-> updateAvatarPath(avatarId).map(new SelectAvatarFunction(avatarId)))
                .subscribe(this::showErrorMessage,
                        this::handleError,
                        () -> loading.postValue(false));
    }

    /**
     * Wraps each image in list order; an empty list gives an empty list.
     */
    private List<MyArtworksImageModel> wrapImages(@NonNull List<Image> list) {
        List<MyArtworksImageModel> wrappedList = new ArrayList<>(list.size());

        for (Image image : list) {
            wrappedList.add(new MyArtworksImageModel(image));
        }

        return wrappedList;
    }

    private void handleError(Throwable e) {
	    loading.postValue(false);
	    // NoNetworkException maps to check_internet; any other error maps to something_went_wrong.
	    final int msgResId = (e instanceof NoNetworkException) ? R.string.check_internet : R.string.something_went_wrong;
	    errorResId.postValue(msgResId);
	    Timber.w(e);
    }

}
