/*
 * Plain preference that hands its title styling to a TruePreferenceDelegate. Every constructor
 * ends in the four-argument one, which creates the delegate after the base class reads its
 * attributes, and each bind lets the base class fill the row before the delegate restyles it.
 */
package com.brivirel.coloring_book.view.prefs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.brivirel.coloring_book.utils.ThemeUtils;
import com.brivirel.mandala.coloring.book.R;

/**
 * Plain preference whose title is restyled by a TruePreferenceDelegate each time its row is
 * bound.
 */
public class TruePreference extends Preference {

    private TruePreferenceDelegate prefsDelegate;

    public TruePreference(Context context) {
        this(context, null);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // The base binding comes first so the delegate's title changes are not overwritten.
        super.onBindViewHolder(holder);
        prefsDelegate.applyTitleStyle(holder);
    }

    public TruePreference(Context context, AttributeSet attrs) {
        // ThemeUtils receives both the app's and the platform's preference style attribute; what
        // it returns becomes defStyleAttr.
        this(context, attrs, ThemeUtils.resolveAttrOrDefault(context,
                R.attr.preferenceStyle,
                android.R.attr.preferenceStyle));
    }

    public TruePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TruePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Created only here, and every constructor path reaches this line, so the field is never
        // null at bind time.
        prefsDelegate = new TruePreferenceDelegate(this, context, attrs, defStyleAttr, defStyleRes);
    }

}
