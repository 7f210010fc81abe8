package com.brivirel.coloring_book.photoimport;

import com.brivirel.coloring_book.image_history.ImageRevision;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

/**
 * The photo import in progress. Here: the edit history of the imported photo, which the import
 * screens add to and which is dropped when storage runs short or the daily cleanup runs.
 */
public final class ImportManager {

    private static final ImportManager INSTANCE = new ImportManager();

    private final List<ImageRevision> history = new ArrayList<>();

    private ImportManager() {
    }

    public static ImportManager getInstance() {
        return INSTANCE;
    }

    public void addRevisionAsync(ImageRevision revision) {
        Completable.fromAction(() -> {
            synchronized (history) {
                history.add(revision);
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    public void clearHistory() {
        synchronized (history) {
            history.clear();
        }
    }

    public void clearHistoryAsync() {
        Completable.fromAction(this::clearHistory).subscribeOn(Schedulers.io()).subscribe();
    }
}
