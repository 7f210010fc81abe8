/*
 * Renders a request's URL and parameter map as a single string.
 */
package com.brivirel.android.content

import com.brivirel.android.config.model.DownloadRequest

fun DownloadRequest.info(): String = "Url: $url, $params"
