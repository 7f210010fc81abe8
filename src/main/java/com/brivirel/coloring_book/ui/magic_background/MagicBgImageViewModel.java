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
import com.brivirel.coloring_book.cache.PerformanceChecker;
import com.brivirel.coloring_book.cache.ProjectStorage;
import com.brivirel.coloring_book.artwork.ColorizerRequests;
import com.brivirel.coloring_book.cache.texture.TextureLoader;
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

import g.a.g0.g_2;
import g.a.g0.m_2;
import g.a.m0.b;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

public class MagicBgImageViewModel extends ConnectivityViewModel {

    private final com.bumptech.glide.load.n.a0.e_2 bitmapPool;
    private final PerformanceChecker performanceChecker;
    private final BitmapLoader bitmapLoader;
    private final ImageRepository imageRepository;
    private final ImageCreator imageCreator;
    private final ColorizerRequests colorizerRequests;
    private final TextureLoader textureLoader;
    private final ProjectStorage projectStorage;
    private final SingleLiveEvent<Integer> resultEvent = new SingleLiveEvent<>();
    private final androidx.lifecycle.s<Layers> layersLiveData = new androidx.lifecycle.s<>();
    private final androidx.lifecycle.s<Bitmap> bitmapLiveData = new androidx.lifecycle.s<>();
    /**
     * Starts with an empty id, which the emptiness filter in start skips.
     */
    private final b<String> imageIdSubject = b.f("");
    private boolean forImport;

    MagicBgImageViewModel(AppPreferences settings,
                          NetworkConnectivity connectivity,
                          ImageRepository imageRepository,
                          ColorizerRequests colorizerRequests,
                          PerformanceChecker performanceChecker,
                          ProjectStorage projectStorage,
                          com.bumptech.glide.load.n.a0.e_2 bitmapPool,
                          BitmapLoader bitmapLoader,
                          ImageCreator imageCreator,
                          TextureLoader textureLoader) {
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
        getCompositeDisposable().b(g.a.b.c(() -> {
            Bitmap bitmap = bitmapLoader.loadBitmap(imagePath, true, performanceChecker.getImageSize());
            bitmapLiveData.a(bitmap);
        }).b(g.a.l0.b.b()).e());
    }

    /**
     * Has no effect until handleIntent has set forImport.
     */
    void updateImageName(String imageName) {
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

        // Only non-empty ids reach the repository, and each one is turned into layers through
        // Colorizer.WORK_SCHEDULER; errors are logged instead of posted.
        getCompositeDisposable().b(imageIdSubject
                .a((m_2<String>) id -> !TextUtils.isEmpty(id))
                .d(id -> imageRepository.getImage(id)
                        .a(Colorizer.WORK_SCHEDULER)
                        .f(this::createLayers)
                )
                .a((g_2<Layers>) layersLiveData::a, (g_2<Throwable>) o.a.a::b)
        );
    }

    @Override
    protected void stop() {
        // The preview bitmap is recycled here, so observers must not draw it after stop.
        Bitmap bitmap = bitmapLiveData.a();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        super.stop();
    }

    void handleIntent(Intent intent) {
        // A null intent leaves forImport false and sets up no back observation.
        if (intent == null) {
            return;
        }
        forImport = intent.getBooleanExtra("ARG_IS_FOR_IMPORT", false);
        String imageId = intent.getStringExtra("ARG_IMAGE_ID");
        if (!TextUtils.isEmpty(imageId)) {
            // For import, the image id is pushed only after the import image has been created, so
            // layer loading never runs ahead of it.
            if (forImport) {
                getCompositeDisposable().b(imageCreator.createImageForImportIfNeeded().b(Colorizer.WORK_SCHEDULER)
                .a(Colorizer.WORK_SCHEDULER)
                .a(() -> imageIdSubject.onNext(imageId), o.a.a::c)
                );
            } else {
                imageIdSubject.onNext(imageId);
            }
        }
        // Back tracking is set up only outside import mode.
        if(!forImport){
            observeBackFromMagicBackground();
        }
    }

    LiveData<Layers> getLayersLiveData() {
        return layersLiveData;
    }

