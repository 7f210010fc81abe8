package com.brivirel.coloring_book.sounds;

import android.content.Context;

import com.brivirel.coloring_book.data_manager.CBDataManager;
import com.brivirel.coloring_book.data_manager.model.Sound;

import java.util.List;

import rx.Observable;

/**
 * The relaxing sounds of the older data manager's content: the latest list, then each new one.
 */
final class SoundsRepository {

    private SoundsRepository() {
    }

    static Observable<List<Sound>> getSounds(Context context) {
        return CBDataManager.getInstance().getSoundsSubject();
    }
}
