/*
 * Stores the device registration locally in Realm as one DeviceRegistration record with id "1",
 * and through RealmWorker it checks whether that record exists, streams that answer, reads the
 * record back and upserts it; initApp is not served here and throws.
 */
package com.brivirel.coloring_book.social.datasource

import com.brivirel.coloring_book.data.db.RealmWorker
import com.brivirel.coloring_book.data.model.social.local.DeviceRegistration
import com.brivirel.coloring_book.data.model.social.remote.data.InitAppData
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.realm.Realm

class RealmSocialDataSource(private val realmStore: RealmWorker) : SocialDataSource {

    override fun isDeviceRegistered(): Maybe<Boolean> {
        // The count is taken inside the RealmWorker callback, so a missing record counts 0 and
        // maps to false.
        return realmStore
                .countAsync { realm ->
                    val query = realm.where(DeviceRegistration::class.java)
                    query.equalTo("id", "1")
                    query.count()

                }
                .map { count -> count > 0 }
    }

    override fun observeDeviceRegistered(): Flowable<Boolean> {
        return realmStore
                .countObservable { realm ->
                    val query = realm.where(DeviceRegistration::class.java)
                    query.equalTo("id", "1")
                    // The query is returned unevaluated, and countObservable does the counting.
                    query
                }
                .map { count -> count > 0 }
    }

    override fun getDeviceRegistration(): Maybe<DeviceRegistration> {
        return realmStore.findFirstAsync { realm ->
            val query = realm.where(DeviceRegistration::class.java)
            query.equalTo("id", "1")
            // findFirstAsync takes its result from these matches; saveRegistration always writes
            // id "1", so this finds that record.
            query.findAll()
        }
    }

    override fun saveRegistration(registration: DeviceRegistration): Completable {
        return realmStore.executeTransaction(object : Realm.Transaction {
            override fun execute(realm: Realm) {
                // The registration is kept as a single record with a fixed id.
                registration.id = "1"
                // This is an upsert, so a second save replaces the stored record instead of adding
                // another one.
                realm.copyToRealmOrUpdate(registration)
            }
        })
    }

    override fun initApp(registration: DeviceRegistration, versionName: String, versionCode: Int): Maybe<InitAppData> {
        throw UnsupportedOperationException()
    }
}
