/*
 * Gives a SeekBar a segmented track by replacing its progress drawable with two layers. The back
 * layer is a full row of segments in the background colour. The front layer is an identical row in
 * the progress colour, clipped from the left so only the part up to the current progress shows.
 * initSeekBar must run before setMax, and setMax keeps both rows at one segment per selectable
 * position.
 */
package com.brivirel.coloring_book.edit;

import android.content.res.Resources;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import androidx.core.content.res.ResourcesCompat;
import android.view.Gravity;
import android.widget.SeekBar;

import com.brivirel.mandala.coloring.book.R;

/**
 * Replaces SeekBar progress drawable with a segments drawable
 */
public class SegmentedSeekBarHelper {
    /**
     * Set by initSeekBar; setMax dereferences it unconditionally, so calling setMax first fails.
     */
    private SeekBar seekBar;
    private SegmentedDrawable segmentedBackground;
    private SegmentedDrawable segmentedProgress;

    public void initSeekBar(SeekBar s) {
        seekBar = s;
        Resources res = s.getResources();
        int bgColor = ResourcesCompat.getColor(res, R.color.width_seek_bar_background, null);
        int progColor = ResourcesCompat.getColor(res, R.color.width_seek_bar_progress, null);
        float segmentLength = res.getDimension(R.dimen.width_seek_bar_width);
        float segmentRadius = res.getDimension(R.dimen.width_seek_bar_radius);
        // Both rows share length and radius, so their segments line up exactly under the clip.
        segmentedBackground = new SegmentedDrawable(bgColor, segmentLength, segmentRadius);
        segmentedProgress = new SegmentedDrawable(progColor, segmentLength, segmentRadius);
        // The ProgressBar finds these layers by the ids set below and changes the clip layer's
        // level as progress moves, which reveals more or fewer progress segments.
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{
                segmentedBackground,
                new ClipDrawable(segmentedProgress, Gravity.LEFT, ClipDrawable.HORIZONTAL)
        });
        // Important! Must set IDs for LayerDrawable
        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.progress);
        s.setProgressDrawable(drawable);
        // Brings the segment counts in line with whatever max the bar already had when it was
        // handed in.
        setMax(s.getMax());
        // With a zero offset the thumb is not shifted relative to the segmented track.
        s.setThumbOffset(0);
    }

    public void setMax(int max) {
        seekBar.setMax(max);
        if (segmentedBackground != null) {
            // Segments are counted per position from 0 to max inclusive, so max 10 gives 11
            // segments.
            segmentedBackground.setCount(max + 1);
            segmentedProgress.setCount(max + 1);
        }
    }
}
