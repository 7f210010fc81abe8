/*
 * Creates coloring images or reuses stored ones. Each public method first asks the banner
 * repository whether an image id exists. Only when it does not are the bitmap layers written
 * through ImageFileOperations and an Image record saved. The id then goes back to the caller
 * through LiveData or a callback. Each subscription goes into the caller's CompositeDisposable, so
 * disposing it drops pending work.
 */
package com.brivirel.coloring_book.edit.coloring_tools;

import android.arch.lifecycle.MutableLiveData;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.support.annotation.NonNull;
import android.util.Pair;

import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.data.repository.banner.BannerRepository;
import com.brivirel.coloring_book.image.ImageFileOperations;
import com.brivirel.coloring_book.image.loader.ImageSizeConfig;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import kotlin.jvm.functions.Function0;
import timber.log.Timber;

public final class ImageLoader {

    /**
     * Tutorial ids are this prefix followed by the tool id; for example, tool 5 gives
     * "tutorial_tool_5".
     */
    public static final String TUTORIAL_IMAGE_ID_PREFIX = "tutorial_tool_";
    public static final String IMPORT_IMAGE_ID = "image_for_import";
    public static final Companion Companion = new Companion();

    private final ImageFileOperations imageFileOperations;
    private final BannerRepository imagesRepository;
    private final ImageSizeConfig imageSizeConfig;
    private final Resources resources;

    public ImageLoader(ImageFileOperations imageFileOperations,
                       BannerRepository imagesRepository,
                       ImageSizeConfig imageSizeConfig,
                       Resources resources) {
        this.imageFileOperations = imageFileOperations;
        this.imagesRepository = imagesRepository;
        this.imageSizeConfig = imageSizeConfig;
        this.resources = resources;
    }

    /**
     * Posts imageId as it is when the repository has it; otherwise createImage first builds the
     * layers and the record, then returns the same id. postValue lets the callback deliver from a
     * non-main thread. OpenImageErrorHandler only logs lookup errors, so imageData then gets no
     * value.
     */
    public void openImage(@NonNull MutableLiveData<String> imageData, int imageResId, @NonNull String imageId, @NonNull CompositeDisposable compositeDisposable, int type) {
        compositeDisposable.a(imagesRepository.exists(imageId)
                .a(Schedulers.b())
                .subscribe((Consumer<Boolean>) imageExist -> {
                    Timber.e("Image(id = " + imageId + ") exist in db = " + imageExist);
                    imageData.postValue(imageExist ? imageId : createImage(imageId, imageResId, type));
                }, OpenImageErrorHandler.INSTANCE));
    }

    private String createImage(String imageId, int imageResId, int type) throws IOException {
        int size = imageSizeConfig.getImageSize();
        Image image = new Image();
        image.setImageType(type);
        image.setId(imageId);
        image.setModified(false);

        // Full scale for the 1600 px size, half scale otherwise
        float s = size == 1600 ? 1f : 0.5f;
        Matrix matrix = new Matrix();
        matrix.setScale(s, s);
        // Takes the top-left 1600 by 1600 pixels of the decoded resource and scales them by s. The
        // result is 1600 by 1600 when size is 1600 and 800 by 800 otherwise. A resource smaller
        // than 1600 pixels in either direction makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(resources, imageResId), 0, 0, 1600, 1600, matrix, false);

        // Type 0 keeps the bitmap as outline with a blank white canvas,
        // type 1 keeps it as both the canvas and the imported layer
        switch (type) {
            case 0: {
                imageFileOperations.saveBitmap(bitmap, imageId, ImageFileOperations.ImageLayer.CIRCUIT);
                // The outline is recycled only after it has been saved.
                bitmap.recycle();

                Bitmap canvasBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                canvasBitmap.eraseColor(Color.WHITE);

                imageFileOperations.saveBitmap(canvasBitmap, imageId, ImageFileOperations.ImageLayer.CANVAS);
                canvasBitmap.recycle();
                break;
            }
            case 1: {
                // The same bitmap is written to both layers and recycled once, after the second
                // save.
                imageFileOperations.saveBitmap(bitmap, imageId, ImageFileOperations.ImageLayer.CANVAS);
                imageFileOperations.saveBitmap(bitmap, imageId, ImageFileOperations.ImageLayer.IMPORTED);
                bitmap.recycle();
                break;
            }
        }

        // A type other than 0 or 1 writes no layer files but still reaches this save.
        imagesRepository.save(image).b();
        Timber.e("Image(id = " + imageId + ") saved in db");

        return imageId;
    }

