/*
 * Binds the seek bar and value label of ShareVignetteFragment from the inflated layout and
 * resolves the tint color from the view's context. unbind nulls the two views but leaves the
 * color, which is a plain int. Calling unbind twice throws, because the target is cleared the
 * first time.
 */
package com.brivirel.coloring_book.ui.share;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brivirel.mandala.coloring.book.R;

public class ShareVignetteFragment_ViewBinding implements Unbinder {
    private ShareVignetteFragment target;

    public ShareVignetteFragment_ViewBinding(ShareVignetteFragment target, View source) {
        this.target = target;

        // Throws if either view is absent from the layout or is of another type.
        target.seekBar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.vignette_seekbar, "field 'seekBar'", SeekBar.class);
        target.valueTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.vignette_val_txt, "field 'valueTextView'", TextView.class);
        target.seekBarProgressColor = androidx.core.content.ContextCompat.getColor(source.getContext(), R.color.color_primary_text);
    }

    @Override
    public void unbind() {
        ShareVignetteFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.seekBar = null;
        target.valueTextView = null;
    }
}
