/*
 * Observes custom messages from the in-memory store and marks a message read in both the remote
 * and in-memory stores. Marking first gets the device registration, then updates the remote store.
 * Only after that emits does it touch the memory store, so a message is removed locally only once
 * the server call yields a value.
 */
package com.brivirel.coloring_book.social

import com.brivirel.coloring_book.data.model.social.local.CustomMessage
import com.brivirel.coloring_book.social.rx.DeviceTokenMaybeHandler
import com.brivirel.coloring_book.social.datasource.SocialRepository
import io.reactivex.Flowable
import io.reactivex.Maybe

class CustomMessageRepository(private val socialRepository: SocialRepository,
                              private val memoryDataStore: CustomMessageStore,
                              private val remoteDataSource: CustomMessageStore) {

    fun observeMessages(): Flowable<List<CustomMessage>> {
        return memoryDataStore.observeMessages()
    }


    /**
     * The memory update runs for any emitted remote value, false included. The caller receives the
     * memory store's result.
     */
    fun markMessageRead(messageId: String): Maybe<Boolean> {
        return socialRepository.deviceRegistration
                .flatMap { deviceReg ->
                    remoteDataSource.markMessageRead(deviceReg, messageId)
                            .flatMap { memoryDataStore.markMessageRead(deviceReg, messageId) }
                }
                .compose(DeviceTokenMaybeHandler<Boolean>(socialRepository))
    }

}
