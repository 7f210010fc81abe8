/*
 * Backs the magic background screen: it loads a preview bitmap, turns an image id from the
 * launching intent into four layer bitmaps, and turns a captured picture into either an import
 * editor setup or a saved background file. handleIntent sets forImport, which later calls read to
 * choose between the import path and the background path, and it pushes the id into
 * imageIdSubject. start subscribes to that subject, so the id reaches createLayers whether it was
 * pushed before or after start. Results leave through LiveData: the preview bitmap, the layers and
 * a result code.
 */
package com.brivirel.coloring_book.ui.magic_background;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Pair;

import androidx.lifecycle.LiveData;

import com.brivirel.android.sessiontracker.SessionTracker;
import com.brivirel.coloring_book.analytics.InterstitialAdController;
import com.brivirel.coloring_book.analytics.event.ButtonEvent;
import com.brivirel.coloring_book.analytics2.AnalyticsTracker2;
import com.brivirel.coloring_book.cache.PerformanceChecker;
import com.brivirel.coloring_book.cache.ProjectStorage;
import com.brivirel.coloring_book.artwork.ColorizerRequests;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.edit.Colorizer;
import com.brivirel.coloring_book.edit.coloring_tools.ImageCreator;
import com.brivirel.coloring_book.image.repository.ImageRepository;
import com.brivirel.coloring_book.photoimport.BitmapLoader;
import com.brivirel.coloring_book.photoimport.ImportManager;
import com.brivirel.coloring_book.photoimport.edit.RenderParams;
import com.brivirel.coloring_book.render2.PictureCapture;
import com.brivirel.coloring_book.drawing.BitmapTransformer;
import com.brivirel.coloring_book.drawing.Layers;
import com.brivirel.coloring_book.ui.common.ConnectivityViewModel;
import com.brivirel.coloring_book.ui.common.SingleLiveEvent;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import timber.log.Timber;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

public class MagicBgImageViewModel extends ConnectivityViewModel {

    private final com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool;
    private final PerformanceChecker performanceChecker;
    private final BitmapLoader bitmapLoader;
    private final ImageRepository imageRepository;
    private final ImageCreator imageCreator;
    private final ColorizerRequests colorizerRequests;
    private final com.brivirel.coloring_book.texture.BitmapLoader textureLoader;
    private final ProjectStorage projectStorage;
    /**
     * Receives the codes 0, 1 or 2 from processCapture.
     */
    private final SingleLiveEvent<Integer> resultEvent = new SingleLiveEvent<>();
    private final androidx.lifecycle.MutableLiveData<Layers> layersLiveData = new androidx.lifecycle.MutableLiveData<>();
    private final androidx.lifecycle.MutableLiveData<Bitmap> bitmapLiveData = new androidx.lifecycle.MutableLiveData<>();
    /**
     * Starts with an empty id, which the filter in start drops, so no layers load until
     * handleIntent pushes a real id. As a BehaviorSubject it replays the latest id to late
     * subscribers, and processCapture reads that id back with getValue.
     */
    private final BehaviorSubject<String> imageIdSubject = BehaviorSubject.createDefault("");
    /**
     * False until handleIntent reads it from an intent; updateImageName, showFullscreenAdOnBack,
     * handleIntent and processCapture branch on it.
     */
    private boolean forImport;

    MagicBgImageViewModel(AppPreferences settings,
                          NetworkConnectivity connectivity,
                          ImageRepository imageRepository,
                          ColorizerRequests colorizerRequests,
                          PerformanceChecker performanceChecker,
                          ProjectStorage projectStorage,
                          com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool,
                          BitmapLoader bitmapLoader,
                          ImageCreator imageCreator,
                          com.brivirel.coloring_book.texture.BitmapLoader textureLoader) {
        super(settings, connectivity);
        this.imageRepository = imageRepository;
        this.colorizerRequests = colorizerRequests;
        this.projectStorage = projectStorage;
        this.bitmapPool = bitmapPool;
        this.performanceChecker = performanceChecker;
        this.bitmapLoader = bitmapLoader;
        this.imageCreator = imageCreator;
        this.textureLoader = textureLoader;
    }

    LiveData<Bitmap> getBitmapLiveData() {
        return bitmapLiveData;
    }

    LiveData<Integer> getResultEvent() {
        return resultEvent;
    }

