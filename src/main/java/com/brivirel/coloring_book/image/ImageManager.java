package com.brivirel.coloring_book.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;

import com.brivirel.android.floodfill.FloodFiller;
import com.brivirel.android.floodfill.JavaFloodFiller;
import com.brivirel.coloring_book.App;
import com.brivirel.coloring_book.data_manager.model.Item;
import com.brivirel.coloring_book.edit.Colorizer;
import com.brivirel.coloring_book.edit.drawing.canvas.Stroke;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import rx.Completable;
import rx.Observable;
import rx.Scheduler;
import rx.Single;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import timber.log.Timber;

/**
 * The picture open in the older editor: loads its outline and its stored colouring into
 * ImageHolder, fills the region under a tap through the flood filler, keeps the fills and drawn
 * lines for undo and redo, resets and saves the colouring in the picture's page folder. The work
 * runs one step at a time on its own thread.
 */
public class ImageManager {

    public static final int STATE_EMPTY = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_READY = 2;
    public static final int STATE_ERROR = 3;

    /** Bit of the history flags when a step can be undone, and when one can be redone. */
    public static final int HISTORY_UNDO = 1;
    public static final int HISTORY_REDO = 2;

    private static final ImageManager INSTANCE = new ImageManager();

    private final Scheduler worker = Schedulers.from(Executors.newSingleThreadExecutor());
    private final FloodFiller filler = new JavaFloodFiller();
    private final ImageHolder holder = ImageHolder.getInstance();
    private final BehaviorSubject<Integer> stateSubject = BehaviorSubject.create(STATE_EMPTY);
    private final BehaviorSubject<Integer> historySubject = BehaviorSubject.create(0);

    /** Fills (int[]{x, y, colour before, colour after}) and strokes, oldest first. */
    private final List<Object> history = new ArrayList<>();
    private int historyPosition;

    private Item currentItem;
    private volatile String loadedId;

    public static ImageManager getInstance() {
        return INSTANCE;
    }

    public synchronized Item getCurrentItem() {
        return currentItem;
    }

    public synchronized ImageManager setItem(Item item) {
        currentItem = item;
        if (item != null && !item.getId().equals(loadedId)) {
            stateSubject.onNext(STATE_EMPTY);
        }
        return this;
    }

    public boolean hasState(int state) {
        return stateSubject.getValue() == state;
    }

    public Observable<Integer> observeState() {
        return stateSubject;
    }

    /** HISTORY_UNDO and HISTORY_REDO bits, on each change. */
    public Observable<Integer> observeHistory() {
        return historySubject;
    }

    /** Loads the current item, unless it is loaded already. */
    public void load() {
        final Item item = getCurrentItem();
        if (item == null) {
            return;
        }
        prepareImage(item).subscribe(() -> { }, error -> Timber.w(error, "loading %s failed", item.getId()));
    }

    /** Makes the item the current one and loads its bitmaps, unless they are loaded already. */
    public Completable prepareImage(final Item item) {
        setItem(item);
        return Completable.fromAction(() -> {
            if (item.getId().equals(loadedId) && hasState(STATE_READY)) {
                return;
            }
            stateSubject.onNext(STATE_LOADING);
            try {
                loadBitmaps(item);
            } catch (RuntimeException e) {
                stateSubject.onNext(STATE_ERROR);
                throw e;
            }
            loadedId = item.getId();
            stateSubject.onNext(STATE_READY);
        }).subscribeOn(worker);
    }

    private void loadBitmaps(Item item) {
        Context context = App.getInstance().getApplicationContext();
        Bitmap outline = new ItemBitmapLoader(context, item).load().toBlocking().single();
        Bitmap circuit = outline.copy(Bitmap.Config.ARGB_8888, false);
        Bitmap canvas = null;
        File file = getCanvasFile(item);
        if (file != null && file.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            Bitmap stored = BitmapFactory.decodeFile(file.getPath(), options);
            if (stored != null) {
                canvas = stored.getWidth() == circuit.getWidth() && stored.getHeight() == circuit.getHeight()
                        ? stored : Bitmap.createScaledBitmap(stored, circuit.getWidth(), circuit.getHeight(), true);
            }
        }
        if (canvas == null || !canvas.isMutable()) {
            Bitmap blank = Bitmap.createBitmap(circuit.getWidth(), circuit.getHeight(), Bitmap.Config.ARGB_8888);
            blank.eraseColor(Color.WHITE);
            if (canvas != null) {
                new android.graphics.Canvas(blank).drawBitmap(canvas, 0, 0, null);
            }
            canvas = blank;
        }
        holder.set(context.getResources(), canvas, circuit);
        synchronized (this) {
            history.clear();
            historyPosition = 0;
        }
        notifyHistory();
    }

