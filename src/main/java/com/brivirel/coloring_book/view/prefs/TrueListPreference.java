/*
 * List preference that hands its title styling to a TruePreferenceDelegate. All constructors chain
 * to the four-argument one, which creates the delegate after the base class is set up; on each
 * bind the base row is filled first, then the delegate restyles the title.
 */
package com.brivirel.coloring_book.view.prefs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceViewHolder;

import com.brivirel.coloring_book.utils.ThemeUtils;
import com.brivirel.mandala.coloring.book.R;

/**
 * List preference whose title is restyled by a TruePreferenceDelegate each time its row is
 * bound.
 */
public class TrueListPreference extends ListPreference {

    private TruePreferenceDelegate prefsDelegate;

    public TrueListPreference(Context context) {
        this(context, null);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // The base class binds first, so the delegate's styling is the last change made to the
        // title.
        super.onBindViewHolder(holder);
        prefsDelegate.applyTitleStyle(holder);
    }

    public TrueListPreference(Context context, AttributeSet attrs) {
        // A list preference takes the dialog preference style attribute; the app's and the
        // platform's attribute both go to ThemeUtils to pick defStyleAttr.
        this(context, attrs, ThemeUtils.resolveAttrOrDefault(context,
                R.attr.dialogPreferenceStyle,
                android.R.attr.dialogPreferenceStyle));
    }

    public TrueListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        // A defStyleRes of 0 adds no fallback style resource.
        this(context, attrs, defStyleAttr, 0);
    }

    public TrueListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        prefsDelegate = new TruePreferenceDelegate(this, context, attrs, defStyleAttr, defStyleRes);
    }

}
