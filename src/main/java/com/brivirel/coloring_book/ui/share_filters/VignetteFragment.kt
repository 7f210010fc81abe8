/*
 * Shows the vignette page: a seek bar whose progress goes to a VignetteViewModel shared at
 * activity scope, and a text view that shows the formatted value the view model publishes back.
 * The progress is kept across recreation through the saved instance state and starts at zero
 * otherwise.
 */
package com.brivirel.coloring_book.ui.share_filters

import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.brivirel.mandala.coloring.book.R
import kotlinx.android.synthetic.main.fragment_share_vignette.*

class VignetteFragment : ShareFilterFragment<VignetteViewModel>(), SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        viewModel.updateProgress(progress)
    }

    override fun getViewModelProviderFactory(): ViewModelProvider.Factory {
        // The host must be ShareFiltersActivity; any other activity makes this cast throw
        // ClassCastException.
        return (requireActivity() as ShareFiltersActivity).viewModelProviderFactory
    }

    override fun getViewModel(): VignetteViewModel {
        // Scoped to the activity, so this instance outlives the fragment and is shared with the
        // rest of that activity.
        val vm =
            ViewModelProviders.of(requireActivity(), viewModelProviderFactory).get(
                VignetteViewModel::class.java
            )
        return vm
    }

    override val layoutResId: Int
        get() = R.layout.fragment_share_vignette

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val progress = savedInstanceState?.getInt(EXTRA_PROGRESS_VALUE) ?: DEFAULT_PROGRESS_VALUE

        vignette_seekbar?.setOnSeekBarChangeListener(this)
        vignette_seekbar?.progress = progress
        // Setting progress to the value the seek bar already has, such as the default 0, does not
        // fire onProgressChanged, so the view model is updated here directly.
        viewModel.updateProgress(progress)

        viewModel.progressText.observe(
            this,
            Observer { text -> vignette_val_txt?.text = text })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // The value is saved only while the view exists; if it is missing, restoring falls back to
        // the default.
        vignette_seekbar?.let { seekbar ->
            outState.putInt(EXTRA_PROGRESS_VALUE, seekbar.progress)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }

    companion object VignetteFragmentCompanion {

        const val DEFAULT_PROGRESS_VALUE = 0
        const val EXTRA_PROGRESS_VALUE = "EXTRA_PROGRESS_VALUE"

        fun newInstance(): VignetteFragment {
            return VignetteFragment()
        }
    }
}
