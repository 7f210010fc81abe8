/*
 * Defines the contract for a store of custom messages. A store can replace the saved messages,
 * stream the current list, and mark one message read for a device.
 */
package com.brivirel.coloring_book.social

import com.brivirel.coloring_book.data.model.social.local.CustomMessage
import com.brivirel.coloring_book.data.model.social.local.DeviceRegistration
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe

interface CustomMessageStore {

    fun saveMessages(customMessages: List<CustomMessage>): Completable

    fun observeMessages(): Flowable<List<CustomMessage>>

    fun markMessageRead(deviceRegistration: DeviceRegistration, messageId: String): Maybe<Boolean>
}
