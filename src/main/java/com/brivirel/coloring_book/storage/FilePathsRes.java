/*
 * Exposes the filepaths XML resource id as a constant for the file-provider path lookup in
 * PageStorage.
 */
package com.brivirel.coloring_book.storage;

import com.brivirel.mandala.coloring.book.R;

/**
 * This class references filepaths.xml resources
 */
public final class FilePathsRes {
    public static final int filepaths;

    static {
        filepaths = R.xml.filepaths;
    }
}
