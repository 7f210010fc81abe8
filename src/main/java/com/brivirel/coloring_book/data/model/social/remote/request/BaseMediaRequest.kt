/*
 * Abstract base that adds a media id to the registered request's device id.
 */
package com.brivirel.coloring_book.data.model.social.remote.request

abstract class BaseMediaRequest(
    override val deviceId: String,
    open val mediaId: String
) : BaseRegisteredRequest(deviceId)
