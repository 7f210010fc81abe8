/*
 * Rx Action that cancels a Glide bitmap FutureTarget with interruption allowed, run when a
 * subscription is disposed.
 */
package com.brivirel.coloring_book.artwork

import android.graphics.Bitmap
import com.bumptech.glide.request.FutureTarget
import io.reactivex.functions.Action

internal class FutureCancelAction(
        private val future: FutureTarget<Bitmap>
) : Action {

    override fun run() {
        future.cancel(true)
    }

}
