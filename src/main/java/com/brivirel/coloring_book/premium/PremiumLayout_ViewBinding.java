/*
 * Connects PremiumLayout's twenty-one ButterKnife fields to the child views with matching ids, and
 * disconnects them on unbind. The constructor assigns each field straight onto the target from a
 * lookup in source. That only works because those fields are non-private and this class sits in
 * the same package. ButterKnife.bind(this) in updatePriceButtons builds it with the layout as both
 * target and source, so every id must exist among the layout's descendants at that moment. unbind
 * nulls every field it set and drops its own reference to the target.
 */
package com.brivirel.coloring_book.premium;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class PremiumLayout_ViewBinding implements Unbinder {

    /**
     * Null after unbind; a non-null value means the bindings are live.
     */
    private PremiumLayout target;

    public PremiumLayout_ViewBinding(PremiumLayout target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view found is not of the requested class,
        // and the quoted text names the field in that error. A failure stops binding of every
        // field after it.
        target.oneWeekBtn = Utils.findRequiredViewAsType(source, R.id.one_week_btn, "field 'oneWeekBtn'", TextView.class);
        target.oneMonthBtn = Utils.findRequiredViewAsType(source, R.id.one_month_btn, "field 'oneMonthBtn'", TextView.class);
        // The field name oneYrBtn differs from the id one_year_btn; the description string follows
        // the field name.
        target.oneYrBtn = Utils.findRequiredViewAsType(source, R.id.one_year_btn, "field 'oneYrBtn'", TextView.class);
        target.oneWeekText = Utils.findRequiredViewAsType(source, R.id.one_week_text, "field 'oneWeekText'", TextView.class);
        target.oneMonthText = Utils.findRequiredViewAsType(source, R.id.one_month_text, "field 'oneMonthText'", TextView.class);
        target.oneYearText = Utils.findRequiredViewAsType(source, R.id.one_year_text, "field 'oneYearText'", TextView.class);
        target.oneWeekLayout = Utils.findRequiredViewAsType(source, R.id.one_week_layout, "field 'oneWeekLayout'", RelativeLayout.class);
        target.oneMonthLayout = Utils.findRequiredViewAsType(source, R.id.one_month_layout, "field 'oneMonthLayout'", RelativeLayout.class);
        target.oneYearLayout = Utils.findRequiredViewAsType(source, R.id.one_year_layout, "field 'oneYearLayout'", RelativeLayout.class);
        target.bulletText1 = Utils.findRequiredViewAsType(source, R.id.bullet1_text, "field 'bulletText1'", TextView.class);
        target.bulletText2 = Utils.findRequiredViewAsType(source, R.id.bullet2_text, "field 'bulletText2'", TextView.class);
        target.premiumImage = Utils.findRequiredViewAsType(source, R.id.premium_image_view, "field 'premiumImage'", ImageView.class);
        // The three wrapper views and three disclaimer views bound here are the ones
        // updatePriceButtons toggles for the trial row.
        target.oneWeekTextThenWrapper = Utils.findRequiredViewAsType(source, R.id.one_week_text_then_wrapper, "field 'oneWeekTextThenWrapper'", LinearLayout.class);
        target.oneMonthTextThenWrapper = Utils.findRequiredViewAsType(source, R.id.one_month_text_then_wrapper, "field 'oneMonthTextThenWrapper'", LinearLayout.class);
        target.oneYearTextThenWrapper = Utils.findRequiredViewAsType(source, R.id.one_year_text_then_wrapper, "field 'oneYearTextThenWrapper'", LinearLayout.class);
        target.oneWeekTextThen = Utils.findRequiredViewAsType(source, R.id.one_week_text_then, "field 'oneWeekTextThen'", TextView.class);
        target.oneMonthTextThen = Utils.findRequiredViewAsType(source, R.id.one_month_text_then, "field 'oneMonthTextThen'", TextView.class);
        target.oneYearTextThen = Utils.findRequiredViewAsType(source, R.id.one_year_text_then, "field 'oneYearTextThen'", TextView.class);
        target.oneWeekTextDisclaimer = Utils.findRequiredViewAsType(source, R.id.one_week_disclaimer, "field 'oneWeekTextDisclaimer'", TextView.class);
        target.oneMonthTextDisclaimer = Utils.findRequiredViewAsType(source, R.id.one_month_disclaimer, "field 'oneMonthTextDisclaimer'", TextView.class);
        target.oneYearTextDisclaimer = Utils.findRequiredViewAsType(source, R.id.one_year_disclaimer, "field 'oneYearTextDisclaimer'", TextView.class);
    }

    @Override
    public void unbind() {
        PremiumLayout target = this.target;
        // Unbinding twice throws IllegalStateException instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this every bound field is null, so code that touches these views must not run
        // until a new bind.
        target.oneWeekBtn = null;
        target.oneMonthBtn = null;
        target.oneYrBtn = null;
        target.oneWeekText = null;
        target.oneMonthText = null;
        target.oneYearText = null;
        target.oneWeekLayout = null;
        target.oneMonthLayout = null;
        target.oneYearLayout = null;
        target.bulletText1 = null;
        target.bulletText2 = null;
        target.premiumImage = null;
        target.oneWeekTextThenWrapper = null;
        target.oneMonthTextThenWrapper = null;
        target.oneYearTextThenWrapper = null;
        target.oneWeekTextThen = null;
        target.oneMonthTextThen = null;
        target.oneYearTextThen = null;
        target.oneWeekTextDisclaimer = null;
        target.oneMonthTextDisclaimer = null;
        target.oneYearTextDisclaimer = null;
    }
}
