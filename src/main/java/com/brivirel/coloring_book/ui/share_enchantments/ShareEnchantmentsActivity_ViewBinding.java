/*
 * Fills the five view fields of ShareEnchantmentsActivity by id from a layout root and clears them
 * on unbind. Each lookup goes through Utils.findRequiredViewAsType, which fails with the quoted
 * field name when a view is missing or of another type. unbind works once; a second call finds
 * target null and throws.
 */
package com.brivirel.coloring_book.ui.share_enchantments;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import com.google.android.material.tabs.TabLayout;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.coloring_book.view.NonSwipeableViewPager;
import com.brivirel.coloring_book.view.share.ShareSurfaceView;
import com.brivirel.mandala.coloring.book.R;

public class ShareEnchantmentsActivity_ViewBinding implements Unbinder {

    /**
     * Set by the constructor and nulled by unbind; null marks the binding as cleared.
     */
    private ShareEnchantmentsActivity target;

    @UiThread
    public ShareEnchantmentsActivity_ViewBinding(ShareEnchantmentsActivity target, View source) {
        this.target = target;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.shareImageView = Utils.findRequiredViewAsType(source, R.id.share_image_view, "field 'shareImageView'", ShareSurfaceView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", NonSwipeableViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ShareEnchantmentsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the reference before nulling the fields makes any later unbind hit the check
        // above.
        this.target = null;

        target.toolbar = null;
        target.shareImageView = null;
        target.progressBar = null;
        target.tabLayout = null;
        target.viewPager = null;
    }
}
