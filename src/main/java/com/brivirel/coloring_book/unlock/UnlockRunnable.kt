/*
 * Carries out the reward for one UnlockFeature when run. run sends each feature to its own action,
 * which records the unlock in preferences or in the image repository, then shows a message and
 * closes or redirects the activity. The activity is held weakly, so every UI step is skipped once
 * it is gone. Most UI steps are posted with runOnUiThread. Set-based unlocks return RESULT_OK with
 * a FEATURE_UNIT_ID extra, which getFeatureUnitId reads back.
 */
package com.brivirel.coloring_book.unlock

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.widget.Toast
import com.brivirel.coloring_book.ColoringBookComponent
import com.brivirel.coloring_book.custom_palette.CreatePaletteActivity
import com.brivirel.coloring_book.image.repository.ImageRepository
import com.brivirel.coloring_book.edit.ColoringActivity
import com.brivirel.coloring_book.palettes.PalettesActivity
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import com.brivirel.mandala.coloring.book.R
import com.f2prateek.rx.preferences2.Preference
import io.reactivex.android.schedulers.AndroidSchedulers
import timber.log.Timber
import java.lang.ref.WeakReference

class  UnlockRunnable(
    activity: Activity,
    private val prefsRepository: AppPreferences,
    private val unlockFeature: UnlockFeature,
    private val featureUnitId: String?
) : Runnable {
    /**
     * The weak reference does not stop the activity from being collected; get returns null
     * afterwards, and every helper then does nothing.
     */
    private val activityRef: WeakReference<Activity> = WeakReference(activity)
    private val imagesRepository: ImageRepository

    init {
        // The repository comes from the app-wide component when this object is built.
        imagesRepository = ColoringBookComponent.getInstance().createImageRepository()
    }

    override fun run() {
        when (unlockFeature) {
            UnlockFeature.IMAGE -> unlockImage()
            UnlockFeature.PALETTE -> unlockPalette()
            UnlockFeature.CREATE_PALETTE -> unlockCreatePalette()
            UnlockFeature.RELAXING_SOUND -> unlockRelaxingSound()
            UnlockFeature.WATERMARK -> unlockWatermark()
            UnlockFeature.FILTER_SHARE -> unlockFilterShare()
            UnlockFeature.FILTER_IMPORT -> unlockFilterImport()
            UnlockFeature.CREATE_MANDALA -> unlockMandala()
            UnlockFeature.TOOL -> unlockTool()
            UnlockFeature.TEXTURE -> unlockTexture()
            UnlockFeature.RECOLOR -> unlockRecolor()
            UnlockFeature.MAGIC_PHOTO -> unlockMagicPhoto()
        }
    }

    /**
     * With a null unit id nothing is stored, yet the callers still finish the activity.
     */
    private fun addFeatureToPrefs(pref: Preference<Set<String>>) {
        featureUnitId?.let { UnlockPrefsHelper.unlockFeature(pref, it) }
    }

    private fun finishWithSuccess() {
        activityRef.get()?.run {
            runOnUiThread {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    private fun finishWithIntent(intent: Intent) {
        activityRef.get()?.run {
            runOnUiThread {
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    private fun showToast(messageRes: Int) {
        activityRef.get()?.run {
            runOnUiThread { Toast.makeText(this, messageRes, Toast.LENGTH_LONG).show() }
        }
    }

    /**
     * When the unit id is null the intent carries no extra, so getFeatureUnitId on the result
     * returns null.
     */
    private fun finishWithFeatureId() {
        val intent = Intent().apply {
            featureUnitId?.let {
                putExtra("FEATURE_UNIT_ID", it)
            }
        }
        finishWithIntent(intent)
    }

    /**
     * The preference write happens before finishing is posted.
     */
    private fun unlockAndFinish(pref: Preference<Set<String>>) {
        addFeatureToPrefs(pref)
        finishWithFeatureId()
    }

    /**
     * Runs on the main thread through observeOn in unlockImage. ColoringActivity starts only when
     * a unit id exists, and the activity finishes in either case.
     */
    private fun showRewardAndFinish() {
        activityRef.get()?.run {
            Toast.makeText(this, R.string.pic_for_reward_congrats_message, Toast.LENGTH_LONG).show()
            featureUnitId?.let {
                startActivity(ColoringActivity.newIntentStandardMode(this, it))
            }
            finish()
        }
    }

    /**
     * The returned subscription is not kept, so it is never disposed here. A null unit id does
     * nothing, and an error is only logged, which leaves the activity open.
     */
    @SuppressLint("CheckResult")
    private fun unlockImage() {
        featureUnitId?.let {
            imagesRepository.markRewarded(it, 2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { showRewardAndFinish() },
                    { e -> Timber.e(e) }
                )
        }
    }

    private fun unlockFilterImport() {
        unlockAndFinish(prefsRepository.unlockedFiltersImport)
    }

    private fun unlockFilterShare() {
        unlockAndFinish(prefsRepository.unlockedFilterShare)
    }

    private fun unlockPalette() {
        // The toast is posted before the preference is written and the activity finishes.
        showToast(R.string.unlock_palette_congrats)
        unlockAndFinish(prefsRepository.unlockedPalettes)
    }

    /**
     * Records the current time in milliseconds. From PalettesActivity it sets the result and opens
     * CreatePaletteActivity without finishing; from any other activity it sets the result and
     * finishes.
     */
    private fun unlockCreatePalette() {
        prefsRepository.lastPaletteForRewardedVideo.set(System.currentTimeMillis())
        activityRef.get()?.run {
            setResult(Activity.RESULT_OK)
            if (this is PalettesActivity) {
                startActivity(
                    CreatePaletteActivity.createNewIntent(
                        this,
                        2.toString(),
                        featureUnitId,
                        -1,
                        true
                    )
                )
            } else {
                finish()
            }
        }
    }

    /**
     * Magic photo, mandala and recolor store nothing; they only return RESULT_OK.
     */
    private fun unlockMagicPhoto() {
        finishWithSuccess()
    }

    private fun unlockMandala() {
        finishWithSuccess()
    }

    private fun unlockRelaxingSound() {
        unlockAndFinish(prefsRepository.unlockedRelaxingSounds)
    }

    private fun unlockTexture() {
        unlockAndFinish(prefsRepository.unlockedTextures)
    }

    private fun unlockTool() {
        showToast(R.string.unlock_tool_congrats)
        unlockAndFinish(prefsRepository.unlockedTools)
    }

    /**
     * Sets a single boolean rather than adding to a set, then finishes without calling setResult.
     */
    private fun unlockWatermark() {
        prefsRepository.isWatermarkHidden.set(true)
        activityRef.get()?.run {
            runOnUiThread {
                Toast.makeText(this, R.string.wm_congrats_message, Toast.LENGTH_LONG).show()
                finish()
            }
        }
    }

    private fun unlockRecolor() {
        finishWithSuccess()
    }

    companion object {
        /**
         * Reads the extra written by finishWithFeatureId; returns null for a null intent or a
         * missing extra.
         */
        fun getFeatureUnitId(intent: Intent?): String? {
            return intent?.getStringExtra("FEATURE_UNIT_ID")
        }

        /**
         * The id of the palette that an unlock returned (unlockPalette puts it as the unit id).
         */
        fun getPaletteFromResult(intent: Intent?): String? = getFeatureUnitId(intent)
    }
}
