/*
 * Works out which feature and unit id an unlock screen was opened for, then publishes a message
 * string resource for that feature and a one-shot close event. onIntentReceived has to run first,
 * because it fills feature and featureUnitId, which setMessageForFeature and performReward read
 * later. When no feature arrives, or an image or palette arrives without a unit id, logImpression
 * fires the close event; in this class that method only emits true.
 */
package com.brivirel.coloring_book.unlock

import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.brivirel.coloring_book.k.network.NetworkConnectivity
import com.brivirel.coloring_book.ui.common.PurchaseViewModel
import com.brivirel.coloring_book.ui.common.SingleLiveEvent
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import com.brivirel.mandala.coloring.book.R

class FeatureUnlockViewModel(
    prefsRepository: AppPreferences,
    connectivity: NetworkConnectivity
) : PurchaseViewModel(prefsRepository, connectivity) {
    var feature: UnlockFeature? = null
        private set
    private val closeEvent = SingleLiveEvent<Boolean>()
    val closeEvents: LiveData<Boolean> = closeEvent
    private val messageResId = MutableLiveData<Int>()
    val messageResIdLiveData: LiveData<Int> = messageResId
    /**
     * A missing extra becomes an empty string, and an empty string means no unit id.
     */
    var featureUnitId: String = ""
        private set

    /**
     * A null intent leaves feature and featureUnitId as they were; on a first call that leaves
     * feature null, so the screen closes.
     */
    fun onIntentReceived(intent: Intent?) {
        intent?.let {
            // The safe cast turns a missing extra or one of the wrong type into null.
            feature =
                it.getSerializableExtra("ARG_FEATURE") as? UnlockFeature
            featureUnitId = it.getStringExtra("ARG_FEATURE_UNIT_ID") ?: ""
        }
        // This path returns early, so messageResIdLiveData never gets a value.
        if (feature == null) {
            logImpression()
            return
        }

        // Images and palettes cannot be unlocked without a unit id
        if ((feature == UnlockFeature.IMAGE || feature == UnlockFeature.PALETTE)
            && TextUtils.isEmpty(featureUnitId)
        ) {
            // There is no return here, so the close event fires and the message is still set
            // below.
            logImpression()
        }

        feature?.let { setMessageForFeature(it) }
    }

    fun logImpression() {
        closeEvent.setValue(true)
    }

    /**
     * The when expression covers every enum constant, so adding a constant will not compile until
     * it gets a message; FILTER_SHARE and FILTER_IMPORT share one string.
     */
    private fun setMessageForFeature(feature: UnlockFeature) {
        val resId = when (feature) {
            UnlockFeature.IMAGE -> R.string.unlock_for_free
            UnlockFeature.CREATE_PALETTE -> R.string.unlock_feature_create_palette
            UnlockFeature.WATERMARK -> R.string.unlock_feature_watermark
            UnlockFeature.PALETTE -> R.string.unlock_feature_palette
            UnlockFeature.RELAXING_SOUND -> R.string.unlock_feature_sound
            UnlockFeature.FILTER_SHARE, UnlockFeature.FILTER_IMPORT -> R.string.unlock_feature_filter
            UnlockFeature.TOOL -> R.string.unlock_feature_tool
            UnlockFeature.TEXTURE -> R.string.unlock_feature_texture
            UnlockFeature.CREATE_MANDALA -> R.string.unlock_feature_mandala
            UnlockFeature.RECOLOR -> R.string.unlock_feature_recolor
            UnlockFeature.MAGIC_PHOTO -> R.string.unlock_feature_magic_photo
        }

        messageResId.setValue(resId)
    }

    /**
     * Does nothing while feature is null, and may pass an empty unit id.
     */
    fun performReward(rewardAction: (UnlockFeature, String) -> Unit) {
        feature?.let { rewardAction(it, featureUnitId) }
    }

}
