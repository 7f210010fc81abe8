/*
 * Wraps a DownloadRequest so tap listeners can read its url and params; toString prints both.
 */
package com.brivirel.android.promo.whatsnew

import com.brivirel.android.config.model.DownloadRequest

class LinkTapEvent(private val urlScheme: DownloadRequest) {
    val url get() = urlScheme.url
    val params: Map<String, String> get() = urlScheme.params

    override fun toString(): String {
        return "Url = $url, params = $params"
    }
}
