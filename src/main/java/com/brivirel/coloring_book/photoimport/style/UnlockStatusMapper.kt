/*
 * Turns a feature key into the Boolean Flowable that FeatureUnlocker.observeFeatureUnlocked
 * returns for it, for use inside flatMap.
 */
package com.brivirel.coloring_book.photoimport.style

import com.brivirel.coloring_book.ads.feature_unlocker.FeatureUnlocker
import io.reactivex.Flowable
import io.reactivex.functions.Function

internal object UnlockStatusMapper : Function<String, Flowable<Boolean>> {
    override fun apply(it: String): Flowable<Boolean> {
        return FeatureUnlocker.observeFeatureUnlocked(it)
    }
}