    /** The canvas colour at the picture point, 0 outside the picture or before it is loaded. */
    public int getColorAt(Point point) {
        Bitmap canvas = holder.getCanvas();
        if (canvas == null || point.x < 0 || point.y < 0 || point.x >= canvas.getWidth() || point.y >= canvas.getHeight()) {
            return 0;
        }
        return canvas.getPixel(point.x, point.y);
    }

    /** Fills the region around the picture point with the colour; the outline itself stays. */
    public Completable fill(final Point point, final int color) {
        return Completable.fromAction(() -> {
            int before = getColorAt(point);
            if (fillRegion(point.x, point.y, color)) {
                addToHistory(new int[]{point.x, point.y, before, color});
            }
        }).subscribeOn(worker);
    }

    private boolean fillRegion(int x, int y, int color) {
        Bitmap canvas = holder.getCanvas();
        Bitmap circuit = holder.getCircuit();
        if (canvas == null || x < 0 || y < 0 || x >= circuit.getWidth() || y >= circuit.getHeight()) {
            return false;
        }
        if (Color.alpha(circuit.getPixel(x, y)) >= Colorizer.TOLERANCE || canvas.getPixel(x, y) == color) {
            return false;
        }
        filler.fillRegion(circuit, canvas, x, y, color, Colorizer.TOLERANCE, false, new Rect());
        return true;
    }

    /** A line drawn on the drawing layer, as a step that undo takes back. */
    public void addStroke(Stroke stroke) {
        addToHistory(stroke);
    }

    /** The drawn lines in force, oldest first, to draw the layer again after undo or redo. */
    public synchronized List<Stroke> getStrokes() {
        List<Stroke> strokes = new ArrayList<>();
        for (int i = 0; i < historyPosition; i++) {
            if (history.get(i) instanceof Stroke) {
                strokes.add((Stroke) history.get(i));
            }
        }
        return strokes;
    }

    /** Takes the last step back; true when it was a drawn line, so the layer is drawn again. */
    public Single<Boolean> undo() {
        return Single.fromCallable(() -> {
            Object step;
            synchronized (this) {
                if (historyPosition == 0) {
                    return false;
                }
                step = history.get(--historyPosition);
            }
            if (step instanceof int[]) {
                int[] fill = (int[]) step;
                fillRegion(fill[0], fill[1], fill[2]);
            }
            notifyHistory();
            return step instanceof Stroke;
        }).subscribeOn(worker);
    }

    /** Does the last undone step again; true when it was a drawn line. */
    public Single<Boolean> redo() {
        return Single.fromCallable(() -> {
            Object step;
            synchronized (this) {
                if (historyPosition == history.size()) {
                    return false;
                }
                step = history.get(historyPosition++);
            }
            if (step instanceof int[]) {
                int[] fill = (int[]) step;
                fillRegion(fill[0], fill[1], fill[3]);
            }
            notifyHistory();
            return step instanceof Stroke;
        }).subscribeOn(worker);
    }

    /** Clears the colouring, the drawn lines and the history, and deletes the stored colouring. */
    public Completable reset() {
        return Completable.fromAction(() -> {
            if (holder.getCanvas() != null) {
                holder.getCanvas().eraseColor(Color.WHITE);
                holder.getDrawing().eraseColor(Color.TRANSPARENT);
            }
            synchronized (this) {
                history.clear();
                historyPosition = 0;
            }
            notifyHistory();
            File file = getCanvasFile(getCurrentItem());
            if (file != null && file.exists() && !file.delete()) {
                Timber.w("could not delete %s", file);
            }
        }).subscribeOn(worker);
    }

    /** Stores the colouring in the picture's page folder. */
    public Completable save() {
        return Completable.fromAction(() -> {
            Bitmap canvas = holder.getCanvas();
            File file = getCanvasFile(getCurrentItem());
            if (canvas == null || file == null || history.isEmpty()) {
                return;
            }
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                canvas.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }).subscribeOn(worker);
    }

    private File getCanvasFile(Item item) {
        if (item == null) {
            return null;
        }
        try {
            return new ImageStorage(App.getInstance()).getFileForId(Integer.parseInt(item.getId()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void addToHistory(Object step) {
        synchronized (this) {
            while (history.size() > historyPosition) {
                history.remove(history.size() - 1);
            }
            history.add(step);
            historyPosition = history.size();
        }
        notifyHistory();
    }

    private void notifyHistory() {
        int flags;
        synchronized (this) {
            flags = (historyPosition > 0 ? HISTORY_UNDO : 0) | (historyPosition < history.size() ? HISTORY_REDO : 0);
        }
        historySubject.onNext(flags);
    }
}
