/*
 * Holds shader text that is either given directly or read from a raw resource the first time
 * getText is called, then kept. The context is stored only for that deferred read.
 */
package com.brivirel.coloring_book.gl;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ShaderSource {

    private String text;
    private int resourceId;
    private Context context;

    public ShaderSource(String text) {
        this.text = text;
    }

    public ShaderSource(Context context, int resourceId) {
        this.context = context;
        this.resourceId = resourceId;
    }

    public String getText() {
        if (text == null) {
            text = readRawText(context, resourceId);
        }
        return text;
    }

    /**
     * The prefix is placed directly before the resource text with no separator.
     */
    public static String readRawTextWithPrefix(Context context, int resId, String prefix) {
        return prefix + readRawText(context, resId);
    }

    private static String readRawText(Context context, int resId) {
        StringBuilder sb = new StringBuilder();

        // Lines are rejoined with '\n', so line endings become '\n' and the text ends with one
        // unless the resource is empty. I/O and missing-resource errors become RuntimeExceptions
        // that name the id.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(resId)))) {
            String nextLine;
            while ((nextLine = reader.readLine()) != null) {
                sb.append(nextLine).append('\n');
            }
            return sb.toString();

        } catch (IOException e) {
            throw new RuntimeException("Could not open resource: " + resId, e);
        } catch (Resources.NotFoundException nfe) {
            throw new RuntimeException("Resource not found: " + resId, nfe);
        }
    }

}
