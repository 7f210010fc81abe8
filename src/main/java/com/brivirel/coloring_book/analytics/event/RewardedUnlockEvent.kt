/*
 * Records a "Rewarded Unlock" event with video availability as "true" or "false" from toString,
 * plus a readable feature name and the unit id, each only when non-null.
 */
package com.brivirel.coloring_book.analytics.event

import com.brivirel.android.analytics.AnalyticsEvent
import com.brivirel.coloring_book.unlock.UnlockFeature

class RewardedUnlockEvent(videoEnabled: Boolean, feature: UnlockFeature?, unitId: String?) :
    AnalyticsEvent("Rewarded Unlock") {

    init {
        mData.putString("Video Enabled", videoEnabled.toString())

        feature?.let {
            mData.putString("Feature", feature.unlockFeatureName())
        }

        unitId?.let {
            mData.putString("Feature Unit Id", unitId)
        }
    }

    /**
     * This when has no else branch and is used as the return value, so it must cover every
     * UnlockFeature constant; a new constant will not compile until it gets a label here.
     */
    private fun UnlockFeature.unlockFeatureName(): String {
        return when (this) {
            UnlockFeature.IMAGE -> "Image"
            UnlockFeature.CREATE_PALETTE -> "Palette Creation"
            UnlockFeature.WATERMARK -> "Watermark"
            UnlockFeature.PALETTE -> "Palette"
            UnlockFeature.RELAXING_SOUND -> "Relaxing Sound"
            UnlockFeature.FILTER_SHARE -> "Filter Share"
            UnlockFeature.FILTER_IMPORT -> "Filter Import"
            UnlockFeature.TOOL -> "Tool"
            UnlockFeature.TEXTURE -> "Texture"
            UnlockFeature.CREATE_MANDALA -> "Mandala Creation"
            UnlockFeature.RECOLOR -> "Recolor"
            UnlockFeature.MAGIC_PHOTO -> "Magic Photo"
        }
    }

    companion object
}
