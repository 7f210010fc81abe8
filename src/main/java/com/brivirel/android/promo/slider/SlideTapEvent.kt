/*
 * Wraps the DownloadRequest of a tapped slide, exposing its url and params and formatting both for
 * logs.
 */
package com.brivirel.android.promo.slider

import com.brivirel.android.config.model.DownloadRequest

class SlideTapEvent(private val urlScheme: DownloadRequest) {

    val params
        get() = urlScheme.params

    val url
        get() = urlScheme.url

    override fun toString(): String {
        return "Url = $url, params = $params"
    }
}
