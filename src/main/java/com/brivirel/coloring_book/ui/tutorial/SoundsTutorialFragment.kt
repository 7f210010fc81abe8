/*
 * Shows a frameless sounds tutorial dialog whose layout depends on the "type" argument. A value of
 * 0, or no argument at all, inflates the left-hand layout; any other value inflates the right-hand
 * one. onCreateView reads the type and keeps it in tutorialType, so onViewCreated can decide which
 * click targets to wire. Tapping the root dismisses the dialog, and in the left-hand layout
 * tapping the inner layout also opens SoundsActivity.
 */
package com.brivirel.coloring_book.ui.tutorial

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import com.brivirel.coloring_book.ui.sound.SoundsActivity
import com.brivirel.mandala.coloring.book.R
import timber.log.Timber

class SoundsTutorialFragment : TutorialDialogFragment() {

    /**
     * Both views resolve lazily on first use, which happens in onViewCreated after the view
     * exists; the null-safe calls skip wiring if the inflated layout has no such id.
     */
    private val root: RelativeLayout? by lazy { view?.findViewById<RelativeLayout>(R.id.tutorial_sounds_root_layout) }
    private val layout: LinearLayout? by lazy { view?.findViewById<LinearLayout>(R.id.tutorial_sounds_layout) }

    override fun getTitle(): String
        = "Sound"

    private var tutorialType: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run here, before the dialog is built, for the no-frame style and tutorial
        // theme to take effect.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme_Tutorial)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        tutorialType = arguments?.getInt("type") ?: 0
        return if (tutorialType == 0) {
            inflater.inflate(R.layout.tutorial_sounds_left_hand, container, false)
        } else {
            inflater.inflate(R.layout.tutorial_sound_right_hand, container, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A tap while the fragment is not resumed only logs and leaves the dialog open.
        root?.setOnClickListener {
            if (isResumed) {
                dismissTutorial()
            }
            Timber.d("User dismissed tutorial via click")
        }

        if (tutorialType == 0) {
            layout?.setOnClickListener {
                if (isResumed) {
                    dismissTutorial()
                }
                context?.apply {
                    startActivity(SoundsActivity.createIntent(requireContext(), true))
                }
                Timber.d("User dismissed tutorial via click on icon")
            }
        }

        // The listener removes itself on the first back key event, so the log is written once.
        // Returning false leaves the key unconsumed, so the dialog still handles back as usual.
        dialog?.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog?.setOnKeyListener(null)
                Timber.d("User dismissed tutorial via back button press")
            }
            false
        }
    }

    companion object {
        /**
         * Puts the type in the arguments bundle so onCreateView can read it, also after
         * recreation; create(1) gives the right-hand layout.
         */
        fun create(type: Int): SoundsTutorialFragment {
            return SoundsTutorialFragment().apply {
                arguments = Bundle().apply {
                    putInt("type", type)
                }
            }
        }
    }
}
