/*
 * Stores each coloring project's bitmaps and revision history as files, with every location taken
 * from the path provider. Saving writes temporary files first and then commits them by renaming,
 * keeping a backup of the previous canvas or drawing until the swap succeeds, so a failed write
 * leaves the committed files untouched. The revision store follows the same cycle: its temporary
 * file is cleared, revisions are written, then committed. Other methods list, clear, copy or
 * delete project directories and write standalone bitmaps or a shareable JPEG.
 */
package com.brivirel.coloring_book.cache;

import android.graphics.Bitmap;

import com.brivirel.coloring_book.image_history.ImageHistory;
import com.brivirel.coloring_book.image_history.RevisionStorage;
import com.brivirel.coloring_book.storage.FileUtils;
import com.brivirel.coloring_book.storage.PageStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class ProjectStorage {

    /**
     * Selects which per-project file resolveFile returns; only CIRCUIT, CANVAS and DRAWING have
     * temporary variants, while IMPORTED and BACKGROUND always map to one file.
     */
    public enum FileType {
        CIRCUIT,
        CANVAS,
        DRAWING,
        IMPORTED,
        BACKGROUND
    }

    private final PageStorage pathProvider;
    private final RevisionStorage revisionHistory;

    public ProjectStorage(PageStorage pathProvider,
                          RevisionStorage revisionHistory) {
        this.pathProvider = pathProvider;
        this.revisionHistory = revisionHistory;
    }

    /**
     * Clears temporaries left by an earlier save that failed before committing, so stale data
     * cannot be committed alongside the new write.
     */
    private void removeTempFiles(String projectId) {
        deleteFile(projectId, FileType.CIRCUIT, true);
        deleteFile(projectId, FileType.CANVAS, true);
        deleteFile(projectId, FileType.DRAWING, true);
        revisionHistory.deleteRevisionFile(projectId, true);
    }

    /**
     * Promotes each temporary file to its committed name; a step with no temporary file leaves the
     * committed one as it is.
     */
    private void commitUpdate(String projectId) {
        commitCircuitFile(projectId);
        commitCanvasFiles(projectId);
        commitDrawingFiles(projectId);
        revisionHistory.commitRevisions(projectId);
    }

    private void commitCanvasFiles(String projectId) {
        final File canvas = pathProvider.getCanvasFile(projectId);
        final File canvasTmp = pathProvider.getTmpCanvasFile(projectId);
        final File canvasBackup = pathProvider.getBackupCanvasFile(projectId);
        replaceFiles(canvas, canvasTmp, canvasBackup);
    }

    /**
     * The circuit is committed once: an existing committed circuit is never replaced, and nothing
     * happens without a temporary one.
     */
    private void commitCircuitFile(String projectId) {
        final File circuitFile = pathProvider.getCircuitFile(projectId);
        if (circuitFile.exists()) return;

        final File circuitTmp = pathProvider.getTmpCircuitFile(projectId);
        if (!circuitTmp.exists()) return;

        FileUtils.renameFile(circuitTmp, circuitFile);
    }

    private void commitDrawingFiles(String projectId) {
        final File drawing = pathProvider.getDrawingFile(projectId);
        final File drawingTmp = pathProvider.getTmpDrawingFile(projectId);
        final File drawingBackup = pathProvider.getBackupDrawingFile(projectId);
        replaceFiles(drawing, drawingTmp, drawingBackup);
    }

    /**
     * Every entry under the root directory counts as a project id except three reserved names; a
     * root that lists as null or empty gives an empty list.
     */
    public List<String> listProjectIds() {
        File[] list = pathProvider.getRootDir().listFiles();
        if (list != null && list.length != 0) {
            List<String> ids = new LinkedList<>();
            for (File file : list) {
                String name = file.getName();
                if (!"-10000".equals(name) && !"-10001".equals(name) && !"870".equals(name)) {
                    ids.add(name);
                }
            }
            return ids;
        }
        return new LinkedList<>();
    }

    /**
     * IMPORTED and BACKGROUND ignore temp and return their single file; the default branch repeats
     * the canvas mapping.
     */
    private File resolveFile(String photoUri, FileType fileType, boolean temp) {
        File file;
        switch (fileType) {
            case CIRCUIT:
                file = temp
                        ? pathProvider.getTmpCircuitFile(photoUri)
                        : pathProvider.getCircuitFile(photoUri);
                break;
            case CANVAS:
                file = temp
                        ? pathProvider.getTmpCanvasFile(photoUri)
                        : pathProvider.getCanvasFile(photoUri);
                break;
            case DRAWING:
                file = temp
                        ? pathProvider.getTmpDrawingFile(photoUri)
                        : pathProvider.getDrawingFile(photoUri);
                break;
            case IMPORTED:
                file = pathProvider.getFilterOriginalFile(photoUri);
                break;
            case BACKGROUND:
                file = pathProvider.getBackgroundFile(photoUri);
                break;
            default:
                file = temp
                        ? pathProvider.getTmpCanvasFile(photoUri)
                        : pathProvider.getCanvasFile(photoUri);
                break;
        }
        return file;
    }

    /**
     * Writes the whole project as a transaction: temporaries are written first and renamed over
     * the committed files only after every write succeeded. An IOException skips the commit, so
     * the committed files stay as they were, and its leftover temporaries are removed at the start
     * of the next save.
     */
    public void saveProject(String photoUri, Bitmap canvas,
                            ImageHistory imageHistory, Bitmap circuit, Bitmap drawings) {
        timber.log.Timber.d("Update started");
        try {
            timber.log.Timber.d("Begin update transaction");

            removeTempFiles(photoUri);

            timber.log.Timber.d("Write canvas to temporary file");
            writeBitmap(canvas, photoUri, FileType.CANVAS, true);

            if (drawings != null) {
                timber.log.Timber.d("Write drawing to temporary file");
                writeBitmap(drawings, photoUri, FileType.DRAWING, true);
            }

            timber.log.Timber.d("Write revisions");
            revisionHistory.saveRevisions(imageHistory.getAppliedRevisions(), photoUri);

            // A circuit is written only while none is committed, matching commitCircuitFile, which
            // never overwrites one.
            if (circuit != null && !pathProvider.getCircuitFile(photoUri).exists()) {
                timber.log.Timber.d("Write circuit to temporary file");
                writeBitmap(circuit, photoUri, FileType.CIRCUIT, true);
            }

            timber.log.Timber.d("Finish update transaction");

            commitUpdate(photoUri);
        } catch (IOException e) {
            timber.log.Timber.d(e, "Failed to update");
        }
        timber.log.Timber.d("Update done");
    }

    /**
     * Modes 0 and 3 delete the whole project directory; any other mode removes canvas, drawing,
     * background and revisions but keeps files such as the circuit and the imported original.
     */
    public void clearProject(String photoUri, int clearRevisionsMode) {
        switch (clearRevisionsMode) {
            case 0:
            case 3:
                deleteProjectDir(photoUri);
                break;
            default:
                deleteFile(photoUri, FileType.CANVAS);
                deleteFile(photoUri, FileType.DRAWING);
                deleteFile(photoUri, FileType.BACKGROUND);
                revisionHistory.discardPending(photoUri);
                revisionHistory.deleteImageDirectory(photoUri);
                break;
        }
    }

    private void writeBitmap(Bitmap bitmap,
                             String photoUri,
                             FileType fileType,
                             boolean temp) throws IOException {
        final File file = resolveFile(photoUri, fileType, temp);
        writeBitmapToFile(bitmap, file, Bitmap.CompressFormat.PNG);
    }

    public void saveBitmap(Bitmap bitmap, String photoUri, FileType fileType) throws IOException {
        writeBitmap(bitmap, photoUri, fileType, false);
    }

    /**
     * PNG is lossless, so the quality of 90 only matters for JPEG. If the parent directory neither
     * exists nor can be created, nothing is written and no exception is thrown; try-with-resources
     * closes the stream even when compress fails.
     */
    public void writeBitmapToFile(Bitmap bitmap, File file, Bitmap.CompressFormat format) throws IOException {
        timber.log.Timber.d("Write bitmap to file: %s", file.getName());
        File imageDir = file.getParentFile();
        if (imageDir.exists() || imageDir.mkdirs()) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(format, 90, out);
                timber.log.Timber.d("Wrote bitmap to file: %s", file);
            }
        }
    }

    private void deleteFile(final String photoUri, final FileType fileType, final boolean temp) {
        File file = resolveFile(photoUri, fileType, temp);
        FileUtils.deleteRecursively(file);
    }

    public void deleteFile(final String photoUri, final FileType fileType) {
        deleteFile(photoUri, fileType, false);
    }

    public void deleteProjectDir(String photoUri) {
        FileUtils.deleteRecursively(pathProvider.getPageDir(photoUri));
    }

    /**
     * Example: with old and recent both present, old is renamed to backup, recent to old, then
     * backup is deleted. If recent cannot be renamed, backup is renamed back to old; if old cannot
     * be moved aside, nothing changes and recent stays put. With no old file, recent is simply
     * renamed to old.
     */
    private void replaceFiles(File old, File recent, File backup) {
        if (!recent.exists()) {
            return;
        }

        if (old.exists()) {
            if (!old.renameTo(backup)) {
                return;
            }
            if (recent.renameTo(old)) {
                timber.log.Timber.d("finishUpdateTransaction Canvas success");
                FileUtils.deleteRecursively(backup);
            } else {
                FileUtils.renameFile(backup, old);
            }
        } else {
            FileUtils.renameFile(recent, old);
        }
    }

    /**
     * Every entry whose name contains revisions is skipped, so the copied project has no revision
     * history.
     */
    public void copyProject(String oldId, String newId) throws IOException {
        org.apache.commons.io.FileUtils.copyDirectory(pathProvider.getPageDir(oldId), pathProvider.getPageDir(newId),
                file -> !file.getName().contains("revisions"));
    }

    /**
     * The shareable directory is emptied on each call, so earlier share images made here are
     * removed; the JPEG gets a unique temporary name inside it.
     */
    public File createShareFile(Bitmap bitmap) throws IOException {
        File parentDir = pathProvider.getShareableDir();
        FileUtils.deleteRecursively(parentDir);
        if (!parentDir.mkdirs()) {
            throw new IOException("Couldn't create shareable file parent directory " + parentDir.toString());
        }
        File shareTmpImageFile = File.createTempFile("MyCreation", ".jpg", parentDir);
        writeBitmapToFile(bitmap, shareTmpImageFile, Bitmap.CompressFormat.JPEG);
        return shareTmpImageFile;
    }
}
