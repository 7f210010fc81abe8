package com.brivirel.coloring_book.photoimport.style

import com.brivirel.coloring_book.ads.feature_unlocker.FeatureUnlocker
import g.a.g0.k_2
import g.a.i_2

/**
 * Turns a tab key into FeatureUnlocker's unlock-status stream for that key.
 */
internal object UnlockStatusMapper : k_2<String, i_2<Boolean>> {
    override fun apply(it: String): i_2<Boolean> {
        return FeatureUnlocker.observeFeatureUnlocked(it)
    }
}
