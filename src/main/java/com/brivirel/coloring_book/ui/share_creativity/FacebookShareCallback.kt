package com.brivirel.coloring_book.ui.share_creativity

import com.facebook.h_2
import com.facebook.k_2

/**
 * Share callback that ignores every outcome.
 */
class FacebookShareCallback : h_2<com.facebook.share.b.a> {
    /**
     * Results are not forwarded, so callers never learn how sharing ended.
     */
    override fun onSuccess(result: com.facebook.share.b.a) {
    }

    override fun a() {
    }

    override fun a(error: k_2) {
    }
}
