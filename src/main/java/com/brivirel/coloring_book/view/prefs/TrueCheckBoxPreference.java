/*
 * Checkbox preference that hands its title styling to a TruePreferenceDelegate. Every constructor
 * chains down to the four-argument one, which builds the delegate once the base class has read its
 * attributes; each row bind then runs the base binding first and the delegate second.
 */
package com.brivirel.coloring_book.view.prefs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceViewHolder;

import com.brivirel.coloring_book.utils.ThemeUtils;
import com.brivirel.mandala.coloring.book.R;

/**
 * Checkbox preference whose title is restyled by a TruePreferenceDelegate each time its row is
 * bound.
 */
public class TrueCheckBoxPreference extends CheckBoxPreference {

    /**
     * Set in the four-argument constructor, which every other constructor reaches, so it is
     * non-null whenever a row is bound.
     */
    private TruePreferenceDelegate prefsDelegate;

    public TrueCheckBoxPreference(Context context) {
        this(context, null);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // The base binding fills the row first, so the delegate's title styling is applied last
        // and is not overwritten.
        super.onBindViewHolder(holder);
        prefsDelegate.applyTitleStyle(holder);
    }

    public TrueCheckBoxPreference(Context context, AttributeSet attrs) {
        // The app's checkbox style attribute and the platform's are both passed to ThemeUtils; the
        // result becomes defStyleAttr.
        this(context, attrs, ThemeUtils.resolveAttrOrDefault(context,
                R.attr.checkBoxPreferenceStyle,
                android.R.attr.checkBoxPreferenceStyle));
    }

    public TrueCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TrueCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        prefsDelegate = new TruePreferenceDelegate(this, context, attrs, defStyleAttr, defStyleRes);
    }

}
