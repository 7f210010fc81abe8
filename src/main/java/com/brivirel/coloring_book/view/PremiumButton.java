/*
 * Purchase button with two looks chosen by an integer premium type: type 0 gives the base look and
 * every other value the alternate. The constructor inflates layout_premium_button, binds the six
 * child fields and reads the type from the PremiumButton styled attribute. applyPremiumType then
 * sets the backgrounds, the colors and which texts show. The text setters change only text;
 * setPremiumType and setSavingsText also update visibility.
 */
package com.brivirel.coloring_book.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.brivirel.coloring_book.AppStyleables;
import com.brivirel.mandala.coloring.book.R;

public class PremiumButton extends ConstraintLayout {
    TextView bottomPeriodTextView;
    ConstraintLayout priceConstraintLayout;
    TextView periodTextView;
    TextView priceTextView;
    TextView savingsTextView;
    TextView trialTextView;
    private int premiumType;

    public PremiumButton(Context context) {
        this(context, null, 0);
    }

    public PremiumButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PremiumButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Holds 0 until the styled attribute, which also defaults to 0, is read below.
        this.premiumType = 0;
        ViewGroup.inflate(getContext(), R.layout.layout_premium_button, this);
        ButterKnife.bind(this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppStyleables.PremiumButton);
        this.premiumType = typedArray.getInt(0, 0);
        typedArray.recycle();
        applyPremiumType(this.premiumType);
    }

    private void applyPremiumType(int type) {
        this.premiumType = type;
        // Type 0 gets green backgrounds, shows the trial text and hides the price and period; any
        // other type gets violet, hides the trial and shows the price and period. The visibility
        // values 0 and 8 are View.VISIBLE and View.GONE.
        boolean isBasePremiumType = type == 0;
        setBackgroundResource(isBasePremiumType ? R.drawable.bg_premium_button_green : R.drawable.bg_premium_button_violet);
        this.priceConstraintLayout.setBackgroundResource(isBasePremiumType ? R.drawable.bg_premium_button_content_green : R.drawable.bg_premium_button_content_violet);
        this.trialTextView.setVisibility(isBasePremiumType ? 0 : 8);
        int i = 0;
        this.priceTextView.setVisibility(isBasePremiumType ? 8 : 0);
        this.periodTextView.setVisibility(isBasePremiumType ? 8 : 0);
        // The bottom period text takes the same color family as the background.
        int textBottomColor = ContextCompat.getColor(getContext(), isBasePremiumType ? R.color.bg_premium_button_green : R.color.bg_premium_button_violet);
        this.bottomPeriodTextView.setTextColor(textBottomColor);
        TextView textView = this.savingsTextView;
        // Savings visibility is worked out again from the text the label already holds, so a type
        // change keeps an empty savings label hidden and a filled one shown.
        if (TextUtils.isEmpty(this.savingsTextView.getText())) {
            i = 8;
        }
        textView.setVisibility(i);
    }

    public final void setTrialText(int id) {
        this.trialTextView.setText(id);
    }

    public final void setTrialText(CharSequence trialText) {
        this.trialTextView.setText(trialText);
    }

    public final void setPriceText(int priceId) {
        this.priceTextView.setText(priceId);
    }

    public final void setPriceText(CharSequence priceText) {
        this.priceTextView.setText(priceText);
    }

    public final void setPeriodText(int periodId) {
        this.periodTextView.setText(periodId);
    }

    public final void setPeriodText(CharSequence periodText) {
        this.periodTextView.setText(periodText);
    }

    public final void setBottomPeriodText(int bottomPeriodId) {
        this.bottomPeriodTextView.setText(bottomPeriodId);
    }

    public final void setBottomPeriodText(CharSequence periodText) {
        this.bottomPeriodTextView.setText(periodText);
    }

    public final void setSavingsText(CharSequence savingsText) {
        // Visibility follows the new text, hiding the label when the text is null or empty.
        this.savingsTextView.setVisibility(TextUtils.isEmpty(savingsText) ? 8 : 0);
        this.savingsTextView.setText(savingsText);
    }

    public int getPremiumType() {
        return this.premiumType;
    }

    /**
     * Reapplies the whole look; calling it with the current type just refreshes it.
     */
    public void setPremiumType(int premiumType) {
        applyPremiumType(premiumType);
    }
}
