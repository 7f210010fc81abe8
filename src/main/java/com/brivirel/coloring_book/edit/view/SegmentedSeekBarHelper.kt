/*
 * Turns a SeekBar into a segmented control. A background SegmentedDrawable and a progress
 * SegmentedDrawable are layered, and SeekBar progress clips the progress one from the start. Each
 * drawable shows one dot per selectable value. setMax has no effect until initSeekBar has run,
 * because the seekBar and drawable fields are null until then.
 */
package com.brivirel.coloring_book.edit.view

import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.Gravity
import android.widget.SeekBar

import androidx.core.content.res.ResourcesCompat

import com.brivirel.mandala.coloring.book.R

class SegmentedSeekBarHelper {

    private var segmentedBackground: SegmentedDrawable? = null
    private var segmentedProgress: SegmentedDrawable? = null
    private var seekBar: SeekBar? = null

    fun initSeekBar(seekBar: SeekBar) {
        this.seekBar = seekBar
        val resources = seekBar.resources
        val backgroundColor = ResourcesCompat.getColor(resources, R.color.width_seek_bar_background, null)
        val progressColor = ResourcesCompat.getColor(resources, R.color.width_seek_bar_progress, null)
        val lineWidth = resources.getDimension(R.dimen.width_seek_bar_width)
        val radius = resources.getDimension(R.dimen.width_seek_bar_radius)

        //create drawables
        segmentedBackground = SegmentedDrawable(backgroundColor, lineWidth, radius)
        segmentedProgress = SegmentedDrawable(progressColor, lineWidth, radius)

        //setup progress layered drawable
        val layers = arrayOf<Drawable?>(segmentedBackground, ClipDrawable(segmentedProgress, Gravity.START, ClipDrawable.HORIZONTAL))
        val drawable = LayerDrawable(layers)
        drawable.setId(0, android.R.id.background)
        drawable.setId(1, android.R.id.progress)
        seekBar.progressDrawable = drawable

        // Uses the max already set on the SeekBar, so the dots match the range it had before this
        // call.
        setMax(seekBar.max)

        seekBar.thumbOffset = 0
    }

    fun setMax(max: Int) {
        seekBar?.max = max
        segmentedBackground?.let {
            // Values 0 through max need max + 1 dots, so max 4 gives 5; both drawables get the
            // same count so their dots line up.
            it.setCount(max + 1)
            segmentedProgress?.setCount(max + 1)
        }
    }
}
