/*
 * Shows a list of features as one text block, with a checkbox drawable at the start of each
 * feature, plus a premium button. render sets the button's click action on every bind. It rebuilds
 * the spanned text only when the default locale or the item differs from what it last drew, and
 * the locale and model fields hold that cached state between binds.
 */
package com.brivirel.sos.variant.scroll.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DrawableMarginSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brivirel.sos.SosDrawableIds;
import com.brivirel.sos.SosResourceIds;
import com.brivirel.sos.SosViewIds;
import com.brivirel.sos.adapter.AdapterItemData;
import com.brivirel.sos.adapter.ItemViewHolder;
import com.brivirel.sos.variant.scroll.model.FeaturesItem;

import java.util.List;
import java.util.Locale;

public class FeaturesHolder extends ItemViewHolder<FeaturesItem> {
    private TextView featuresView;
    private Locale locale;
    private FeaturesItem model;
    private TextView premiumButton;

    public FeaturesHolder(View view) {
        super(view);
        featuresView = (TextView) view.findViewById(SosViewIds.tvFeatures);
        premiumButton = (TextView) view.findViewById(SosViewIds.btnPremium);

    }

    @Override
    protected FeaturesItem convert(AdapterItemData data) {
        return (FeaturesItem) data;
    }

    @Override
    protected void render(FeaturesItem item) {
        premiumButton.setOnClickListener(view -> item.action.run());

        // The early return comes after the listener is set, so a recycled holder still runs the
        // new item's action even when the text is reused.
        Locale current = Locale.getDefault();
        // if neither the locale nor the item has changed, do nothing.
        if (current.equals(locale) && model != null && model.equals(item)) {
            return;
        }
        // update features only if language or given item have changed.
        locale = current;
        model = item;

        featuresView.setText(buildFeaturesText(item.features, itemView.getContext()));
    }

    private CharSequence buildFeaturesText(List<String> features, Context context) {
        Drawable checkbox = ContextCompat.getDrawable(context, SosDrawableIds.ic_checkbox_checked);
        int checkboxMargin = context.getResources().getDimensionPixelSize(SosResourceIds.sos_scroll_checkbox_margin);
        StringBuilder builder = new StringBuilder();
        // Features ["A","B"] give "\n\nA\n\nB"; removing the first newline leaves "\nA\n\nB", so
        // each feature still has a newline right before it and the features are separated by a
        // blank line.
        for (String feature : features) {
            builder.append("\n")
                    .append("\n")
                    .append(feature);
        }
        String text = builder.toString().replaceFirst("\n", "");
        SpannableString res = new SpannableString(text);
        int start = text.indexOf("\n");
        // Walks each newline and puts a span on the single character after it only when that
        // character exists and is not another newline, so "\nA\n\nB" gets spans on A (index 1) and
        // B (index 4). An empty list gives "" and no spans, and an empty feature gets no checkbox.
        while (start >= 0) {
            if (start + 1 < text.length() && text.charAt(start + 1) != '\n') {
                res.setSpan(new DrawableMarginSpan(checkbox, checkboxMargin), start + 1, start + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            start = text.indexOf("\n", start + 1);
        }
        return res;
    }
}
