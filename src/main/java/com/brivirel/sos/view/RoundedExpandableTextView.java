/*
 * A text view that, on every resize, gives its GradientDrawable background a corner radius of half
 * the view's height, so both ends are round. It switches between showing every line and showing
 * one line that ends in an ellipsis through expand and collapse.
 */
package com.brivirel.sos.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text button with fully rounded ends. Expanded it shows its whole text, collapsed one line.
 */
public class RoundedExpandableTextView extends AppCompatTextView {

    public RoundedExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Drawable background = getBackground();
        // Other background types are left as they are. mutate keeps the radius change off any
        // drawable state shared with other views. For example, a height of 48 px gives a radius of
        // 24.
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background.mutate()).setCornerRadius(h / 2f);
        }
    }

    public void expand() {
        setMaxLines(Integer.MAX_VALUE);
        // Clearing the ellipsize removes the trailing ellipsis that collapse set.
        setEllipsize(null);
    }

    public void collapse() {
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
