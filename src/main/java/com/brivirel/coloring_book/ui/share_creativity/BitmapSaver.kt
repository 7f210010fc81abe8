/*
 * An RxJava mapping step that writes a bitmap into the MediaStore image collection, named with a
 * prefix and the current time, and emits the returned URI string.
 */
package com.brivirel.coloring_book.ui.share_creativity

import android.content.ContentResolver
import android.graphics.Bitmap
import android.provider.MediaStore
import io.reactivex.functions.Function

internal class BitmapSaver(private val contentResolver: ContentResolver) : Function<Bitmap, String> {
    override fun apply(it: Bitmap): String {
        return MediaStore.Images.Media.insertImage(contentResolver, it, "cba_" + System.currentTimeMillis(), "cba_" + System.currentTimeMillis())
    }
}
