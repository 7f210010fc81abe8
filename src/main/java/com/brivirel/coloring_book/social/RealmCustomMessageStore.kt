/*
 * Keeps custom messages in Realm through RealmWorker. Saving replaces the whole stored set in one
 * transaction. Marking a message read deletes its rows instead of flagging them, so it disappears
 * from the list that observeMessages streams. Writes are wrapped as Realm.Transaction classes and
 * run through executeTransaction.
 */
package com.brivirel.coloring_book.social

import com.brivirel.coloring_book.data.db.RealmWorker
import com.brivirel.coloring_book.data.model.social.local.CustomMessage
import com.brivirel.coloring_book.data.model.social.local.DeviceRegistration
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.realm.Realm

class RealmCustomMessageStore(private val realmStore: RealmWorker) : CustomMessageStore {

    override fun observeMessages(): Flowable<List<CustomMessage>> = realmStore.findAllAsync(CustomMessage::class.java)

    override fun saveMessages(customMessages: List<CustomMessage>): Completable {
        return realmStore.executeTransaction(SaveMessagesTransaction(customMessages))
    }

    override fun markMessageRead(deviceRegistration: DeviceRegistration, messageId: String): Maybe<Boolean> {
        // Emits true once the transaction completes, even when no message had the given id.
        return realmStore.executeTransaction(MarkMessageReadTransaction(messageId)).andThen(Maybe.just(true))
    }

    private class SaveMessagesTransaction(private val customMessages: List<CustomMessage>) : Realm.Transaction {

        override fun execute(realm: Realm) {
            // Clearing first makes the save a full replacement. Messages absent from the new list
            // are gone afterwards.
            realm.delete(CustomMessage::class.java)
            realm.copyToRealm(customMessages)
        }

    }

    private class MarkMessageReadTransaction(private val messageId: String) : Realm.Transaction {

        override fun execute(realm: Realm) {
            // The match is on the id field. Duplicates with the same id are all removed.
            realm.where(CustomMessage::class.java)
                    .equalTo("id", messageId)
                    .findAll()
                    .deleteAllFromRealm()
        }

    }
}
