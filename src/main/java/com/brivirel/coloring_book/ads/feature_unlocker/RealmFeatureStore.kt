/*
 * Builds the Realm configuration for a store whose schema holds only Feature records, at schema
 * version 1.
 */
package com.brivirel.coloring_book.ads.feature_unlocker

import com.brivirel.coloring_book.data.db.RealmWorker
import io.realm.RealmConfiguration
import io.realm.annotations.RealmModule

class RealmFeatureStore : RealmWorker("RealmFeatureWorker") {

    @RealmModule(classes = [Feature::class], library = true)
    private class FeatureModule

    override fun createConfig(): RealmConfiguration {
        return RealmConfiguration.Builder().apply {
            modules(FeatureModule())
            schemaVersion(1)
            name("feature.realm")
            // Realm copies the bundled asset file when feature.realm does not yet exist.
            assetFile("feature.realm")
        }.build()
    }
}