    /**
     * Works like openImage, except that the id comes from toolId, a missing image is always
     * created as type 0, and the posted pair carries the id together with toolId.
     */
    public void openToolTutorialImage(int toolId, int tutorialImageResId, @NonNull MutableLiveData<Pair<String, Integer>> imageData, @NonNull CompositeDisposable compositeDisposable) {
        String imageId = TUTORIAL_IMAGE_ID_PREFIX + toolId;
        compositeDisposable.a(imagesRepository.exists(imageId)
                .a(Schedulers.b())
                .subscribe((Consumer<Boolean>) imageExist -> {
                    Timber.e("Tutorial image(id = " + imageId + ") exist in db = " + imageExist);
                    imageData.postValue(new Pair<>(imageExist ? imageId : createImage(imageId, tutorialImageResId, 0), toolId));
                }, OpenToolTutorialImageErrorHandler.INSTANCE));
    }

    /**
     * Calls resultFunc at once if the import placeholder exists, otherwise only after
     * createImageForImport has stored it. If the lookup fails, the error is only logged and
     * resultFunc is never called.
     */
    public void createImageForImportIfNeeded(@NonNull CompositeDisposable compositeDisposable, @NonNull Function0<Void> resultFunc) {
        compositeDisposable.a(imagesRepository.exists(IMPORT_IMAGE_ID)
                .a(Schedulers.b())
                .subscribe(aBoolean -> {
                    if (aBoolean)
                        resultFunc.invoke();
                    else
                        createImageForImport(compositeDisposable, resultFunc);
                }, CreateImageForImportIfNeededErrorHandler.INSTANCE));
    }

    private void createImageForImport(@NonNull CompositeDisposable compositeDisposable, @NonNull Function0<Void> resultFunc) {
        // This chain joins the same CompositeDisposable, so disposing it also drops a creation
        // that is still pending.
        compositeDisposable.a(Single.fromCallable(this::createImageForImportOnWorkerThread)
                .flatMapCompletable(it -> imagesRepository.save(it))
                .subscribe(() -> {
                    resultFunc.invoke();
                    Timber.e("Import image saved");
                }, CreateImageForImportErrorHandler.INSTANCE));
    }

    /**
     * Builds a 1 by 1 placeholder under the fixed import id, with a transparent outline and a
     * white canvas, and stores its record before returning it.
     */
    private Image createImageForImportOnWorkerThread() throws IOException {
        Image image = new Image();
        image.setId(IMPORT_IMAGE_ID);
        image.setImageType(0);
        image.setCircuit(IMPORT_IMAGE_ID);
        image.setModified(false);

        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.TRANSPARENT);
        // The outline must be saved before the next eraseColor, because the same bitmap is then
        // reused for the white canvas.
        imageFileOperations.saveBitmap(bitmap, image.getId(), ImageFileOperations.ImageLayer.CIRCUIT);

        bitmap.eraseColor(Color.WHITE);
        imageFileOperations.saveBitmap(bitmap, image.getId(), ImageFileOperations.ImageLayer.CANVAS);
        bitmap.recycle();

        imagesRepository.save(image).b();

        return image;
    }


    public static final class Companion {
        private Companion() {
        }

    }
}
