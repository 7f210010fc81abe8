/*
 * Gives the Facebook SDK a Sharer.Result callback, so a share can start without the caller
 * reacting to its result.
 */
package com.brivirel.coloring_book.ui.share_creativity

import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer

/**
 * Share callback that ignores every outcome.
 */
class FacebookShareCallback : FacebookCallback<Sharer.Result> {
    override fun onSuccess(result: Sharer.Result) {
    }

    override fun onCancel() {
    }

    override fun onError(error: FacebookException) {
    }
}
