/*
 * Binds the activity's two ButterKnife fields to views found by id in the given source, and clears
 * them again on unbind.
 */
package com.brivirel.coloring_book.premium;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class PremiumActivity_ViewBinding implements Unbinder {

    private PremiumActivity target;

    public PremiumActivity_ViewBinding(PremiumActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is not of the requested type, naming
        // the quoted field in the error.
        target.closeBtn = Utils.findRequiredViewAsType(source, R.id.close_btn, "field 'closeBtn'", ImageView.class);
        target.premiumLayout = Utils.findRequiredViewAsType(source, R.id.premium_layout, "field 'premiumLayout'", PremiumLayout.class);
    }

    @Override
    public void unbind() {
        PremiumActivity target = this.target;
        // A second unbind throws rather than clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.closeBtn = null;
        target.premiumLayout = null;

    }
}
