/*
 * Keeps one open coloring project in memory (the canvas bitmap that fills write into, the line-art
 * circuit or the imported original that bounds each fill, and the revision history) and runs every
 * edit against it. prepareToColoring loads these layers and has to run first: fills, undo, redo,
 * reset and save check isPrepared and return doing nothing until a canvas and image exist. Edits
 * are wrapped in Completables that run on the single WORK_SCHEDULER thread, so they execute one at
 * a time in the order they are subscribed and share the mutable fields without locks, with
 * completion delivered on the main thread. Results reach the UI through subjects: canvasSubject
 * after each fill, historyStateSubject after each history change, initialLayersSubject once the
 * layers are loaded, plus texture and background streams. A ModificationTracker collects what
 * changed during the session, and save reads it to decide between writing the project and deleting
 * its folder.
 */
package com.brivirel.coloring_book.edit;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Keep;

import com.brivirel.android.floodfill.FloodFiller;
import com.brivirel.android.floodfill.JavaFloodFiller;
import com.brivirel.coloring_book.App;
import com.brivirel.coloring_book.cache.PerformanceChecker;
import com.brivirel.coloring_book.cache.ProjectStorage;
import com.brivirel.coloring_book.artwork.ColorizerRequests;
import com.brivirel.coloring_book.texture.BitmapLoader;
import com.brivirel.coloring_book.data.model.Enchantments;
import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.domain.model.media.RecolorModel;
import com.brivirel.coloring_book.download.BitmapSource;
import com.brivirel.coloring_book.edit.coloring_tools.ColoringToolsRepository;
import com.brivirel.coloring_book.edit.coloring_tools.FillingToolsRepository;
import com.brivirel.coloring_book.edit.coloring_tools.models.DotForExample;
import com.brivirel.coloring_book.edit.coloring_tools.models.FillingTextureTool;
import com.brivirel.coloring_book.edit.data.FillResult;
import com.brivirel.coloring_book.edit.data.ImageLayers;
import com.brivirel.coloring_book.edit.drawing.view.Snapshot;
import com.brivirel.coloring_book.edit.texture.TextureModel;
import com.brivirel.coloring_book.edit.utils.ModificationTracker;
import com.brivirel.coloring_book.image_history.DrawingRevision;
import com.brivirel.coloring_book.image_history.FillRevision;
import com.brivirel.coloring_book.image_history.ImageHistory;
import com.brivirel.coloring_book.image_history.ImageRevision;
import com.brivirel.coloring_book.image_history.RegionKey;
import com.brivirel.coloring_book.image_history.RevisionStorage;
import com.brivirel.coloring_book.magic_background.view.BackgroundType;
import com.brivirel.coloring_book.photoimport.ImportManager;
import com.brivirel.coloring_book.image.repository.ImageRepository;
import com.brivirel.coloring_book.social.media.MediaSocialRepository;
import com.brivirel.coloring_book.unlock.UnlockPrefsHelper;
import com.brivirel.coloring_book.unlock.remote.UnlockedRemoteFeaturesStatusProvider;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.mandala.coloring.book.R;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.ThreadMode;
import timber.log.Timber;

/**
 * Instances keep per-project state between calls; the runtime fields are replaced by a fresh
 * prepareToColoring and their references dropped by clear.
 */
public class Colorizer {

    //<editor-fold desc="Outer classes and interfaces">
    public interface DrawingHistoryCallback {
        /**
         * Receives a drawing revision whose pixels were read back from revision storage; a
         * non-null buffer becomes the revision's new pixels and leads to a history step and a
         * re-save, while null skips both.
         */
        ByteBuffer applyRevision(DrawingRevision revision);
    }
    //</editor-fold>

    //<editor-fold desc="Constants">
    private static final String COLORIZER_TAG = "COLORIZER_TAG";
    /**
     * Tag for the logs of the fill-percentage calculation.
     */
    private static final String COLORIZER_FILLING_PROGRESS_TAG = "FILLING_PROGRESS";

    /**
     * Used for imported images only; their circuit is null, so the outline alpha check in
     * fillRegionInternal is skipped and this value only goes to the filler.
     */
    private static final int TOLERANCE_FOR_IMPORTED = 20;

    /**
     * For line art, a start pixel whose circuit alpha is at or above the chosen tolerance counts
     * as outline and the fill is abandoned; the same value is then passed to the filler.
     */
    public static final int TOLERANCE = 229;

    // TOLERANCE_LOW_RES = 255 * 0.45
    private static final int TOLERANCE_LOW_RES = 114;

    /**
     * Byte cap on the project's history directory; saveBuffer trims the oldest revisions once it
     * is passed (100 * 1024 * 1024 = 104,857,600 bytes).
     */
    public static final long HISTORY_MEMORY_LIMIT_NORMAL = 100 * 1024 * 1024;
    /**
     * Cap used on low-performance devices: 52,428,800 bytes.
     */
    public static final long HISTORY_MEMORY_LIMIT_LOW = 50 * 1024 * 1024;

