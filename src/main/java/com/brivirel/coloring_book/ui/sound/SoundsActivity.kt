/*
 * Shows the list of relaxing sounds and acts as the listener the list adapter calls back into.
 * onCreate schedules the sounds update job, restores its flags and tracks how the screen was
 * opened. It then rebuilds the adapter each time the view model publishes a premium flag and sound
 * list. Tapping a sound opens the unlock screen for a result, a successful unlock redraws the
 * list, and leaving by back syncs the session track.
 */
package com.brivirel.coloring_book.ui.sound

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivirel.coloring_book.ColoringBookComponent
import com.brivirel.coloring_book.analytics.InterstitialAdController
import com.brivirel.coloring_book.analytics2.AnalyticsTracker2
import com.brivirel.coloring_book.analytics.event.ToolSelectedEvent
import com.brivirel.coloring_book.data.model.content.Sound
import com.brivirel.coloring_book.job.SoundsUpdateJob
import com.brivirel.coloring_book.ui.common.BaseBannerActivity
import com.brivirel.coloring_book.unlock.UnlockFeature
import com.brivirel.coloring_book.unlock.UnlockFeatureActivity
import com.brivirel.coloring_book.viewmodel.ViewModelFactory
import com.brivirel.mandala.coloring.book.R

open class SoundsActivity : BaseBannerActivity<SoundsViewModel>(), SoundsListener {

    private var isPlaying = false
    private var isPaused = false
    private var settingsShown = false
    /**
     * True when opened through createIntent with from set; it picks which open event is tracked
     * and is passed on to the adapter.
     */
    private var fromExtra = false

    private val appComponent = ColoringBookComponent.getInstance()
    private val preferencesRepository = appComponent.appSettings
    private val relaxingSoundsManager = appComponent.relaxingSoundsManager

    //region Activity lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sounds)
        SoundsUpdateJob.schedule()
        fromExtra = intent.getBooleanExtra(EXTRA_FROM, false)
        // The flags come back only after recreation; on a first launch they keep their defaults.
        savedInstanceState?.run {
            setSoundsPlaying(getBoolean(EXTRA_START, false))
            setSoundsPaused(getBoolean(EXTRA_STOP, false))
            settingsShown = getBoolean(EXTRA_SETTINGS, false)
        }

        // settingsShown survives recreation through instance state, so the open event is tracked
        // once per screen visit rather than on every rotation.
        if (!settingsShown) {
            if (!fromExtra) {
                InterstitialAdController.trackRelaxingSoundsFromMenuOpened()
            } else {
                InterstitialAdController.trackRelaxingSoundsFromEditorOpened()
            }
            settingsShown = true
        }

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        // The pair carries the premium flag first and the sound list second; null emissions are
        // ignored.
        viewModel.sounds.observe(this, Observer { sounds ->
            if (sounds != null) {
                showSounds(sounds.first, sounds.second)
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.run {
            putBoolean(EXTRA_START, isPlaying())
            putBoolean(EXTRA_STOP, isPaused())
            putBoolean(EXTRA_SETTINGS, settingsShown)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // RESULT_OK from the unlock screen means a sound's lock state changed, so every row is
            // rebound.
            REQUEST_UNLOCK_SOUND -> {
                if (resultCode == Activity.RESULT_OK) {
                    findViewById<RecyclerView>(R.id.rv_sounds).adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // The ad decision is made before leaving, then the normal back path runs, which also syncs
        // the session track.
        viewModel.showOnBackAds(interHelperShouldHandleOnBack())
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super.onBackPressed, so the sync happens as the screen is finishing.
        relaxingSoundsManager.syncSessionTrack()
    }
    //endregion Activity lifecycle

    //region SoundsListener
    override fun isPlaying(): Boolean {
        return isPlaying
    }

    /**
     * Also called from onCreate to restore the value saved under EXTRA_START; EXTRA_STOP does the
     * same for the paused flag.
     */
    override fun setSoundsPlaying(soundsPlaying: Boolean) {
        isPlaying = soundsPlaying
    }

    override fun isPaused(): Boolean {
        return isPaused
    }

    override fun setSoundsPaused(soundsPaused: Boolean) {
        isPaused = soundsPaused
    }

    override fun showPremiumDialog() {
        InterstitialAdController.trackRelaxingSoundOff()
    }

    override fun startPlayback() {
        InterstitialAdController.trackRelaxingSoundOn()
    }

    override fun logSoundSelection(soundTitle: String, isPremiumSound: Boolean?, note: String) {
        AnalyticsTracker2.track(
            ToolSelectedEvent(preferencesRepository.isPremium.get(), "Relaxing Sound", soundTitle, isPremiumSound, note)
        )
    }

    /**
     * Every click routes through the unlock screen with this sound's id, and the answer comes back
     * in onActivityResult.
     */
    override fun onSoundClick(id: String) {
        startActivityForResult(
            UnlockFeatureActivity.createIntent(this, UnlockFeature.RELAXING_SOUND, id),
            REQUEST_UNLOCK_SOUND
        )
    }
    //endregion SoundsListener

    private fun showSounds(isPremium : Boolean, sounds: List<Sound>) {
        // A new adapter replaces the old one on each emission.
        findViewById<RecyclerView>(R.id.rv_sounds).adapter =
            SoundsAdapter(
                applicationContext,
                sounds,
                resources,
                preferencesRepository,
                appComponent.createUnlockedRemoteFeaturesStatusProvider(),
                relaxingSoundsManager,
                fromExtra,
                this,
                isPremium
            )
        (findViewById<RecyclerView>(R.id.rv_sounds).layoutManager as LinearLayoutManager?)
            ?.takeIf { findViewById<RecyclerView>(R.id.rv_sounds).itemDecorationCount == 0 }?.run {
            findViewById<RecyclerView>(R.id.rv_sounds).addItemDecoration(
                DividerItemDecoration(
                    this@SoundsActivity,
                    orientation
                )
            )
        }
    }

    companion object {

        private const val REQUEST_UNLOCK_SOUND = 2301
        private const val EXTRA_START = "EXTRA_START"
        private const val EXTRA_STOP = "EXTRA_STOP"
        private const val EXTRA_SETTINGS = "EXTRA_SETTINGS"
        internal const val EXTRA_FROM = "EXTRA_FROM"

        fun createIntent(context: Context, from: Boolean) = Intent(context, SoundsActivity::class.java).apply {
            putExtra(EXTRA_FROM, from)
        }
    }

    override fun getViewModel(): SoundsViewModel {
        // ViewModelProviders returns the instance already stored for this activity, so the
        // factory's view model is only used when none exists yet.
        return ViewModelProviders.of(this, viewModelProviderFactory).get(SoundsViewModel::class.java)
    }

    override fun getViewModelProviderFactory(): ViewModelProvider.Factory {
        // A fresh SoundsViewModel is built on every call, even when the provider ends up keeping
        // its stored one.
        return ViewModelFactory(
            SoundsViewModel(
                preferencesRepository,
                appComponent.getNetworkConnectivity(),
                appComponent.createSoundSyncManager()
            )
        )
    }
}
