/*
 * Profile header tile with a count label over a description label. The constructor inflates the
 * layout into itself, binds both labels, then reads the count text, description text and an
 * optional description size from XML attributes. The public setters replace either label later
 * from a string resource or any text.
 */
package com.brivirel.coloring_book.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;

import com.brivirel.coloring_book.AppStyleables;
import com.brivirel.coloring_book.k.util.FloatComparator;
import com.brivirel.mandala.coloring.book.R;

public class ProfileHeaderButton extends ConstraintLayout {

    TextView countTextView;
    TextView descriptionTextView;

    public ProfileHeaderButton(Context context) {
        this(context, null, 0);
    }

    public ProfileHeaderButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileHeaderButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        ViewGroup.inflate(getContext(), R.layout.layout_profile_header_button, this);
        // Fills both label fields; it must run before the labels are touched below.
        ButterKnife.bind(this);

        // The indices below are positions in the AppStyleables.ProfileHeaderButton array, not
        // attribute ids.
        TypedArray ta = context.obtainStyledAttributes(attrs, AppStyleables.ProfileHeaderButton);
        String countText = ta.getString(0);
        String descriptionText = ta.getString(2);
        // Falls back to -1 when the attribute is absent, which the check below treats as "keep the
        // layout's size".
        float descriptionTextSize = ta.getDimension(1, -1.0F);
        // Values are copied out first, because the array must not be read after recycle.
        ta.recycle();

        // -1 means no description text size was given
        if (!FloatComparator.isEqual(descriptionTextSize, -1.0F)) {
            // getDimension already converts to pixels, so the size is applied in pixel units, not
            // scaled again as sp.
            descriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, descriptionTextSize);
        }
        // A null string from a missing attribute leaves the label empty.
        countTextView.setText(countText);
        descriptionTextView.setText(descriptionText);
    }

    public final void setCountText(int countResId) {
        countTextView.setText(countResId);
    }

    public final void setCountText(CharSequence count) {
        countTextView.setText(count);
    }

    public final void setDescriptionText(int textResId) {
        descriptionTextView.setText(textResId);
    }

    public final void setDescriptionText(CharSequence text) {
        descriptionTextView.setText(text);
    }

}
