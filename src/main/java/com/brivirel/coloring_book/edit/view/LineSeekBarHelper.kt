/*
 * Styles a SeekBar as a plain line. Background and progress are SegmentedDrawables built from the
 * same color and dimension resources and stacked in a LayerDrawable, with the progress layer
 * clipped from the start. setCount is never called here, so count stays 0 and only the bar is
 * drawn, without dots.
 */
package com.brivirel.coloring_book.edit.view

import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.Gravity
import android.widget.SeekBar

import androidx.core.content.res.ResourcesCompat

import com.brivirel.mandala.coloring.book.R

class LineSeekBarHelper {

    private var background: SegmentedDrawable? = null
    private var progress: SegmentedDrawable? = null
    private var seekBar: SeekBar? = null

    fun initSeekBar(seekBar: SeekBar, max: Int) {
        this.seekBar = seekBar
        val resources = seekBar.resources
        val backgroundColor = ResourcesCompat.getColor(resources, R.color.width_seek_bar_background, null)
        val progressColor = ResourcesCompat.getColor(resources, R.color.width_seek_bar_progress, null)
        val lineWidth = resources.getDimension(R.dimen.width_seek_bar_width)
        val radius = resources.getDimension(R.dimen.width_seek_bar_radius)

        //create drawables
        background = SegmentedDrawable(backgroundColor, lineWidth, radius)
        progress = SegmentedDrawable(progressColor, lineWidth, radius)

        //setup progress layered drawable
        val layers = arrayOf<Drawable?>(background, ClipDrawable(progress, Gravity.START, ClipDrawable.HORIZONTAL))
        val drawable = LayerDrawable(layers)
        // SeekBar finds the layers by these ids and sets the level of the android.R.id.progress
        // layer from progress/max, which the ClipDrawable turns into a filled width from the left.
        drawable.setId(0, android.R.id.background)
        drawable.setId(1, android.R.id.progress)
        seekBar.progressDrawable = drawable
        seekBar.max = max
    }
}