    void loadPreview(String imagePath) {
        getCompositeDisposable().add(Completable.fromAction(() -> {
            // Runs on the io scheduler with the size from performanceChecker, so postValue is used
            // instead of setValue; failures go to Timber.
            Bitmap bitmap = bitmapLoader.loadBitmap(imagePath, true, performanceChecker.getImageSize());
            bitmapLiveData.postValue(bitmap);
        }).subscribeOn(Schedulers.io()).subscribe(() -> {}, (Consumer<Throwable>) Timber::e));
    }

    void updateImageName(String imageName) {
        // Outside import mode the name is dropped.
        if(forImport) {
            ImportManager.getInstance().setImageName(imageName);
        }
    }

    @Override
    protected void showFullscreenAdOnBack() {
        if(forImport) {
            InterstitialAdController.instance.showCachedInterstitialSecond();
        }else {
            InterstitialAdController.instance.trackBackFromMagicPhoto();
        }
    }

    @Override
    protected void start() {
        super.start();

        // flatMapMaybe lets an id with no stored image add nothing instead of an error, and
        // observeOn moves createLayers, which loads four bitmaps, onto Colorizer.WORK_SCHEDULER.
        getCompositeDisposable().add(imageIdSubject
                .filter((Predicate<String>) id -> !TextUtils.isEmpty(id))
                .flatMapMaybe(id -> imageRepository.getImage(id)
                        .observeOn(Colorizer.WORK_SCHEDULER)
                        .map(this::createLayers)
                )
                .subscribe((Consumer<Layers>) layersLiveData::postValue, (Consumer<Throwable>) Timber::e)
        );
    }

    @Override
    protected void stop() {
        // The preview is recycled before super.stop; the isRecycled check skips a bitmap that was
        // already recycled.
        Bitmap bitmap = bitmapLiveData.getValue();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        super.stop();
    }

    void handleIntent(Intent intent) {
        // A null intent leaves forImport and the id unchanged and sets up no back tracking.
        if (intent == null) {
            return;
        }
        forImport = intent.getBooleanExtra("ARG_IS_FOR_IMPORT", false);
        String imageId = intent.getStringExtra("ARG_IMAGE_ID");
        if (!TextUtils.isEmpty(imageId)) {
            if (forImport) {
                // In import mode the id is pushed only after createImageForImportIfNeeded
                // completes, so layers load after that step; if it fails, the error is logged as a
                // warning and the id is not pushed.
                getCompositeDisposable().add(imageCreator.createImageForImportIfNeeded().subscribeOn(Colorizer.WORK_SCHEDULER)
                .observeOn(Colorizer.WORK_SCHEDULER)
                .subscribe(() -> imageIdSubject.onNext(imageId), Timber::w)
                );
            } else {
                imageIdSubject.onNext(imageId);
            }
        }
        // Back tracking is set up even when the intent carries no image id.
        if(!forImport){
            observeBackFromMagicBackground();
        }
    }

    LiveData<Layers> getLayersLiveData() {
        return layersLiveData;
    }

    private void processCapture(PictureCapture pictureCapture) {
        ByteBuffer buffer = pictureCapture.getData();
        // A capture without data ends here and posts no result event.
        if (buffer == null) {
            return;
        }
        int width = pictureCapture.getWidth();
        int height = pictureCapture.getHeight();

        Bitmap bitmap;

        // Compressed data is decoded through bitmapPool: legacy captures as a square, others
        // turned by the sensor orientation, both with the front flag. Raw data becomes a bitmap of
        // the given width and height.
        if (pictureCapture.isCompressed()) {
            boolean flagX = pictureCapture.isFront();
            boolean flagY = pictureCapture.isLegacy();

            if (flagY) {
                bitmap = BitmapTransformer.INSTANCE.decodeSquare(width, height, buffer, bitmapPool, flagX);
            } else {
                int rotation = pictureCapture.getSensorOrientation();
                bitmap = BitmapTransformer.INSTANCE.decodeOriented(width, height, buffer, bitmapPool, flagX, rotation);
            }
        } else {
            bitmap = BitmapTransformer.INSTANCE.createFromBuffer(width, height, buffer);
        }

        // If decoding yields no bitmap, no result event is posted.
        if (bitmap == null) {
            return;
        }
        // Result 2 marks an import, 1 a saved background and 0 a background that failed to save.
        if(forImport){
            ImportManager.getInstance().setEditor(createRenderParams(bitmap));
            resultEvent.postValue(2);
        }else {
            int result = 1;
            try {
                // Saved as a background file under the latest id in imageIdSubject.
                projectStorage.saveBitmap(bitmap, imageIdSubject.getValue(), ProjectStorage.FileType.BACKGROUND);
            } catch (IOException e) {
                Timber.e(e);
                result = 0;
            }
            resultEvent.postValue(result);
        }
        // Both paths are done with the bitmap here, because the import path has already copied its
        // pixels into a buffer in createRenderParams.
        bitmap.recycle();
    }

