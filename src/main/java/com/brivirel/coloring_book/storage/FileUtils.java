/*
 * File helpers that log their outcome instead of throwing: recursive delete and rename.
 */
package com.brivirel.coloring_book.storage;

import java.io.File;

public final class FileUtils {
    public static void deleteRecursively(File fileOrDirectory) {
        // Children are deleted depth first, so the directory is empty before it is deleted itself.
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                if (child.exists()) {
                    deleteRecursively(child);
                }
            }
        }

        // Failure is only logged as a boolean; callers get no signal.
        boolean succeeded = fileOrDirectory.delete();

        timber.log.Timber.d("File was deleted %s", succeeded);
    }

    public static void renameFile(File fromFile, File toFile) {
        // renameTo failure is logged with both paths and otherwise ignored.
        boolean succeeded = fromFile.renameTo(toFile);
        if (!succeeded) {
            timber.log.Timber.e("Failed to rename %s to %s", fromFile.getAbsolutePath(), toFile.getAbsolutePath());
        }
    }
}