    /**
     * One thread serves every task built by buildCompletable, so edits run strictly one after
     * another and can touch canvas, history and the tracker without synchronization; because the
     * field is public, other code can queue work on the same thread.
     */
    public static final Scheduler WORK_SCHEDULER = Schedulers.from(Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "Colorizer_thread");
        thread.setPriority(Thread.MAX_PRIORITY);
        return thread;
    }));
    /**
     * Separate thread for the per-pixel percentage loop, so counting does not hold up queued edits
     * on WORK_SCHEDULER.
     */
    private static final Scheduler FILLING_PROGRESS_SCHEDULER = Schedulers.from(Executors.newSingleThreadExecutor(r -> new Thread(r, "Colorizer_progress_thread")));
    //</editor-fold>

    //<editor-fold desc="Other fields">
    private final Resources resources;
    private final ImageRepository imagesRepository;
    private final PerformanceChecker performanceChecker;
    private final ProjectStorage imageFileOperations;
    private final RevisionStorage historyFileOperations;
    private final ColorizerRequests colorizerRequests;
    private final MediaSocialRepository mediaRepository;
    private final ColoringToolsRepository coloringToolsRepository;
    private final AppPreferences prefsRepository;
    /**
     * Source of the 1x1 bitmaps returned by getBitmapOnePixel.
     */
    private final com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool;
    /**
     * Loads the full-size textures used by texture filling tools.
     */
    private final BitmapSource expansionColorizerProvider;
    /**
     * Loads texture layer bitmaps by texture id.
     */
    private final BitmapLoader expansionTextureProvider;
    private final UnlockedRemoteFeaturesStatusProvider unlockedRemoteFeaturesStatusProvider;
    //</editor-fold>

    //<editor-fold desc="Painters fields">
    private FloodFiller filler = new JavaFloodFiller();
    //</editor-fold>

    //<editor-fold desc="Runtime fields">
    private Image image;

    /**
     * Mutable color layer that every fill writes into; for imported images it starts as a copy of
     * importedOriginal, for line art as a white bitmap the size of the circuit.
     */
    private Bitmap canvas;
    /**
     * Untouched imported picture; it bounds fills on imported images and is copied back over the
     * canvas on reset.
     */
    private Bitmap importedOriginal;
    /**
     * Line-art outline for regular images; after a fresh prepareToColoring it stays null for
     * imported ones, since only one branch loads a mask.
     */
    private Bitmap circuit;

    /**
     * Texture cached between fills while the same texture tool keeps being used, released when the
     * tool changes.
     */
    private Bitmap fillingTextureBitmap;
    /**
     * Tool of the last fill that changed a region; a differing tool id on the next fill triggers a
     * texture reload or release.
     */
    private int lastFillingToolId;

    /**
     * Raised by cancelEditing; the editing tasks check it on entry and return without doing
     * anything while it is set.
     */
    private AtomicBoolean isCancelOfEditingRequested = new AtomicBoolean(false);

    /**
     * Recreated on each fresh prepareToColoring; it is told about revisions, undo, redo, texture
     * and background changes, and save reads it to decide what to write.
     */
    private ModificationTracker modificationTracker = new ModificationTracker();

    /**
     * Created per image in prepareToColoring; addRevision and notifyHistoryChanged dereference it
     * without a null check, so they depend on a prepared project.
     */
    private ImageHistory history;
    //</editor-fold>

    //<editor-fold desc="Reactive">
    private Subject<ImageHistory.HistoryState> historyStateSubject = io.reactivex.subjects.BehaviorSubject.createDefault(ImageHistory.EMPTY_STATE);
    /**
     * A PublishSubject keeps no value, so observers have to subscribe before prepareToColoring
     * emits or they miss the layers.
     */
    private Subject<ImageLayers> initialLayersSubject = PublishSubject.create();

    /**
     * Each emission carries the same canvas bitmap instance, with the touched point and the
     * rectangle the filler changed.
     */
    private Subject<FillResult> canvasSubject = PublishSubject.create();

    private Subject<Bitmap> textureSubject = PublishSubject.create();
    /**
     * Seeded with "0"; save reads its current value through getValue, so it holds the latest
     * requested id even when changeTextureInternal did not store that id on the image.
     */
    private io.reactivex.subjects.BehaviorSubject<String> textureIdSubject = io.reactivex.subjects.BehaviorSubject.createDefault("0");

    /**
     * Emits only when updateBackgroundInternal is asked to notify observers.
     */
    private Subject<Bitmap> backgroundSubject = PublishSubject.create();
    //</editor-fold>

    private AtomicBoolean dontSaveDrawing = new AtomicBoolean(false);
    /**
     * Set together with isEnableAnimateFilling; when true, plain and texture fills skip their
     * same-color checks and repaint regions that already match.
     */
    private boolean isQuickFillingModeOff;
    /**
     * When true, each FillResult carries the smooth-fill preference; otherwise it carries false.
     */
    private boolean isEnableAnimateFilling = false;

    private BackgroundType latestBackgroundType = null;


    //<editor-fold desc="Ctr">
    public Colorizer(
            Resources resources,
            ImageRepository imagesRepository,
            PerformanceChecker performanceChecker,
            ProjectStorage imageFileOperations,
            RevisionStorage historyFileOperations,
            ColorizerRequests colorizerRequests,
            MediaSocialRepository mediaRepository,
            ColoringToolsRepository coloringToolsRepository,
            AppPreferences appPreferences,
            com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool,
            BitmapSource expansionColorizerProvider,
            BitmapLoader expansionTextureProvider,
            UnlockedRemoteFeaturesStatusProvider unlockedRemoteFeaturesStatusProvider) {

        this.resources = resources;
        this.imagesRepository = imagesRepository;
        this.performanceChecker = performanceChecker;
        this.imageFileOperations = imageFileOperations;
        this.historyFileOperations = historyFileOperations;
        this.colorizerRequests = colorizerRequests;
        this.mediaRepository = mediaRepository;
        this.coloringToolsRepository = coloringToolsRepository;
        this.prefsRepository = appPreferences;
        this.bitmapPool = bitmapPool;
        this.expansionColorizerProvider = expansionColorizerProvider;
        this.expansionTextureProvider = expansionTextureProvider;
        this.unlockedRemoteFeaturesStatusProvider = unlockedRemoteFeaturesStatusProvider;
    }
    //</editor-fold>

    private FillRevision addFillRevision(String regionId, Point startPoint, int
            colorAfter, int colorBefore, int fillToolId) {
        // The revision stores the start point, both colors and the tool rather than pixels, so
        // undo and redo can replay the flood fill from that point.
        FillRevision revision = new FillRevision(regionId, startPoint, colorAfter, colorBefore, fillToolId);
        addRevision(revision);
        return revision;
    }

    /**
     * Timestamps the revision and hands it to history; any revisions history returns as not
     * accepted lose their stored drawing files, which only drawing revisions have.
     */
    private void addRevision(ImageRevision revision) {
        modificationTracker.addRevision();
        revision.setTimestamp(System.currentTimeMillis());
        List<ImageRevision> unaccepted = history.applyRevision(revision);
        notifyHistoryChanged();

        // Null means history rejected nothing, so there are no files to delete.
        if (unaccepted == null) return;
        for (ImageRevision unacceptedRev : unaccepted) {
            // type 1 is a drawing revision
            if (unacceptedRev.getType() == 1) {
                historyFileOperations.deleteDrawing(image.getId(), (DrawingRevision) unacceptedRev);
            }
        }
    }

    /**
     * Nothing runs until subscribed; the runnable then runs on the work thread and completion is
     * observed on the Android main thread.
     */
    private io.reactivex.Completable buildCompletable(Runnable action) {
        return io.reactivex.Completable.fromRunnable(action).subscribeOn(WORK_SCHEDULER).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Estimates what percentage of the colorable area is already colored, working on downscaled
     * copies; any pixel with a non-zero circuit value is outline and leaves the denominator, and
     * any other pixel whose canvas color is not pure white counts as colored. Example: size 400
     * gives 160,000 pixels; with 40,000 outline and 60,000 non-white pixels the result is 60,000 /
     * 120,000 * 100 = 50.0.
     */
    private double calculatePercentOfFillingBySquareWithoutDrawing(Pair<Bitmap, Bitmap> resizedBitmaps, final int size) {
        long start = System.currentTimeMillis();

        Bitmap canvasResized = resizedBitmaps.first;
        Bitmap circuitResized = resizedBitmaps.second;
        // A null pair comes from createResizedBitmaps when no project is loaded; reporting 0 keeps
        // the stream from failing.
        if (canvasResized == null || circuitResized == null || circuitResized.isRecycled() || canvasResized.isRecycled()) return 0;

        int filledPixels = 0;
        int unfilledPixels = 0;
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < size; j++) {

                if (circuitResized.getPixel(i, j) != 0) {
                    filledPixels++;
                } else if (canvasResized.getPixel(i, j) != Color.WHITE) {
                    unfilledPixels++;
                }
            }
        }

        // The scaled copies belong to this call alone, so they are recycled as soon as counting
        // ends.
        canvasResized.recycle();
        circuitResized.recycle();
        int canvasPixels = size * size - filledPixels;
        long finish = System.currentTimeMillis();
        Timber.tag(COLORIZER_FILLING_PROGRESS_TAG).d("%s/%s. Time: %s millis", unfilledPixels, canvasPixels, (finish - start));

        return (double) unfilledPixels / canvasPixels * 100;
    }

    /**
     * The bitmap is loaded before the permission check, so observers get it either way; only a
     * free texture, a premium user, an unlocked texture or remotely freed textures let the id be
     * stored on the image, and the tracker marks a change only when that id differs from the old
     * one.
     */
    private void changeTextureInternal(TextureModel texture) {
        Bitmap textureBitmap = getTexture(texture.getId());

        String newTextureId = texture.getId();

        if (texture.isFree()
                || prefsRepository.isPremium().get()
                || UnlockPrefsHelper.INSTANCE.isFeatureUnlocked(prefsRepository.getUnlockedTextures(), newTextureId)
                || unlockedRemoteFeaturesStatusProvider.texturesFree()) {

            modificationTracker.setTextureModified(!TextUtils.equals(image.getTextureId(), newTextureId));
            image.setTextureId(newTextureId);
        }

        // Both subjects are updated even when the id was not stored, so observers see the
        // requested texture.
        textureSubject.onNext(textureBitmap);
        textureIdSubject.onNext(newTextureId);
    }

    /**
     * Only drops the references; none of the bitmaps is recycled here.
     */
    private void clear() {

        canvas = null;
        circuit = null;
        importedOriginal = null;
    }

    /**
     * Removes the oldest revisions until the deleted drawing files add up to at least size bytes
     * or history runs out; fill revisions are removed as well but add nothing, since they have no
     * file. Returns whether enough was freed.
     */
    private boolean clearMemory(long size) {
        long upperGuard = 0;
        while (upperGuard < size) {
            ImageRevision oldest = history.removeFirstRevision();
            if (oldest == null) break;

            if (oldest.getType() == 1) {
                upperGuard += historyFileOperations.deleteDrawingAndMeasure(image.getId(), (DrawingRevision) oldest);
            }
        }
        return upperGuard >= size;
    }

    /**
     * A null snapshot gives null, the same value save uses when drawing saving is suppressed.
     */
    private Bitmap createBitmapFromSnapshot(Snapshot snapshot) {
        return snapshot == null ? null : snapshot.createBitmapWithFix();
    }

    /**
     * Renders the example vector outline at exactly the example canvas size, so the two layers
     * line up pixel for pixel for the preview fill; note that height comes before width in the
     * parameters.
     */
    private Bitmap createPreviewCircuitBitmapFromVectorDrawable(int height, int width) {
        Drawable circuitVectorDrawable = resources.getDrawable(R.drawable.example_fill_circuit);
        Canvas circuitCanvas = new Canvas();
        Bitmap circuitBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        circuitCanvas.setBitmap(circuitBitmap);
        circuitVectorDrawable.setBounds(0, 0, width, height);
        circuitVectorDrawable.draw(circuitCanvas);
        return circuitBitmap;
    }

    /**
     * Copies the top-left imageSize square of canvas and circuit scaled by scale; with imageSize
     * 1600 and scale 0.25 both copies are 400x400. Both sources must be at least imageSize on each
     * side, or Bitmap.createBitmap throws.
     */
    private Pair<Bitmap, Bitmap> createResizedBitmaps(final int imageSize, float scale) {
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);

        // The null pair tells calculatePercentOfFillingBySquareWithoutDrawing to return 0.
        if (circuit == null || canvas == null) {
            Timber.tag(COLORIZER_FILLING_PROGRESS_TAG).d("Circuit or canvas is null");
            return new Pair<>(null, null);
        }

        Bitmap canvasResized = Bitmap.createBitmap(canvas, 0, 0, imageSize, imageSize, matrix, false);
        Bitmap circuitResized = Bitmap.createBitmap(circuit, 0, 0, imageSize, imageSize, matrix, false);
        return new Pair<>(canvasResized, circuitResized);

    }

    /**
     * Loads the stored pixel buffer of a drawing revision into it; a failed read is only logged,
     * and the revision is returned without pixels for the callback to handle.
     */
    private DrawingRevision downloadBuffer(DrawingRevision revision) {
        ByteBuffer pixels;
        try {
            pixels = historyFileOperations.readDrawing(image.getId(), revision);
            revision.setPixels(pixels);
        } catch (Exception e) {
            Timber.e(e);
        }
        return revision;
    }

    /**
     * Flood fill shared by user taps, auto-fill, undo and redo: picks mask and tolerance, rejects
     * start points off the mask or on an outline, dispatches on the tool id to the plain, gradient
     * or texture filler, adds a revision only when fromUserAction is true, then notifies
     * observers. Replays pass false so undo and redo do not add revisions of their own.
     */
    private void fillRegionInternal(final Point startPoint, final int newColor, final boolean fromUserAction, final int fillToolId) {

        // Imported images are bounded by their original picture, line art by its circuit.
        Bitmap mask = isImported(image) ? importedOriginal : circuit;

        // Bounds are checked against the mask, which is expected to match the canvas size.
        if (startPoint.x >= mask.getWidth() || startPoint.y >= mask.getHeight()) return;
        if (startPoint.x < 0 || startPoint.y < 0) return;


        // Imported images get TOLERANCE_FOR_IMPORTED whatever the device; line art drops to the
        // lower value on low-performance devices.
        int colorTolerance;
        if (isImported(image)) {
            colorTolerance = TOLERANCE_FOR_IMPORTED;
        } else if (performanceChecker.isLowPerformance()) {
            colorTolerance = TOLERANCE_LOW_RES;
        } else {
            colorTolerance = TOLERANCE;
        }

        // A tap on an outline pixel does nothing; for imported images circuit is null and this
        // check is skipped.
        if (circuit != null && Color.alpha(circuit.getPixel(startPoint.x, startPoint.y)) >= colorTolerance) {
            return;
        }

        // Read before filling so the revision can record the color to restore.
        final int oldColor = canvas.getPixel(startPoint.x, startPoint.y);

        // erasing an already white pixel changes nothing
        if (!isImported(image) && oldColor == newColor && newColor == Color.WHITE) {
            Timber.tag("COLORIZER_TAG").d("exiting, pixel already erased");
            return;
        }

        // The filler writes the bounds it touched into this rectangle, which also becomes the
        // region id.
        Rect changedRect = new Rect();

        // Stays false when a same-color check skips the fill, which suppresses both the revision
        // and the notifications.
        boolean haveRegionChanged = false;

        // 101 is the plain color filling tool
        if (fillToolId == FillingToolsRepository.FILL_TOOL_ID) {
            // an imported region that already has this color is left as is
            if (!isImported(image) || isQuickFillingModeOff
                    || filler.isTheSameImportColor(canvas, mask, startPoint.x, startPoint.y, newColor) == 0) {
                haveRegionChanged = true;
                filler.fillRegion(mask, canvas, startPoint.x, startPoint.y, newColor,
                        colorTolerance, isImported(image), changedRect);
            }
        } else if (coloringToolsRepository.isGradientFilling(fillToolId)) {
            // Gradient fills have no same-color check and are applied on every call.
            haveRegionChanged = true;
            filler.fillRegionWithGradient(mask, canvas, startPoint.x, startPoint.y, newColor,
                    coloringToolsRepository.getGradientFillSecondColor(fillToolId), colorTolerance,
                    isImported(image), changedRect, coloringToolsRepository.getGradientToolIdForFilling(fillToolId));
        } else if (coloringToolsRepository.isTextureFilling(fillToolId)) {
            // if this is a first filling for texture filling or if tool was changed
            if (lastFillingToolId != fillToolId || fillingTextureBitmap == null) {
                // The texture is loaded at full size, then scaled to half width and height
                // whenever the image size is anything other than 1600.
                fillingTextureBitmap = expansionColorizerProvider.loadFillingTexture(
                        (FillingTextureTool) coloringToolsRepository.getFillingToolById(fillToolId));

                boolean mediumQuality = !(performanceChecker.getImageSize() == 1600);
                if (mediumQuality) {
                    Matrix matrix = new Matrix();
                    matrix.setScale(0.5f, 0.5f);
                    fillingTextureBitmap = Bitmap.createBitmap(fillingTextureBitmap, 0, 0,
                            fillingTextureBitmap.getWidth(), fillingTextureBitmap.getHeight(), matrix, false);
                }
            }

            // A result of 1 marks the region as already matching; the fill is skipped only for a
            // user tap with quick filling on and a matching region.
            boolean isTheSameTextureRegion = filler.isTheSameTextureColor(canvas,
                    fillingTextureBitmap, startPoint.x, startPoint.y, newColor) == 1;
            if (!fromUserAction || isQuickFillingModeOff
                    || !isTheSameTextureRegion) {

                haveRegionChanged = true;
                filler.fillRegionWithTexture(mask, canvas, startPoint.x, startPoint.y, newColor,
                        colorTolerance, isImported(image), changedRect, fillingTextureBitmap);
            }
        } else {
            // An unknown tool id paints nothing but still counts as changed, so a revision and
            // notifications follow with an empty rectangle.
            haveRegionChanged = true;
        }

        // Releases the cached texture whenever this fill's tool differs from lastFillingToolId,
        // which is updated further down only after a region changed.
        if (fillingTextureBitmap != null && fillToolId != this.lastFillingToolId) {
            fillingTextureBitmap.recycle();
            fillingTextureBitmap = null;
        }

        // Example: a rectangle with left 10, right 50, top 20 and bottom 80 gives "10_50_20_80";
        // undo looks up earlier fills by this id, and an untouched rectangle gives "0_0_0_0".
        String regionId = getRegionId(changedRect);

        if (haveRegionChanged) {
            // Replays from undo, redo and auto-fill pass false and add no revision.
            if (fromUserAction) {
                // on imported images the original color is recorded as white
                int colorBefore = Color.WHITE;
                // For line art the previous canvas color is kept; for imported images it is kept
                // only when it differs from the original picture's pixel at the start point.
                if (!isImported(image) || oldColor != mask.getPixel(startPoint.x, startPoint.y)) {
                    colorBefore = oldColor;
                }
                FillRevision revision = addFillRevision(regionId, new Point(startPoint.x, startPoint.y), newColor, colorBefore, fillToolId);
                Timber.tag(COLORIZER_TAG).d("Saved revision: %s", revision);
            }

            // Sent for replays as well as for taps, so history observers always see the state
            // after the fill.
            notifyHistoryChanged();

            notifyCanvasChanged(new Point(startPoint.x, startPoint.y), changedRect);

            // Updated only when a region changed, so a skipped fill keeps the previous tool for
            // the texture cache checks.
            lastFillingToolId = fillToolId;
        }
    }

    /**
     * Falls back to a 1x1 white bitmap when no image is loaded or no stored background is found.
     */
    private Bitmap getBackground() {
        Bitmap background = null;

        if (image != null) {
            background = colorizerRequests.loadBackground(image.getId(), performanceChecker.getImageSize());
        }

        if (background == null) {
            background = getBitmapOnePixel();
        }

        return background;
    }

    /**
     * The order is left, right, top, bottom, unlike the left, top, right, bottom order of Rect's
     * own fields.
     */
    private String getRegionId(Rect changedRect) {
        return String.format("%s_%s_%s_%s", changedRect.left, changedRect.right, changedRect.top, changedRect.bottom);
    }

    /**
     * Texture bitmap for the given id, loaded through the texture provider with the colorizer
     * requests.
     */
    private Bitmap getTexture(String id) {
        return expansionTextureProvider.loadBitmap(id, colorizerRequests);
    }

    /**
     * Image type 1 marks an imported image; image must not be null.
     */
    private boolean isImported(Image image) {
        return image.getImageType() == 1;
    }

    /**
     * The guard of the editing operations: both the image and its canvas must have been loaded.
     */
    private boolean isPrepared() {
        return image != null && canvas != null;
    }

    /**
     * Decoded through the app context's resources rather than the injected resources field.
     */
    private Bitmap loadCanvasMask() {
        return BitmapFactory.decodeResource(App.getAppContext().getResources(), R.drawable.fill_mask);
    }

    /**
     * reset passes null for both point and rectangle; the smooth-fill preference is consulted only
     * while isEnableAnimateFilling is true.
     */
    private void notifyCanvasChanged(Point passed, Rect changedRect) {
        FillResult filledCanvas = new FillResult(canvas, passed, changedRect, isEnableAnimateFilling ? prefsRepository.isSmoothFillEnabled().get() : Boolean.FALSE);
        canvasSubject.onNext(filledCanvas);
    }

    private void notifyHistoryChanged() {
        historyStateSubject.onNext(history.getHistoryState());
    }

    /**
     * Bundles the image id with the current canvas and circuit and the given layers into one
     * emission.
     */
    private void notifyInitialLayersPrepared(Bitmap drawing, Bitmap mask, Bitmap texture, Bitmap background) {
        ImageLayers layers = new ImageLayers(image.getId(), canvas, circuit, drawing, mask, texture, background);
        initialLayersSubject.onNext(layers);
    }

    /**
     * Writes a drawing buffer to history storage and then enforces the size cap. On a failed write
     * it clears import history asynchronously, deletes other projects' revisions and retries once;
     * if the retry also fails it calls deleteRevisionsFromOthers with null and empties this
     * project's history. Either failure path returns before the cap check.
     */
    private void saveBuffer(DrawingRevision layer) {
        if (layer.getPixels() == null) return;

        try {
            historyFileOperations.saveDrawing(image.getId(), layer);
        } catch (Exception e) {
            Timber.tag(COLORIZER_TAG).e(e);


            ImportManager.getInstance().clearHistoryAsync();
            historyFileOperations.deleteRevisionsFromOthers(image.getId());
            try {
                historyFileOperations.saveDrawing(image.getId(), layer);
            } catch (Exception e2) {
                Timber.tag(COLORIZER_TAG).e(e2);

                historyFileOperations.deleteRevisionsFromOthers(null);
                history.clearAllRevisions();
                notifyHistoryChanged();
            }
            return;
        }

        // The trim frees the overrun plus 20% of the cap. Example: cap 104,857,600 and directory
        // 110,000,000 give an overrun of 5,142,400, so clearMemory is asked to free 5,142,400 +
        // 20,971,520 = 26,113,920 bytes, leaving at most 83,886,080.
        long historySize = historyFileOperations.getDirectorySize(image.getId());

        long limit;
        if (performanceChecker.isLowPerformance()) {
            limit = HISTORY_MEMORY_LIMIT_LOW;
        } else {
            limit = HISTORY_MEMORY_LIMIT_NORMAL;
        }

        long overlimitBytes = historySize - limit;
        if (overlimitBytes > 0) {
            clearMemory(overlimitBytes + ((long) (limit * 0.2)));
        }
    }

    /**
     * No scheduler is applied here, so the work runs on whichever thread subscribes.
     */
    private io.reactivex.Completable updateBackgroundAsync(final boolean notifyObservers, String function, boolean useDefaultBackground) {
        return io.reactivex.Completable.fromAction(() -> {
            updateBackgroundInternal(notifyObservers, useDefaultBackground, function);
        });
    }

    /**
     * useDefaultBackground takes the 1x1 white bitmap; otherwise the stored background or its
     * fallback is used.
     */
    private void updateBackgroundInternal(boolean notifyObservers, boolean useDefaultBackground, String function) {
        Bitmap background;

        if (useDefaultBackground) {
            background = getBitmapOnePixel();
        } else {
            background = getBackground();
        }

        if (backgroundSubject != null && !background.isRecycled() && notifyObservers) {
            Timber.d("updateBackgroundInternal(), bitmap.width = %s, notify = %s, isReset = %s, source = %s",
                    background.getWidth(), notifyObservers, useDefaultBackground, function);
            backgroundSubject.onNext(background);
        }

        // Bitmaps 10 pixels wide or less count as a placeholder like the 1x1 fallback, so only a
        // real stored background marks the background modified.
        boolean isNonStubBitmap = background.getWidth() > 10;

        if (!useDefaultBackground && isNonStubBitmap) {
            modificationTracker.setBackgroundModified(true);
        }
    }

    /**
     * Builds the region id by concatenating nanoTime and elapsedRealtime, adds the revision to
     * history, writes its pixels to storage, then drops the buffer from memory; undo and redo read
     * it back through downloadBuffer.
     */
    public io.reactivex.Completable addDrawingRevision(DrawingRevision revision) {
        return buildCompletable(() -> {
            String regionId = String.valueOf(System.nanoTime()) + SystemClock.elapsedRealtime();
            revision.setRegionId(regionId);
            addRevision(revision);
            saveBuffer(revision);
            revision.setPixels((ByteBuffer) null);
        });
    }

    /**
     * Replays example dots, scaling each dot's multipliers by imageScale (a multiplier of 0.25
     * with imageScale 1600 gives coordinate 400); with filledOnly, only dots on still-white canvas
     * pixels are filled. Replayed fills pass false and add no revisions.
     */
    io.reactivex.Completable autoFillByDots(final float imageScale, final DotForExample[] data, final boolean filledOnly) {
        return buildCompletable(() -> {
            if (!isPrepared() || isCancelOfEditingRequested.get()) return;

            int x, y;
            for (DotForExample d : data) {
                x = (int) (d.getXMultiplier() * imageScale);
                y = (int) (d.getYMultiplier() * imageScale);

                if (canvas != null && (!filledOnly || canvas.getPixel(x, y) == Color.WHITE)) {
                    fillRegionInternal(new Point(x, y), d.getColor(), false, d.getToolId());
                }
            }
        });
    }

    /** Blocks queued editing work until the work thread reaches the reset of the flag. */
    public void cancelEditing() {
        // Raised at once on the caller's thread; tasks queued after the reset task run normally.
        isCancelOfEditingRequested.set(true);
        io.reactivex.Completable.fromRunnable((Runnable) () -> isCancelOfEditingRequested.set(false)).subscribeOn(WORK_SCHEDULER).subscribe();
    }

    /**
     * onDone runs after completion on the main thread, since doOnComplete follows observeOn.
     */
    public io.reactivex.Completable changeTexture(TextureModel texture, Runnable onDone) {
        return buildCompletable(() -> changeTextureInternal(texture)).doOnComplete((io.reactivex.functions.Action) () -> {
            if (onDone != null) {
                onDone.run();
            }
        });
    }

    /**
     * Unregistering stops onAllHistoriesCleared; afterwards canvas is null, so editing operations
     * do nothing until the next prepareToColoring.
     */
    public io.reactivex.Completable close() {
        return buildCompletable(() -> {
            clear();
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        });
    }

    /**
     * Takes effect only when something was modified; save consumes the flag with getAndSet and
     * skips the snapshot for that one save.
     */
    void dontSaveDrawing() {
        if (modificationTracker.isModified())
        dontSaveDrawing.set(true);
    }

    /**
     * Previews a tool on the bundled example: decodes the canvas, renders the outline at its size
     * and fills from the center, or from half width and a quarter height for the plain tool. Runs
     * on the work thread; the caller owns the returned bitmap.
     */
    public Maybe<Bitmap> fillExampleView(final int fillColor, final int fillToolId) {
        return Maybe.fromCallable(() -> {
            // Decoded mutable: the filler writes into it.
            BitmapFactory.Options mutable = new BitmapFactory.Options();
            mutable.inMutable = true;
            Bitmap canvasBitmap = BitmapFactory.decodeResource(resources, R.drawable.example_fill_canvas, mutable);

            int width = canvasBitmap.getWidth();
            int height = canvasBitmap.getHeight();

            Bitmap circuitBitmap = createPreviewCircuitBitmapFromVectorDrawable(height, width);

            // Starts as the full bounds; the filler may overwrite it.
            Rect changedRect = new Rect(0, 0, width, height);
            if (coloringToolsRepository.isGradientFilling(fillToolId)) {
                filler.fillRegionWithGradient(circuitBitmap, canvasBitmap, width / 2, height / 2,
                        fillColor, coloringToolsRepository.getGradientFillSecondColor(fillToolId),
                        TOLERANCE_LOW_RES, false, changedRect, coloringToolsRepository.getGradientToolIdForFilling(fillToolId));

            } else if (coloringToolsRepository.isTextureFilling(fillToolId)) {
                int textureId = coloringToolsRepository.getFillingToolById(fillToolId).getExamplePreviewResource();
                Bitmap textureBitmap = BitmapFactory.decodeResource(resources, textureId);

                filler.fillRegionWithTexture(circuitBitmap, canvasBitmap, width / 2, height / 2,
                        fillColor, TOLERANCE_LOW_RES, false, changedRect, textureBitmap);

                // The preview texture is decoded per call and released once the fill is done.
                textureBitmap.recycle();
            } else {
                filler.fillRegion(circuitBitmap, canvasBitmap, width / 2, height / 4, fillColor,
                        TOLERANCE_LOW_RES, false, changedRect);
            }

            // The outline is needed only for the fill, so it is released before returning the
            // canvas.
            circuitBitmap.recycle();
            return canvasBitmap;
        }).subscribeOn(WORK_SCHEDULER);
    }

    public io.reactivex.Completable fillRegion(final Point touchPoint, final int color, final int fillToolId) {
        return buildCompletable(() -> {
            if (!isPrepared() || isCancelOfEditingRequested.get()) return;

            fillRegionInternal(touchPoint, color, true, fillToolId);
        });
    }

    /**
     * Taken from the Glide pool and erased to white so it can stand as a blank background.
     */
    public Bitmap getBitmapOnePixel() {
        Bitmap bitmap;
        bitmap = bitmapPool.get(1, 1, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }

    /**
     * Runs the same start-point and tolerance checks as fillRegionInternal but paints the region
     * black into the caller's mask instead of the canvas, with no revision and no notification; an
     * off-mask or outline start point returns the mask untouched.
     */
    public Bitmap getMask(Point startPoint, Bitmap mask) {
        Bitmap circuitMask = isImported(image) ? importedOriginal : circuit;

        if (startPoint.x >= circuitMask.getWidth() || startPoint.y >= circuitMask.getHeight()) return mask;
        if (startPoint.x < 0 || startPoint.y < 0) return mask;


        int colorTolerance;
        if (isImported(image)) {
            colorTolerance = TOLERANCE_FOR_IMPORTED;
        } else if (performanceChecker.isLowPerformance()) {
            colorTolerance = TOLERANCE_LOW_RES;
        } else {
            colorTolerance = TOLERANCE;
        }

        if (circuit != null && Color.alpha(circuit.getPixel(startPoint.x, startPoint.y)) >= colorTolerance) {
            return mask;
        }

        Rect changedRect = new Rect();

        filler.fillRegion(circuitMask, mask, startPoint.x, startPoint.y, Color.BLACK, colorTolerance, isImported(image), changedRect);

        return mask;
    }

    /**
     * Without a canvas, or for points at or past its width or height, the result is white.
     */
    public int getPixel(Point p) {
        if (canvas != null && p.x < canvas.getWidth() && p.y < canvas.getHeight()) {
            return canvas.getPixel(p.x, p.y);
        } else {
            return Color.WHITE;
        }
    }

    public boolean isImageImported() {
        return isImported(image);
    }

    /**
     * Image type 0 marks a regular image; image must not be null.
     */
    public boolean isRegularImage() {
        return image.getImageType() == 0;
    }

    public Observable<Bitmap> observeBackground() {
        return backgroundSubject;
    }

    /**
     * Scale is 0.25 for size 1600 and 0.5 otherwise, so both 1600 and 800 give a 400-pixel square.
     * The copies are made on the work thread, between queued fills, and the counting runs on the
     * progress thread.
     */
    public Single<Double> observeCalculationPercentOfFilling(final int imageSize) {

        float scale = imageSize == 1600 ? 0.25F : 0.5F;
        final int imageSizeMultiplied = (int) (imageSize * scale);

        return Single.fromCallable(() -> {
            return createResizedBitmaps(imageSize, scale);
        }).subscribeOn(WORK_SCHEDULER)
                .observeOn(FILLING_PROGRESS_SCHEDULER)
                .map(resizedBitmaps -> {
                    return calculatePercentOfFillingBySquareWithoutDrawing(resizedBitmaps, imageSizeMultiplied);
                });
    }

    public Observable<FillResult> observeCanvas() {
        return canvasSubject;
    }

    public Observable<ImageHistory.HistoryState> observeHistory() {
        return historyStateSubject;
    }

    public Observable<ImageLayers> observeInitialLayers() {
        return initialLayersSubject;
    }

    public Observable<Bitmap> observeTexture() {
        return textureSubject;
    }

    public Observable<String> observeTextureId() {
        return textureIdSubject;
    }

    /**
     * EventBus delivers this on the main thread and the work is queued to the work thread; this
     * project's history is cleared only when the event's key differs from the loaded image's id.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onAllHistoriesCleared(RegionKey regionKey) {
        buildCompletable(() -> {
            if (!isPrepared()) return;

            if (!image.getId().equals(regionKey.getKey())) {
                history.clearAllRevisions();
                notifyHistoryChanged();
            }
        }).subscribe();
    }

    /**
     * Loads a project on the work thread, or re-emits the layers of the one already loaded; an
     * error clears the loaded bitmaps before reaching the subscriber on the main thread.
     */
    public io.reactivex.Completable prepareToColoring(Image image) {
        return io.reactivex.Completable.fromRunnable((Runnable) () -> {
            // Only checks that some image is loaded, not that it is the argument; switching images
            // needs close first, since clear nulls the canvas.
            if (this.image != null && canvas != null) {
                Bitmap drawing = colorizerRequests.loadDrawing(this.image.getId(), performanceChecker.getImageSize());
                Bitmap texture = getTexture(this.image.getTextureId());
                Bitmap background = getBackground();
                notifyInitialLayersPrepared(drawing, loadCanvasMask(), texture, background);

                String textureId = this.image.getTextureId();
                if (textureId != null) textureIdSubject.onNext(textureId);

                return;
            }
            // A fresh load drops the previous bitmaps and the previous session's modification
            // state.
            clear();
            modificationTracker = new ModificationTracker();

            // Registered once per instance; close unregisters.
            if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
                org.greenrobot.eventbus.EventBus.getDefault().register(this);
            }

            this.image = image;
            history = new ImageHistory(this.image, historyFileOperations);
            this.image.getModifiedTimestamp();

            this.image.getCircuit();
            // open canvas
            canvas = colorizerRequests.loadCanvas(this.image.getId(), performanceChecker.getImageSize());
            // Imported: without a saved canvas, a mutable copy of the original is used. Line art:
            // a blank white canvas the size of the circuit. If both loads fail, canvas stays null
            // and isPrepared stays false.
            if (isImported(this.image)) {
                importedOriginal = colorizerRequests.loadImportedOriginal(this.image.getId(), performanceChecker.getImageSize());
                if (canvas == null && importedOriginal != null) {
                    canvas = importedOriginal.copy(Bitmap.Config.ARGB_8888, true);
                }
            } else {
                // open circuit
                circuit = colorizerRequests.loadCircuit(this.image, performanceChecker.getImageSize());
                if (canvas == null && circuit != null) {
                    canvas = Bitmap.createBitmap(circuit.getWidth(), circuit.getHeight(), Bitmap.Config.ARGB_8888);
                    canvas.eraseColor(Color.WHITE);
                }
            }

            // A missing texture id falls back to "0", the same value the id subject starts with.
            String textureId = this.image.getTextureId();
            if (textureId == null) {
                textureId = "0";
            }

            // open drawing layer
            Bitmap drawing = colorizerRequests.loadDrawing(this.image.getId(), performanceChecker.getImageSize());

            Bitmap texture = getTexture(textureId);

            Bitmap background = getBackground();

            notifyInitialLayersPrepared(drawing, loadCanvasMask(), texture, background);

            // ImageHistory was just built from storage, so observers get the loaded history state.
            notifyHistoryChanged();

            // Marks changes saved in earlier sessions, so save writes the project even when this
            // session edits nothing.
            if (this.image.isModified()) modificationTracker.setImageWasModified(true);

            // An empty id is sent as "0" too.
            textureIdSubject.onNext(TextUtils.isEmpty(textureId) ? "0" : textureId);

        }).subscribeOn(WORK_SCHEDULER).doOnError((Consumer<Throwable>) e -> clear()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }


    /**
     * Steps history forward. A drawing revision gets its pixels read back, handed to the callback
     * and, on a non-null result, the history step and a re-save; a fill revision advances history
     * first and then replays its fill with colorAfter and its tool from the stored start point.
     */
    public io.reactivex.Completable redo(DrawingHistoryCallback drawingHistoryCallback) {
        return buildCompletable(() -> {
            if (!isPrepared() || isCancelOfEditingRequested.get()) return;
            if (!history.hasForwardRevisions()) {
                Timber.tag(COLORIZER_TAG).d("redo can't be performed");
                return;
            }

            ImageRevision revision = history.getNextRevision();

            if (revision == null) return;

            // Counted before the revision is applied, so it also counts when the callback is null
            // or returns null.
            modificationTracker.redo();

            if (revision.getType() == 1) {
                if (drawingHistoryCallback != null) {
                    DrawingRevision drawingRevision = (DrawingRevision) revision;
                    downloadBuffer(drawingRevision);
                    ByteBuffer newPixels = drawingHistoryCallback.applyRevision(drawingRevision);
                    if (newPixels != null) {
                        drawingRevision.setPixels(newPixels);

                        history.reApply();
                        notifyHistoryChanged();

                        saveBuffer(drawingRevision);
                    }

                    drawingRevision.setPixels((ByteBuffer) null);
                }
            } else {
                history.reApply();
                FillRevision fillRevision = ((FillRevision) revision);
                // The replay runs unless both coordinates are -1.
                if (fillRevision.getStartPoint().x != -1 || fillRevision.getStartPoint().y != -1) {
                    isEnableAnimateFilling = true;
                    fillRegionInternal(fillRevision.getStartPoint(), fillRevision.getColorAfter(), false, fillRevision.getFillToolId());
                    Timber.tag(COLORIZER_TAG).d("applied next revision: %s", fillRevision);
                    Timber.tag(COLORIZER_TAG).d("redo performed");
                }
            }
        });
    }

    /**
     * Returns the project to its start: the canvas becomes a fresh copy of the original or is
     * erased white, history and project files are cleared, the background is reset without
     * notifying observers, and the texture is set to the empty one. modificationTracker.reset
     * comes last, after the texture change has already touched the tracker.
     */
    public io.reactivex.Completable reset() {
        return buildCompletable(() -> {
            if (!isPrepared() || isCancelOfEditingRequested.get()) return;

            if (canvas != null) {
                if (isImported(image)) {
                    // Replaces the canvas with a new bitmap instance, which observers receive in
                    // the notification below.
                    canvas = importedOriginal.copy(Bitmap.Config.ARGB_8888, true);
                } else {
                    canvas.eraseColor(Color.WHITE);
                }
                // Null point and rectangle mark a whole-canvas change.
                notifyCanvasChanged(null, null);
            }


            history.clearAllRevisions();
            notifyHistoryChanged();

            imageFileOperations.clearProject(image.getId(), image.getImageType());


            updateBackgroundInternal(false, true, "Reset");

            changeTextureInternal(TextureModel.Companion.getEMPTY());

            modificationTracker.reset();
        });
    }


    /**
     * For premium users the id held by the texture subject replaces the image's. The expression A
     * && !B || B equals A || B, so saving happens when this session modified something or the
     * image had earlier changes. It then either deletes the project (after a reset with no new
     * edits) or writes canvas, history, circuit and snapshot and updates the stored image data.
     */
    public io.reactivex.Completable save(final Snapshot snapshot, final RecolorModel recolorModel) {
        return buildCompletable(() -> {
            long start = System.currentTimeMillis();

            String textureIdFromProcessor = textureIdSubject.getValue();
            if (prefsRepository.isPremium().get()
                    && !TextUtils.equals(textureIdFromProcessor, image.getTextureId())) {
                image.setTextureId(textureIdFromProcessor);
                modificationTracker.setTextureModified(true);
            }

            boolean shouldSave = modificationTracker.isImageWasModified()
                    && !modificationTracker.isModified()
                    || modificationTracker.isModified();

            if (isPrepared() && shouldSave) {

                // Set before branching so later saves in this session keep saving.
                modificationTracker.setImageWasModified(true);

                long saveStartTime = System.currentTimeMillis();

                final int imageType = image.getImageType();
                final boolean isModified = modificationTracker.isModified();
                boolean isRegularAvatarOrCopy = imageType == 0
                        || (imageType == 3)
                        || !TextUtils.isEmpty(image.getParentId());
                boolean isImageWasModified = modificationTracker.isImageWasModified();
                boolean isReset = modificationTracker.isReset();

                Timber.tag(COLORIZER_TAG).d("isModified = %s, isRegularAvatarOrCopy = %s, isImageWasModified = %s, isReset = %s",
                        isModified, isRegularAvatarOrCopy, isImageWasModified, isReset);

                // Example: a regular image (type 0) is reset and nothing is colored afterwards,
                // giving isModified false and isReset true, so its project folder is deleted
                // instead of written.
                if (!isModified && isReset && isRegularAvatarOrCopy) {
                    Timber.tag(COLORIZER_TAG).d("Image is deleting");
                    // remove project folder
                    try {
                        imageFileOperations.deleteProjectDir(image.getId());
                    } catch (Exception e) {
                        Timber.e(e);
                    }

                    //mark image data as reset
                    imagesRepository.updateImage(image.getId(), new Enchantments(), false).blockingAwait();
                    Timber.tag(COLORIZER_TAG).d("Image is deleted [%dms]", System.currentTimeMillis() - saveStartTime);
                } else {
                    Timber.tag(COLORIZER_TAG).d("Image saving is beginning");
                    Bitmap snapshotBitmap;

                    // getAndSet clears the suppression, so only this one save skips the snapshot.
                    if (!dontSaveDrawing.getAndSet(false)) {
                        snapshotBitmap = createBitmapFromSnapshot(snapshot);
                    } else {
                        snapshotBitmap = null;
                    }

                    imageFileOperations.saveProject(image.getId(), canvas, history, circuit, snapshotBitmap);

                    // save image data
                    Enchantments enchantments = new Enchantments(image.getTextureId(), null, 0.0F);
                    // blockingAwait keeps the repository write inside this work-thread task, so
                    // the next queued edit starts only after it ends.
                    imagesRepository.updateImage(image.getId(), enchantments, true).blockingAwait();
                    Timber.tag(COLORIZER_TAG).d("Snapshot: Image is saved (without readPixels) [%dms]", System.currentTimeMillis() - saveStartTime);

                    // Fire-and-forget subscription; its result is not used here.
                    if (recolorModel != null && !recolorModel.isRecoloredByYou()) {
                        mediaRepository.isMediaFlagged(recolorModel.getMediaId()).subscribe();
                    }
                }

                Timber.tag("AutoSaver").d("Save time: %d ms", (System.currentTimeMillis() - start));
            }
        });
    }

    /**
     * Both flags are set together; undo and redo later set isEnableAnimateFilling to true on their
     * own.
     */
    public void setEnableAnimateFilling(boolean enableFilling) {
        this.isEnableAnimateFilling = enableFilling;
        isQuickFillingModeOff = enableFilling;
    }

    public void setLatestBackgroundType(BackgroundType latestBackgroundType) {
        this.latestBackgroundType = latestBackgroundType;
    }


    /**
     * Steps history back. A drawing revision is read back and given to the callback, with rollBack
     * and a re-save on a non-null result and a history notification either way. For a fill
     * revision, history rolls back and an earlier fill with the same region id is looked up, and
     * its start point, color and tool are replayed.
     */
    public io.reactivex.Completable undo(DrawingHistoryCallback drawingHistoryCallback) {
        return buildCompletable(() -> {
            if (!isPrepared() || isCancelOfEditingRequested.get()) return;

            if (!history.hasBackwardRevisions()) {
                Timber.tag(COLORIZER_TAG).d("undo can't be performed");
                return;
            }

            ImageRevision revision = history.getCurrentRevision();

            if (revision == null) return;

            modificationTracker.undo();
            if (revision.getType() == 1) {
                if (drawingHistoryCallback != null) {
                    DrawingRevision drawingRevision = (DrawingRevision) revision;
                    downloadBuffer(drawingRevision);
                    ByteBuffer newPixels = drawingHistoryCallback.applyRevision(drawingRevision);
                    if (newPixels != null) {
                        drawingRevision.setPixels(newPixels);

                        history.rollBack();
                        saveBuffer(drawingRevision);
                    }
                    notifyHistoryChanged();

                    drawingRevision.setPixels((ByteBuffer) null);
                }
            } else {
                // Every revision that is not type 1 is taken to be a fill revision.
                FillRevision fillRevision = (FillRevision) history.rollBack();
                Point startPoint = null;
                int colorToFill = Color.WHITE;
                int fillToolId = -1;

                // Example: a region "10_50_20_80" filled red and then blue; undoing the blue fill
                // finds the red one and refills from its start point with red and its tool.
                FillRevision previousFillRevision = history.findFillRevision(fillRevision.getRegionId());
                if (previousFillRevision != null) {
                    startPoint = previousFillRevision.getStartPoint();
                }

                if (previousFillRevision != null) {
                    fillToolId = previousFillRevision.getFillToolId();
                }

                if (previousFillRevision != null) {
                    colorToFill = previousFillRevision.getColorAfter();
                }

                // As in redo, the replay runs unless both coordinates are -1.
                if (fillRevision.getStartPoint().x != -1 || fillRevision.getStartPoint().y != -1) {

                    isEnableAnimateFilling = true;
                    // without a previous revision the region is filled white with the plain color tool (101)
                    fillRegionInternal(startPoint == null ? fillRevision.getStartPoint() : startPoint, colorToFill == Color.WHITE ? Color.WHITE : colorToFill, false, fillToolId == -1 ? 101 : fillToolId);
                    Timber.tag(COLORIZER_TAG).d("Previous fillToolId revision: %s", fillToolId);
                    Timber.tag(COLORIZER_TAG).d("applied previous revision: %s", fillRevision);
                }
            }
            Timber.tag(COLORIZER_TAG).d("undo performed");
        });
    }

    /**
     * The reset path deletes the stored background file on the work thread, and observeOn keeps
     * the following default-background step on that thread too; the other path returns a
     * Completable with no scheduler, which runs on the subscriber's thread.
     */
    public io.reactivex.Completable updateBackground(final boolean notifyObservers, final String function, final boolean isReset) {
        if (isReset) {
            return io.reactivex.Completable.fromAction(() -> imageFileOperations.deleteFile(image.getId(), ProjectStorage.FileType.BACKGROUND)).subscribeOn(WORK_SCHEDULER).observeOn(WORK_SCHEDULER).andThen(updateBackgroundAsync(notifyObservers, function, true));
        } else {
            return updateBackgroundAsync(notifyObservers, function, false);
        }
    }

    /**
     * Fire-and-forget shortcut: notifies observers, does not reset, and runs the update on the
     * work thread.
     */
    public void updateBackground(String function) {
        updateBackground(true, function, false).subscribeOn(WORK_SCHEDULER).subscribe();
    }
}
