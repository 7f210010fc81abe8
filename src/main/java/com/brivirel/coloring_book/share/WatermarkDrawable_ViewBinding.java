/*
 * Fills WatermarkDrawable's two bottom insets with pixel sizes read from dimension resources. The
 * View constructor takes the view's context and delegates, so both entry points set the same
 * fields.
 */
package com.brivirel.coloring_book.share;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;

import com.brivirel.mandala.coloring.book.R;

public class WatermarkDrawable_ViewBinding implements Unbinder
{
    public WatermarkDrawable_ViewBinding(WatermarkDrawable target, Context context)
    {
        Resources res = context.getResources();
        target.bottomInset = res.getDimensionPixelSize(R.dimen.share_watermark_bottom_inset_px);
        target.bottomInsetSmall = res.getDimensionPixelSize(R.dimen.share_small_watermark_bottom_inset_px);
    }

    /** @deprecated call the Context constructor instead. */
    @Deprecated
    public WatermarkDrawable_ViewBinding(WatermarkDrawable target, View source) {
        this(target, source.getContext());
    }

    /**
     * Nothing to release, since only int fields were set.
     */
    @Override
    public void unbind()
    {

    }
}
