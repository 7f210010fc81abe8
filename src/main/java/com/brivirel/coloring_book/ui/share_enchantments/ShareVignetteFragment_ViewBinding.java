/*
 * Binds the vignette fragment to its layout. The constructor looks up the required seek bar and
 * value text view by id and reads a text color into the fragment. unbind nulls both view fields
 * and fails if called twice; the int color is left as is.
 */
package com.brivirel.coloring_book.ui.share_enchantments;

import android.content.Context;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class ShareVignetteFragment_ViewBinding implements Unbinder {
    private ShareVignetteFragment target;

    @UiThread
    public ShareVignetteFragment_ViewBinding(ShareVignetteFragment target, View source) {
        this.target = target;

        // Throws at bind time if the id is missing or the view is not a SeekBar.
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.vignette_seekbar, "field 'seekBar'", SeekBar.class);
        target.valueTextView = Utils.findRequiredViewAsType(source, R.id.vignette_val_txt, "field 'valueTextView'", TextView.class);

        Context context = source.getContext();
        // ContextCompat resolves the color against the view's context theme.
        target.seekBarProgressColor = ContextCompat.getColor(context, R.color.color_primary_text);
    }

    @CallSuper
    @Override
    public void unbind() {
        ShareVignetteFragment target = this.target;
        // Guards against double unbind; the target is detached before the fields are cleared.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.seekBar = null;
        target.valueTextView = null;
    }
}
