/*
 * Maps a page id to fixed file names inside a per-page folder under the app's files/ColoringPages,
 * and finds the shareable folder from the file-provider paths XML. The constructor creates the
 * root folder and reads the XML once. Every getter only builds a File path and never creates or
 * checks it. Each page has current, TMP_ and BACKUP_ variants of canvas, drawing and revisions,
 * plus thumbnails, a history folder and other images.
 */
package com.brivirel.coloring_book.storage;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.io.File;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class PageStorage {
    private final File coloringPagesDir;

    /**
     * Stays null when the XML has no files-path tag or fails to parse.
     */
    private File shareableDir;

    public PageStorage(Context context, String coloringPageFileProviderAuthority) {
        File filesDir = context.getFilesDir();
        coloringPagesDir = new File(filesDir, "ColoringPages");
        // mkdirs returns false when the folder already exists, so only a fresh creation is logged.
        boolean succeeded = coloringPagesDir.mkdirs();
        if (succeeded) {
            timber.log.Timber.d("Created directory %s", coloringPagesDir);
        }

        // The shareable dir is the first "files-path" entry of the file provider paths
        try (
                XmlResourceParser providerPaths = context.getResources().getXml(FilePathsRes.filepaths)
        ) {
            // Walks the parser events until the first files-path start tag; any later tags are
            // ignored.
            while (providerPaths.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (providerPaths.getEventType() == XmlPullParser.START_TAG) {
                    if ( providerPaths.getName().equals("files-path") ) {
                        // The path attribute is taken relative to filesDir, e.g. a path "shared/"
                        // gives filesDir/shared/.
                        shareableDir = new File(filesDir, providerPaths.getAttributeValue(null, "path"));
                        break;
                    }
                }
                providerPaths.next();
            }
        }
        catch (XmlPullParserException | IOException ex) {
            // Parse errors are only logged, leaving getShareableDir returning null.
            timber.log.Timber.w(ex, "Failed to set shareable dir");
        }
    }

    public File getRootDir() {
        return coloringPagesDir;
    }

    public File getBackupCanvasFile(String pageId) {
        return new File(getPageDir(pageId), "BACKUP_canvas.png");
    }

    public File getCanvasFile(String pageId) {
        return new File(getPageDir(pageId), "canvas.png");
    }

    public File getTmpCanvasFile(String pageId) {
        return new File(getPageDir(pageId), "TMP_canvas.png");
    }

    public File getCircuitFile(String pageId) {
        return new File(getPageDir(pageId), "circuit.png");
    }

    public File getTmpCircuitFile(String pageId) {
        return new File(getPageDir(pageId), "TMP_circuit.png");
    }

    public File getPageDir(String pageId) {
        // String.valueOf turns a null id into a folder named "null".
        return new File(coloringPagesDir, String.valueOf(pageId));
    }

    public File getBackupDrawingFile(String pageId) {
        return new File(getPageDir(pageId), "BACKUP_drawing.png");
    }

    public File getDrawingFile(String pageId) {
        return new File(getPageDir(pageId), "drawing.png");
    }

    public File getTmpDrawingFile(String pageId) {
        return new File(getPageDir(pageId), "TMP_drawing.png");
    }

    /**
     * Holds per-entry files that getHistoryEntryFile resolves.
     */
    public File getHistoryDir(String pageId) {
        return new File(getPageDir(pageId), "history");
    }

    public File getFilterOriginalFile(String pageId) {
        return new File(getPageDir(pageId), "bg_filter_originalr_original.png");
    }

    public File getBackupRevisionsFile(String pageId) {
        return new File(getPageDir(pageId), "BACKUP_revisions.json");
    }

    public File getRevisionsFile(String pageId) {
        return new File(getPageDir(pageId), "revisions.json");
    }

    public File getTmpRevisionsFile(String pageId) {
        return new File(getPageDir(pageId), "TMP_revisions.json");
    }

    public File getCanvasThumbnailFile(String pageId) {
        return new File(getPageDir(pageId), "canvas_thumbnail.png");
    }

    public File getDrawingThumbnailFile(String pageId) {
        return new File(getPageDir(pageId), "drawing_thumbnail.png");
    }

    public File getTextureThumbnailFile(String pageId) {
        return new File(getPageDir(pageId), "texture_thumbnail.png");
    }

    public File getBackgroundFile(String pageId) {
        return new File(getPageDir(pageId), "background.png");
    }

    public File getShareableDir() {
        return shareableDir;
    }

    /**
     * entryName is used as given, relative to the page's history folder.
     */
    public File getHistoryEntryFile(String pageId, String entryName) {
        return new File(getHistoryDir(pageId), entryName);
    }
}
