/*
 * Open base whose overridable deviceId is redeclared by subclasses with their own serialized name.
 */
package com.brivirel.coloring_book.data.model.social.remote.request

open class BaseRegisteredRequest(
    open val deviceId: String
) : BaseRequest
