/*
 * Stores an image's history on disk at paths supplied by PageStorage. The revision list is kept as
 * JSON through Gson with RevisionSerializer, and each drawing's pixel bytes are kept raw in a file
 * named by region id. Saving writes a temporary file that loadRevisions does not read;
 * commitRevisions swaps it in behind a backup, and discardPending drops it. Loading runs
 * RevisionRepair on what it parses, and formatVersion is passed to both the serializer and the
 * repair.
 */
package com.brivirel.coloring_book.image_history;

import com.brivirel.coloring_book.storage.FileUtils;
import com.brivirel.coloring_book.storage.PageStorage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import timber.log.Timber;

public class RevisionStorage {

    private final PageStorage fileStore;
    private final int formatVersion;

    public RevisionStorage(PageStorage fileStore, int formatVersion) {
        this.fileStore = fileStore;
        this.formatVersion = formatVersion;
    }

    private void deleteFile(String imageId, String regionId) {
        final File file = fileStore.getHistoryEntryFile(imageId, regionId);
        FileUtils.deleteRecursively(file);
    }

    /**
     * Writes only the temporary file; the committed list stays unchanged until commitRevisions.
     */
    public void saveRevisions(List<ImageRevision> imageRevisions, String imageId) throws IOException {
        final File file = fileStore.getTmpRevisionsFile(imageId);
        writeRevisions(imageRevisions, file);
    }