    private void processCapture(PictureCapture pictureCapture) {
        ByteBuffer buffer = pictureCapture.getData();
        // With no buffer or no decoded bitmap, the method returns without posting a result event.
        if (buffer == null) {
            return;
        }
        int width = pictureCapture.getWidth();
        int height = pictureCapture.getHeight();

        Bitmap bitmap;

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

        if (bitmap == null) {
            return;
        }
        // Result 2 marks an import and 1 a saved background.
        if(forImport){
            ImportManager.getInstance().setEditor(createRenderParams(bitmap));
            resultEvent.a(2);
        }else {
            try {
                projectStorage.saveBitmap(bitmap, imageIdSubject.o(), ProjectStorage.FileType.BACKGROUND);
            } catch (IOException e) {
                // A failed save is only logged; result 1 is still posted.
                o.a.a.b(e);
            }
            resultEvent.a(1);
        }
        // Safe to recycle here because createRenderParams copies the pixels into its own buffer.
        bitmap.recycle();
    }

    private Layers createLayers(Image image) {
        // All four layers are loaded at the same size from the performance checker.
        int imageSize = performanceChecker.getImageSize();
        Bitmap canvasBitmap = colorizerRequests.loadCanvas(image.getId(), imageSize);
        Bitmap circuitBitmap = colorizerRequests.loadCircuit(image, imageSize);
        Bitmap drawingBitmap = colorizerRequests.loadDrawing(image.getId(), imageSize);
        Bitmap textureBitmap = textureLoader.loadBitmap(image.getTextureId(), colorizerRequests);
        return new Layers(canvasBitmap, circuitBitmap, drawingBitmap, textureBitmap);
    }

    private RenderParams createRenderParams(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // Flips the image vertically; x is unchanged and y is mirrored.
        matrix.setScale(1, -1);
        Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        // Sized from row bytes, which include any row padding, for example a height of 1024 with
        // 4096 row bytes gives 4,194,304 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(b.getHeight() * b.getRowBytes());
        b.copyPixelsToBuffer(buffer);
        b.recycle();

        RenderParams renderParams = new RenderParams();

        renderParams.setBuffer(buffer);

        renderParams.setImageWidth(b.getWidth());
        renderParams.setImageHeight(b.getHeight());

        // View size equals image size, and with scale 1 and zero offsets the image maps onto the
        // view pixel for pixel.
        renderParams.setViewWidth(b.getWidth());
        renderParams.setViewHeight(b.getHeight());

        renderParams.setScale(1);
        renderParams.setOffsetX(0);
        renderParams.setOffsetY(0);
        return renderParams;
    }

    private void observeBackFromMagicBackground(){
        // Session event 102 reported for the magic background screen
        g.a.s<Boolean> magicBackgroundActivityIsStopped = SessionTracker.getInstance().getActivityObservable()
                .a((m_2<Pair<Integer, Activity>>) pair -> pair.first == 102
                        && pair.second instanceof MagicBackgroundActivity)
                .e(pair -> true);

        // The Long values of this stream are discarded by the combiner; the stream only affects
        // when a pair is produced.
        g.a.s<Long> magicBackgroundActivityResumeTimeout = g.a.s.f(2000L, TimeUnit.MILLISECONDS);

        BooleanPassThroughCombiner combiner = BooleanPassThroughCombiner.INSTANCE;

        // A pair needs one qualifying session event and one value from the 2000 ms stream before
        // trackMagicPhotoOpened runs.
        g.a.s<Boolean> result = g.a.s.a(magicBackgroundActivityIsStopped, magicBackgroundActivityResumeTimeout, combiner);

        getCompositeDisposable().b(result
                .a(g.a.d0.b.a.a())
                .b((g_2<Boolean>) aBoolean -> InterstitialAdController.instance.trackMagicPhotoOpened())
        );
    }

    void onPictureCaptured(final PictureCapture pictureCapture) {
        // Runs on Colorizer.WORK_SCHEDULER and is added to the composite disposable, so it is
        // cleared together with the view model.
        getCompositeDisposable().b(
                g.a.b.c(() -> processCapture(pictureCapture))
                        .b(Colorizer.WORK_SCHEDULER)
                        .e()
        );
    }

}
