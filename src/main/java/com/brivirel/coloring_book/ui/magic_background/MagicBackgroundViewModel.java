/*
 * Prepares layered images for the magic-background screen and stores rendered results.
 * onIntentReceived sets isForImport and routes the image id, which is then read by decodeAndSave
 * and addToImportQueue, so the intent must be handled before frames or queue calls arrive. In
 * normal mode the id goes into imageIdSubject, and the subscription made in start turns each
 * non-empty id into an ImageBundle posted to preparedImage. Rendered frames are decoded on a
 * worker scheduler and then either handed to PhotoImportManager as an EditableImage (result 2) or
 * saved as a background (result 1). Outside import mode it also notifies AdsController after a
 * matching session event.
 */
package com.brivirel.coloring_book.ui.magic_background;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import com.brivirel.android.sessiontracker.SessionTracker;
import com.brivirel.coloring_book.ads.controller.AdsController;
import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.device.network.Connectivity;
import com.brivirel.coloring_book.domain.repository.images.ImageRepository;
import com.brivirel.coloring_book.edit.Colorizer;
import com.brivirel.coloring_book.edit.coloring_tools.ImageCreator;
import com.brivirel.coloring_book.gl.bitmaps.BitmapDecoder;
import com.brivirel.coloring_book.gl.bitmaps.ImageBundle;
import com.brivirel.coloring_book.gl.output.RenderedFrame;
import com.brivirel.coloring_book.imaging.BitmapSaver;
import com.brivirel.coloring_book.imaging.PerformanceChecker;
import com.brivirel.coloring_book.imaging.bitmaps.BitmapLoader;
import com.brivirel.coloring_book.imaging.textures.TextureLoader;
import com.brivirel.coloring_book.photoimport.PhotoImageLoader;
import com.brivirel.coloring_book.photoimport.PhotoImportManager;
import com.brivirel.coloring_book.photoimport.edit.EditableImage;
import com.brivirel.coloring_book.ui.common.BaseSessionViewModel;
import com.brivirel.coloring_book.ui.common.SingleLiveEvent;
import com.brivirel.coloring_book.utils.prefs.PrefsRepository;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.BehaviorSubject;

class MagicBackgroundViewModel extends BaseSessionViewModel {
    private final BitmapLoader imageStorage;

    private final SingleLiveEvent<Integer> saveResult;
    private final MutableLiveData<ImageBundle> preparedImage;
    private final MutableLiveData<Bitmap> backgroundBitmap;

    /**
     * Passed to BitmapDecoder only for frames that report usesBitmapPool.
     */
    private final com.bumptech.glide.load.b.a.e_2 bitmapPool;

    private final BehaviorSubject<String> imageIdSubject;

    private final PerformanceChecker sizeProvider;
    private final BitmapSaver backgroundSaver;

    private final PhotoImageLoader imageLoader;
    private final ImageCreator imageCreator;

    /**
     * Written in onIntentReceived and read later by decodeAndSave and addToImportQueue; it stays
     * false if no intent was received.
     */
    private boolean isForImport;

    private final TextureLoader textureLoader;

    private final ImageRepository imageRepository;

    MagicBackgroundViewModel(
            @NonNull PrefsRepository prefsRepository,
            @NonNull Connectivity connectivity,
            @NonNull ImageRepository imageRepository,
            @NonNull BitmapLoader bitmapLoader,

            @NonNull PerformanceChecker performanceChecker,
            @NonNull BitmapSaver backgroundSaver,
            @NonNull com.bumptech.glide.load.b.a.e_2 bitmapPool,
            @NonNull PhotoImageLoader imageLoader,
            @NonNull ImageCreator imageCreator,
            @NonNull TextureLoader textureLoader
    ) {
        super(prefsRepository, connectivity);
        saveResult = new SingleLiveEvent<>();
        preparedImage = new MutableLiveData<>();
        backgroundBitmap = new MutableLiveData<>();
        imageIdSubject = BehaviorSubject.createDefault("");
        this.imageRepository = imageRepository;
        this.imageStorage = bitmapLoader;
        this.backgroundSaver = backgroundSaver;
        this.bitmapPool = bitmapPool;
        this.sizeProvider = performanceChecker;
        this.imageLoader = imageLoader;
        this.imageCreator = imageCreator;
        this.textureLoader = textureLoader;
    }

    @NonNull
    private ImageBundle buildImageBundle(@NonNull Image image) {
        // The same side length is used for the background, frame and mask loads.
        int side = sizeProvider.getOptimalImageSize();

        Bitmap background = imageStorage.loadBackground(image.getId(), side);
        Bitmap frame = imageStorage.loadFrame(image, side);
        Bitmap mask = imageStorage.loadMask(image.getId(), side);
        Bitmap texture = textureLoader.loadTexture(image.getTextureId(), imageStorage);
        return new ImageBundle(background, frame, mask, texture);
    }

