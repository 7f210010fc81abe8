package com.brivirel.coloring_book.image;

import android.content.Context;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.storage.PageStorage;

import java.io.File;

/**
 * The stored colorings for the older screens: the program's page folders (one folder a picture,
 * named by its id) and each picture's canvas.
 */
public class ImageStorage {

    private final PageStorage pages;

    public ImageStorage(Context context) {
        pages = ColoringBookComponent.getInstance().createPageStorage();
    }

    public File getFolder() {
        return pages.getRootDir();
    }

    public File getFileForId(int id) {
        return pages.getCanvasFile(String.valueOf(id));
    }
}
