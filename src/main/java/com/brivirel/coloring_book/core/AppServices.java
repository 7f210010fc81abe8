package com.brivirel.coloring_book.core;

import com.brivirel.coloring_book.image.ImageManager;

import rx.Completable;

/**
 * The services that the older editor's dialogs reach without a presenter.
 */
public class AppServices {

    private static final AppServices INSTANCE = new AppServices();

    public static AppServices getInstance() {
        return INSTANCE;
    }

    /** Clears the colouring of the picture open in the editor. */
    public Completable resetDrawing() {
        return ImageManager.getInstance().reset();
    }
}
