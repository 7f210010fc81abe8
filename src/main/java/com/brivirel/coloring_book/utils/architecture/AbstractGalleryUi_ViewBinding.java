/*
 * Fills the pager field of an AbstractGalleryUi from the gallery_pager view after the parent
 * binding has filled the loading-layout fields, and nulls it on unbind before the parent clears
 * its own.
 */
package com.brivirel.coloring_book.utils.architecture;

import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.brivirel.mandala.coloring.book.R;
import butterknife.internal.Utils;

public class AbstractGalleryUi_ViewBinding extends AbstractLoadingUi_ViewBinding {
    private AbstractGalleryUi target;

    public AbstractGalleryUi_ViewBinding(AbstractGalleryUi target, View source) {
        super(target, source);
        this.target = target;

        // Required: ButterKnife throws if the layout has no gallery_pager view of type ViewPager.
        target.pager = Utils.findRequiredViewAsType(source, R.id.gallery_pager, "field 'pager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        AbstractGalleryUi target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pager = null;

        super.unbind();
    }
}
