/*
 * Reads a whole asset file into a String by copying the stream into memory in 8 KB chunks and
 * decoding the bytes as UTF-8 once at the end.
 */
package com.brivirel.coloring_book.utils.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class AssetUtils {

    private AssetUtils() {
    }

    /**
     * The text of an asset file (UTF-8); a file that can't be read fails with
     * IllegalStateException.
     */
    public static String readAsset(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoding only after the full read keeps a multi-byte character that spans two chunks
            // intact.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // try-with-resources has already closed the stream when this runs, and the IOException
            // is kept as the cause.
            throw new IllegalStateException("can't read asset " + fileName, e);
        }
    }
}