    /**
     * Static entry point that forwards to the private instance method, for callers outside this
     * class.
     */
    public static ImageBundle buildImageBundle(MagicBackgroundViewModel model, Image image) {
        return model.buildImageBundle(image);
    }

    private EditableImage toEditableImage(Bitmap bitmap){
        Matrix matrix = new Matrix();
        // A scale of (1, -1) mirrors the image vertically and leaves its width and height
        // unchanged.
        matrix.setScale(1.0f, -1.0f);
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, false);

        // height × rowBytes covers every row including any row padding; copyPixelsToBuffer throws
        // if the buffer is smaller than the pixel data.
        ByteBuffer buffer = ByteBuffer.allocate(scaledBitmap.getHeight() * scaledBitmap.getRowBytes());
        scaledBitmap.copyPixelsToBuffer(buffer);
        scaledBitmap.recycle();

        EditableImage editableImage = new EditableImage();
        editableImage.setBuffer(buffer);
        editableImage.setTextureWidth(scaledBitmap.getWidth());
        editableImage.setTextureHeight(scaledBitmap.getHeight());
        editableImage.setWidth(scaledBitmap.getWidth());
        editableImage.setHeight(scaledBitmap.getHeight());
        // No scaling or offset, so the image starts at its natural size at the origin.
        editableImage.setScale(1f);
        editableImage.setOffsetX(0f);
        editableImage.setOffsetY(0f);
        return editableImage;
    }

    /**
     * Returns the session flag and discards the timer tick.
     */
    static Boolean keepSessionFlag(Boolean sessionMatched, Long tick) throws Exception {
        return sessionMatched;
    }

    /**
     * The flag is ignored; each call notifies AdsController.
     */
    static void onSessionDelayElapsed(Boolean sessionMatched) throws Exception {
        AdsController.INSTANCE.onMagicBackgroundShown();
    }

    // Event 102 reported for this screen's activity
    static boolean isMagicBackgroundEvent(Pair pair) throws Exception {
        // pair.first is cast to Integer, so a pair whose first element is not an Integer throws
        // ClassCastException instead of returning false.
        return ((Integer) pair.first).intValue() == 102 && pair.second instanceof MagicBackgroundActivity;
    }

    static Boolean toSessionFlag(Pair pair) throws Exception {
        // Every pair maps to true, whatever it contains.
        return true;
    }

    /**
     * Save the decoded bitmap
     *
     * @param frame Processed frame
     */
    private void decodeAndSave(@NonNull RenderedFrame frame) {
        @Nullable ByteBuffer data = frame.getBuffer();
        // Returning here posts nothing to saveResult, so observers get no result for an empty
        // frame.
        if (data == null) return;

        int width = frame.getWidth();
        int height = frame.getHeight();
        @Nullable Bitmap bitmap;
        // Pooled frames are decoded either whole or cropped to getCropArea, with the flip flag
        // applied; other frames use the plain decode.
        if (frame.usesBitmapPool()) {
            boolean flip = frame.isFlipped();
            if (frame.isFullFrame()) {
                bitmap = BitmapDecoder.INSTANCE.decode(width, height, data, bitmapPool, flip);
            } else {
                bitmap = BitmapDecoder.INSTANCE.decode(width, height, data, bitmapPool, flip, frame.getCropArea());
            }
        } else {
            bitmap = BitmapDecoder.INSTANCE.decode(width, height, data);
        }

        // A failed decode also ends without posting a result.
        if (bitmap == null) return;

        if (isForImport) {
            PhotoImportManager.getInstance().setEditableImage(toEditableImage(bitmap));
            // postValue is used because this runs on the worker scheduler from processRequest.
            saveResult.postValue(2);
        } else {
            try {
                backgroundSaver.save(bitmap, imageIdSubject.getValue(), BitmapSaver.Type.BACKGROUND);
            } catch (IOException e) {
                // A failed write is handled here and result 1 is still posted below, so observers
                // get the same code whether or not the save succeeded.
                k.a.b_2.b(e);
            }
            saveResult.postValue(1);
        }
        // Recycled after both branches: the import branch has already copied the pixels into its
        // own buffer, and the save call has returned.
        bitmap.recycle();
    }

    static boolean isValidImageId(String imageId) throws Exception {
        // TextUtils.isEmpty is true for both null and "", so both are rejected.
        return !TextUtils.isEmpty(imageId);
    }

    // Notifies ads two seconds after the matching session event arrives
    private void scheduleSessionCheck()
    {
        // combineLatest emits only when both sources have emitted, and the timer emits once, 2000
        // ms after subscription. A matching event at 0.5 s is therefore reported at 2 s, one at 3
        // s is reported at 3 s, and each later matching event is reported again.
        Observable sessionCheck = Observable.combineLatest(
                SessionTracker.getInstance().observeActivityEvents()
                        .filter(MagicBackgroundEventFilter.INSTANCE)
                        .map(SessionEventMapper.INSTANCE),
                Observable.timer(2000L, TimeUnit.MILLISECONDS),
                SessionTimerCombiner.INSTANCE);
        getCompositeDisposable().b(sessionCheck
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SessionDelayConsumer.INSTANCE));
    }

    @NonNull
    LiveData<Bitmap> getBackgroundBitmap() {
        return backgroundBitmap;
    }

    void onIntentReceived(@Nullable Intent intent) {
        if (intent == null) return;

        // Defaults to false when the extra is absent, which selects the background-saving mode.
        isForImport = intent.getBooleanExtra("ARG_IS_FOR_IMPORT", false);
        final String imageId = intent.getStringExtra("ARG_IMAGE_ID");
        if (!TextUtils.isEmpty(imageId)) {
            if (isForImport) {
                // In import mode the id is handed to SubmitImageIdAction only after imageCreator's
                // import-image step, scheduled on Colorizer.WORK_SCHEDULER; errors go to
                // ImportImageErrorConsumer.
                getCompositeDisposable().b(imageCreator.createImageForImportIfNeeded()
                        .b(Colorizer.WORK_SCHEDULER)
                        .a(Colorizer.WORK_SCHEDULER)
                        .a(new SubmitImageIdAction(this, imageId), ImportImageErrorConsumer.INSTANCE));
            } else {
                // Emitting into the subject reaches the subscription made in start; since a
                // BehaviorSubject replays its latest value, an id emitted before start is still
                // seen.
                this.imageIdSubject.onNext(imageId);
            }
        }

        // The session check runs in every non-import case, even when no image id was supplied.
        if (!isForImport) {
            scheduleSessionCheck();
        }
    }

    /**
     * Asynchronously decode and save frame
     *
     * @param frame Processed frane
     */
    void processRequest(@NonNull RenderedFrame frame) {
        // Moves decoding and the file write off the calling thread onto Colorizer.WORK_SCHEDULER,
        // with DecodeFrameAction holding this view model and the frame.
        getCompositeDisposable().b(d.b.b_2.a(new DecodeFrameAction(this, frame))
                .b(Colorizer.WORK_SCHEDULER)
                .f());
    }

    public void submitImageId(String imageId) throws Exception {
        this.imageIdSubject.onNext(imageId);
    }

    @NonNull
    LiveData<Integer> getSaveResult() {
        return saveResult;
    }

    public void decodeFrame(RenderedFrame frame) throws Exception {
        // Runs decodeAndSave synchronously on the calling thread.
        decodeAndSave(frame);
    }

    public void loadBitmap(String imageId) throws Exception {
        Bitmap bmp = imageLoader.load(imageId, true, sizeProvider.getOptimalImageSize());
        // postValue lets this be called from a background thread.
        backgroundBitmap.postValue(bmp);
    }

    @NonNull
    LiveData<ImageBundle> getPreparedImage() {
        return preparedImage;
    }

    public d.b.q createImageSingle(String imageId) throws Exception {
        return imageRepository.getImage(imageId)
                .a(Colorizer.WORK_SCHEDULER)
                .f(new ImageBundleFunction(this));
    }

    void prepareImage(@NonNull String imageId) {
        getCompositeDisposable().b(d.b.b_2.a(new LoadBitmapAction(this, imageId))
                .b(d.b.i.b_2.b())
                .f());
    }

    void addToImportQueue(@NonNull String imageId) {
        // Outside import mode the id is dropped; the result depends on isForImport having already
        // been set by onIntentReceived.
        if (isForImport) {
            PhotoImportManager.getInstance().setImageId(imageId);
        }
    }

    @Override
    protected void start() {
        super.start();
        // Ids pass ImageIdFilter and are mapped through ImageMaybeFunction; each resulting bundle
        // is posted to preparedImage by PreparedImageConsumer, and errors go to
        // PreparedImageErrorConsumer.
        getCompositeDisposable().b(imageIdSubject
                .filter(ImageIdFilter.INSTANCE)
                .flatMapMaybe(new ImageMaybeFunction(this))
                .subscribe(new PreparedImageConsumer(preparedImage), PreparedImageErrorConsumer.INSTANCE));
    }

    @Override
    protected void stop() {
        // getValue sees only a value already delivered, so a bitmap still pending from postValue
        // is not released here.
        final Bitmap bitmap = backgroundBitmap.getValue();
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
        super.stop();
    }
}
