/*
 * An open, mutable pair of a URL and string parameters.
 */
package com.brivirel.android.config.model

open class DownloadRequest(
    open var url: String,
    open var params: MutableMap<String, String>
)