    /**
     * Called on Colorizer.WORK_SCHEDULER from the stream in start; canvas, circuit and drawing are
     * loaded at the image size from performanceChecker, and the texture comes from the image's
     * texture id.
     */
    private Layers createLayers(Image image) {
        int imageSize = performanceChecker.getImageSize();
        Bitmap canvasBitmap = colorizerRequests.loadCanvas(image.getId(), imageSize);
        Bitmap circuitBitmap = colorizerRequests.loadCircuit(image, imageSize);
        Bitmap drawingBitmap = colorizerRequests.loadDrawing(image.getId(), imageSize);
        Bitmap textureBitmap = textureLoader.loadBitmap(image.getTextureId(), colorizerRequests);
        return new Layers(canvasBitmap, circuitBitmap, drawingBitmap, textureBitmap);
    }

    private RenderParams createRenderParams(Bitmap bitmap) {
        // Scaling y by -1 turns the bitmap upside down; createBitmap applies the matrix and shifts
        // the result back into positive coordinates, so width and height stay the same.
        Matrix matrix = new Matrix();
        matrix.setScale(1, -1);
        Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        // The buffer holds every row including any padding: a bitmap 1080 pixels wide at 4 bytes
        // per pixel has 4320 row bytes, so 1920 rows need 8,294,400 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(b.getHeight() * b.getRowBytes());
        b.copyPixelsToBuffer(buffer);
        // The flipped copy is recycled once its pixels are in the buffer; the bitmap passed in is
        // left to the caller.
        b.recycle();

        // Image and view sizes are set equal, with scale 1 and zero offsets.
        RenderParams renderParams = new RenderParams();

        renderParams.setBuffer(buffer);

        renderParams.setImageWidth(b.getWidth());
        renderParams.setImageHeight(b.getHeight());

        renderParams.setViewWidth(b.getWidth());
        renderParams.setViewHeight(b.getHeight());

        renderParams.setScale(1);
        renderParams.setOffsetX(0);
        renderParams.setOffsetY(0);
        return renderParams;
    }

    /**
     * Calls trackMagicPhotoOpened once a matching session event and the 2000 ms timer have both
     * emitted, because combineLatest waits for every source and the timer emits once. An event at
     * 500 ms leads to the call at 2000 ms, and each later matching event leads to another call.
     */
    private void observeBackFromMagicBackground(){
        // Session event 102 reported for the magic background screen
        Observable<Boolean> magicBackgroundActivityIsStopped = SessionTracker.getInstance().getActivityObservable()
                .filter((Predicate<Pair<Integer, Activity>>) pair -> pair.first == 102
                        && pair.second instanceof MagicBackgroundActivity)
                .map(pair -> true);

        Observable<Long> magicBackgroundActivityResumeTimeout = Observable.timer(2000L, TimeUnit.MILLISECONDS);

        BooleanPassThroughCombiner combiner = BooleanPassThroughCombiner.INSTANCE;

        Observable<Boolean> result = Observable.combineLatest(magicBackgroundActivityIsStopped, magicBackgroundActivityResumeTimeout, combiner);

        // Tracking runs on the main thread.
        getCompositeDisposable().add(result
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Boolean>) aBoolean -> InterstitialAdController.instance.trackMagicPhotoOpened())
        );
    }

    /**
     * Tracks a tap on the make button of the given source ("Camera" or "Gallery").
     */
    void logMakeButtonClick(String source) {
        AnalyticsTracker2.INSTANCE.track(new ButtonEvent("Magic Photo " + source));
    }

    void onPictureCaptured(final PictureCapture pictureCapture) {
        // processCapture runs on Colorizer.WORK_SCHEDULER and posts its result with postValue;
        // errors go to Timber.
        getCompositeDisposable().add(
                Completable.fromAction(() -> processCapture(pictureCapture))
                        .subscribeOn(Colorizer.WORK_SCHEDULER)
                        .subscribe(() -> {}, (Consumer<Throwable>) Timber::e)
        );
    }

}
