package com.brivirel.coloring_book.photoimport;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.edit.drawing.view.Snapshot;
import com.brivirel.coloring_book.image_history.DrawingRevision;
import com.brivirel.coloring_book.image_history.ImageRevision;
import com.brivirel.coloring_book.photoimport.edit.RenderParams;
import com.brivirel.coloring_book.photoimport.style.StyleManager;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import timber.log.Timber;

/**
 * The photo import in progress: the edited photo (its render params) that the magic background
 * camera hands over, the chosen style, the snapshots of the style and edit screens, the cache of
 * styled pictures, and the edit history of the imported photo, which the import screens add to
 * and which is dropped when storage runs short or the daily cleanup runs.
 */
public final class ImportManager {

    /** Applies an undone drawing step on the edit screen; null when it could not be applied. */
    public interface RevisionCallback {
        ByteBuffer applyRevision(DrawingRevision revision);
    }

    private static final ImportManager INSTANCE = new ImportManager();

    private final List<ImageRevision> history = new ArrayList<>();
    private final BehaviorSubject<Boolean> undoAvailable = BehaviorSubject.createDefault(false);
    /** False while a filter captures its result; back and next wait for true. */
    private final BehaviorSubject<Boolean> importing = BehaviorSubject.createDefault(true);
    private RenderParams editor;
    private Snapshot originalSnapshot;
    private Snapshot resultSnapshot;
    private int styleId;
    private String imageName;
    private StyleManager styleManager;

    private ImportManager() {
    }

    public static ImportManager getInstance() {
        return INSTANCE;
    }

    public static ImportManager get() {
        return INSTANCE;
    }

    public void addRevisionAsync(ImageRevision revision) {
        Completable.fromAction(() -> {
            synchronized (history) {
                history.add(revision);
                undoAvailable.onNext(true);
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Takes the latest drawing step back through the callback; a step the callback can't apply
     * stays in the history.
     */
    public void undoAsync(RevisionCallback callback) {
        Completable.fromAction(() -> {
            final ImageRevision revision;
            synchronized (history) {
                if (history.isEmpty()) {
                    return;
                }
                revision = history.remove(history.size() - 1);
            }
            final ByteBuffer pixels = revision instanceof DrawingRevision ? callback.applyRevision((DrawingRevision) revision) : null;
            synchronized (history) {
                if (pixels == null) {
                    history.add(revision);
                }
                undoAvailable.onNext(!history.isEmpty());
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    public Observable<Boolean> canUndoObservable() {
        return undoAvailable;
    }

    public void clearHistory() {
        synchronized (history) {
            history.clear();
            undoAvailable.onNext(false);
        }
    }

    public void clearHistoryAsync() {
        Completable.fromAction(this::clearHistory).subscribeOn(Schedulers.io()).subscribe();
    }

    public boolean isImporting() {
        return importing.getValue();
    }

    public void setImporting(boolean importing) {
        this.importing.onNext(importing);
    }

    public Observable<Boolean> getImportingSubject() {
        return importing;
    }

    public RenderParams getEditor() {
        return editor;
    }

    public void setEditor(RenderParams editor) {
        this.editor = editor;
    }

    public Snapshot getOriginalSnapshot() {
        return originalSnapshot;
    }

    public void setOriginalSnapshot(Snapshot originalSnapshot) {
        this.originalSnapshot = originalSnapshot;
    }

    public Snapshot getResultSnapshot() {
        return resultSnapshot;
    }

    public void setResultSnapshot(Snapshot resultSnapshot) {
        this.resultSnapshot = resultSnapshot;
    }

    public int getStyleId() {
        return styleId;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    /**
     * Stores the finished picture as a new imported image; a picture that can't be written is
     * logged and no image is added.
     */
    public void saveImport(Snapshot snapshot) {
        final android.util.Pair<Boolean, String> result = ColoringBookComponent.getInstance().createImageCreator().createImportedImage(snapshot);
        if (!result.first) {
            Timber.w("Import %s was not saved", result.second);
        }
    }

    public synchronized StyleManager getStyleManager() {
        if (styleManager == null) {
            final ColoringBookComponent component = ColoringBookComponent.getInstance();
            styleManager = new StyleManager(component.getContext(), component.getPerformanceChecker().isLowPerformance());
        }
        return styleManager;
    }

    /**
     * Ends the import: the photo, its snapshots, the chosen style, the styled pictures and the
     * history are dropped.
     */
    public void resetEditor() {
        editor = null;
        originalSnapshot = null;
        resultSnapshot = null;
        styleId = 0;
        importing.onNext(true);
        synchronized (this) {
            if (styleManager != null) {
                styleManager.clear();
            }
        }
        clearHistory();
    }
}
