/*
 * Shows one of three popups chosen by a mode extra that the companion's intent builders set:
 * intro, help or story. The mode picks the text, and the single button acts on it: intro sets
 * RESULT_OK, story opens the artwork id's picture in ColoringActivity, and help only closes.
 * Closing without the button leaves the default canceled result.
 */
package com.brivirel.coloring_book.holiday_event

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.brivirel.coloring_book.edit.ColoringActivity
import com.brivirel.mandala.coloring.book.R

/**
 * The holiday map's popups: the event's introduction (its button answers RESULT_OK, back answers
 * RESULT_CANCELED), the help, and the story of the final egg, whose button opens that picture for
 * coloring.
 */
class HolidayPopupActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_holiday_popup)
        // A missing or unknown mode falls back to the intro text and behaves as intro for the text
        // only.
        val mode = intent.getStringExtra(EXTRA_MODE) ?: MODE_INTRO
        findViewById<TextView>(R.id.tv_holiday_popup_text).setText(
            when (mode) {
                MODE_HELP -> R.string.holiday_popup_help
                MODE_STORY -> R.string.holiday_popup_story
                else -> R.string.holiday_popup_intro
            })
        findViewById<Button>(R.id.btn_holiday_popup).setOnClickListener {
            // The help mode and a story without an artwork id have no branch here, so the button
            // just closes.
            when (mode) {
                MODE_INTRO -> setResult(Activity.RESULT_OK)
                MODE_STORY -> intent.getStringExtra(EXTRA_ARTWORK_ID)?.let {
                    startActivity(ColoringActivity.newIntentStandardMode(this, it, null, true))
                }
            }
            // Every mode closes the popup after its action, so the story popup is gone when
            // coloring opens.
            finish()
        }
    }

    companion object {
        /**
         * The keys are private, so callers must use the builder methods below to set the mode and
         * artwork id.
         */
        private const val EXTRA_MODE = "ARG_MODE"
        private const val EXTRA_ARTWORK_ID = "ARG_ARTWORK_ID"
        private const val MODE_INTRO = "intro"
        private const val MODE_HELP = "help"
        private const val MODE_STORY = "story"

        fun createIntent(context: Context): Intent =
            Intent(context, HolidayPopupActivity::class.java).putExtra(EXTRA_MODE, MODE_INTRO)

        fun createHelpIntent(context: Context): Intent =
            Intent(context, HolidayPopupActivity::class.java).putExtra(EXTRA_MODE, MODE_HELP)

        fun createStoryIntent(context: Context, artworkId: String): Intent =
            Intent(context, HolidayPopupActivity::class.java)
                .putExtra(EXTRA_MODE, MODE_STORY)
                .putExtra(EXTRA_ARTWORK_ID, artworkId)
    }
}