    /**
     * Reads the whole file into a direct buffer sized to the file, using one read call. The buffer
     * comes back with its position after the data, not flipped, so it must be rewound or flipped
     * before reading from it.
     */
    public ByteBuffer readDrawingFile(String imageId, String regionId) throws IOException {
        final File file = fileStore.getHistoryEntryFile(imageId, regionId);
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            FileChannel fileChannel = fileInputStream.getChannel();
            ByteBuffer fileData = ByteBuffer.allocateDirect((int) fileChannel.size());
            fileChannel.read(fileData);
            return fileData;
        }

    }

    public void saveDrawing(String imageId, DrawingRevision drawingRevision) throws IOException {
        final String regionId = drawingRevision.getRegionId();
        final ByteBuffer pixels = drawingRevision.getPixels();
        writeDrawingFile(imageId, regionId, pixels);
    }

    /**
     * A missing committed file yields a new empty list. The adapter is registered for the exact
     * ImageRevision type, which is the element type of the parsed list, and the list is repaired
     * in place before it is returned.
     */
    public List<ImageRevision> loadRevisions(String imageId) throws IOException {
        final List<ImageRevision> revisions = new ArrayList<>();
        final File file = fileStore.getRevisionsFile(imageId);
        if (file.exists()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                final Type revisionListType = new TypeToken<List<ImageRevision>>(){}.getType();
                final GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.registerTypeAdapter(ImageRevision.class, new RevisionSerializer(formatVersion));
                final Gson gson = gsonBuilder.create();
                List<ImageRevision> revisionsFromFile = gson.fromJson(reader, revisionListType);
                RevisionRepair.repairRevisions(revisionsFromFile, formatVersion);
                return revisionsFromFile;
            }
        }
        return revisions;
    }
    /**
     * Swaps the temporary file in. The committed file is renamed to the backup, the temporary file
     * takes the committed name, and the backup is deleted. If the second rename fails, the backup
     * is renamed back; if the first fails, nothing moves and the temporary file remains. With no
     * committed file, the temporary file is simply renamed, and with no temporary file nothing
     * happens.
     */
    public void commitRevisions(String imageId) {
        File revisionsFile = fileStore.getRevisionsFile(imageId);
        File tmpRevisionsFile = fileStore.getTmpRevisionsFile(imageId);
        if (!tmpRevisionsFile.exists())
            return;

        // swap files
        if (revisionsFile.exists()) {
            File trailRevisionsFile = fileStore.getBackupRevisionsFile(imageId);
            if (revisionsFile.renameTo(trailRevisionsFile)) {
                if (tmpRevisionsFile.renameTo(revisionsFile)) {
                    FileUtils.deleteRecursively(trailRevisionsFile);
                    Timber.d("finishUpdateTransaction Revisions success");
                } else {
                    FileUtils.renameFile(trailRevisionsFile, revisionsFile);
                }
            }
        } else {
            FileUtils.renameFile(tmpRevisionsFile, revisionsFile);
        }
    }


    public void deleteImageDirectory(String imageId) {
        final File file = fileStore.getHistoryDir(imageId);
        FileUtils.deleteRecursively(file);
    }

    /**
     * Removes only the temporary file; the committed list is kept.
     */
    public void discardPending(String imageId) {
        deleteRevisionFile(imageId, false);
    }
    /**
     * Creates missing parent directories and the file, and returns without writing if either step
     * fails; FileWriter then replaces any previous content. The adapter is registered for the
     * whole ImageRevision hierarchy, so the concrete subclasses go through it as well.
     */
    private void writeRevisions(List<ImageRevision> imageRevisions, File revisionFile) throws IOException {
        Timber.d("Write bitmap to file: %s", revisionFile.getName());
        File parentDir = revisionFile.getParentFile();
        if (!parentDir.exists()) {
            if (!parentDir.mkdirs()) return;
        }
        if (!revisionFile.exists()) {
            if (!revisionFile.createNewFile()) return;
        }
        try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(revisionFile))) {
            Type type = new TypeToken<List<ImageRevision>>() {}.getType();
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeHierarchyAdapter(ImageRevision.class, new RevisionSerializer(formatVersion));
            Gson gson = gsonBuilder.create();
            gson.toJson(imageRevisions, type, bufferedWriter);
            Timber.d("Wrote revisions to file: %s", revisionFile);
        }
    }
    public ByteBuffer readDrawing(String imageId, DrawingRevision drawingRevision) throws IOException {
        return readDrawingFile(imageId, drawingRevision.getRegionId());
    }


    /**
     * Returns the file's size from before deletion, as reported by deleteDrawingFile.
     */
    public long deleteDrawingAndMeasure(String imageId, DrawingRevision drawingRevision) {
        return deleteDrawingFile(imageId, drawingRevision.getRegionId());
    }

    /**
     * For each entry in the root directory other than the current image, deletes that image's
     * history directory. It then reloads the current image's committed revisions, flags them all
     * deleted, deletes the other image's committed revisions file, and writes the flagged list to
     * the current image's temporary file, which still needs commitRevisions. The reload and save
     * repeat once for each other entry.
     */
    public void deleteRevisionsFromOthers(String currentImageId) {
        final File[] directories = fileStore.getRootDir().listFiles();
        if (directories == null || directories.length == 0) return;
        for (File directory : directories) {
            final String imageId = directory.getName();
            if (!currentImageId.equals(imageId)) {
                FileUtils.deleteRecursively(fileStore.getHistoryDir(imageId));
                try {
                    final List<ImageRevision> revisions = loadRevisions(currentImageId);
                    for (ImageRevision revision : revisions) {
                        revision.setDeleted(true);
                    }
                    FileUtils.deleteRecursively(fileStore.getRevisionsFile(imageId));
                    saveRevisions(revisions, currentImageId);
                } catch (IOException e) {
                    Timber.e(e);
                }
            }
        }
    }

    /**
     * Rewinds the buffer so bytes from 0 up to its limit are written. Afterwards the file size
     * must equal the limit, or a RuntimeException is thrown; for example, a limit of 4096 with
     * only 1024 bytes on disk throws. If the directories or the file cannot be created, it returns
     * without writing.
     */
    public void writeDrawingFile(String imageId, String regionId, ByteBuffer pixelsBuffer) throws IOException {
        final File pngFile = fileStore.getHistoryEntryFile(imageId, regionId);
        File parentDir = pngFile.getParentFile();
        if (!parentDir.exists()) {
            if (!parentDir.mkdirs()) return;
        }
        if (!pngFile.exists()) {
            if (!pngFile.createNewFile()) return;
        }
        try (FileOutputStream fileOutputStream = new FileOutputStream(pngFile)) {
            ((Buffer) pixelsBuffer).position(0);
            FileChannel fileChannel = fileOutputStream.getChannel();
            fileChannel.write(pixelsBuffer);
            if (fileChannel.size() != pixelsBuffer.limit()) {
                throw new RuntimeException("Memory is full!");
            }
        }
    }

    /**
     * Sums the lengths of the direct children of the history directory without recursing into
     * subdirectories; returns 0 when the directory is missing or empty.
     */
    public long getDirectorySize(String imageId) {
        final File historyDir = fileStore.getHistoryDir(imageId);
        final File[] files = historyDir.listFiles();
        long size = 0;
        if (files == null || files.length == 0) return size;
        for (File file : files) {
            size += file.length();
        }
        return size;
    }

    public void deleteDrawing(String imageId, DrawingRevision drawingRevision) {
        deleteFile(imageId, drawingRevision.getRegionId());

    }

    /**
     * The length is read before deletion, and File.length gives 0 for a missing file, so a missing
     * drawing reports 0.
     */
    public long deleteDrawingFile(String imageId, String regionId) {
        final File file = fileStore.getHistoryEntryFile(imageId, regionId);
        final long fileSize = file.length();
        deleteFile(imageId, regionId);
        return fileSize;
    }

    /**
     * The flag picks the committed file (true) or the temporary one (false).
     */
    public void deleteRevisionFile(String imageId, boolean deleteCommitted) {
        final File file = deleteCommitted ? fileStore.getRevisionsFile(imageId) : fileStore.getTmpRevisionsFile(imageId);
        FileUtils.deleteRecursively(file);
    }
}
