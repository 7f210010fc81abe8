/*
 * A render command carrying one Bitmap, built with 2 and ProcessMode.ReplaceByLast; onIndexChanged
 * does nothing here.
 */
package com.brivirel.coloring_book.photoimport.style.params;

import android.graphics.Bitmap;

import com.brivirel.coloring_book.gl.RenderCommand;

public class BitmapParam extends RenderCommand {

    private Bitmap bitmap;

    public BitmapParam() {
        super(2, ProcessMode.ReplaceByLast);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void onIndexChanged(int newIndex) {
    }
}
