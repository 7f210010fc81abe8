package com.brivirel.coloring_book.color_picker;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brivirel.mandala.coloring.book.R;

public class ColorWheelLayout_ViewBinding<T extends ColorWheelLayout> implements Unbinder
{
    protected T target;

    public ColorWheelLayout_ViewBinding(final T target, final View source)
    {
        this.target = target;

        // The quoted text names the field being filled.
        target.colorCircleView = butterknife.a.a_2.b(source, R.id.colorWheelView, "field 'colorCircleView'",
            ColorCircleView.class);
        target.centerCircleView = butterknife.a.a_2.b(source, R.id.centerView, "field 'centerCircleView'",
            CenterCircleView.class);
        target.selectedColorView = butterknife.a.a_2.b(source, R.id.selectedColorView, "field 'selectedColorView'",
            SelectedColorView.class);
        target.backSelectedColorView = butterknife.a.a_2.b(source, R.id.backSelectedColorView,
            "field 'backSelectedColorView'", BackSelectedColorView.class);
        target.numberTextView = butterknife.a.a_2.b(source, R.id.numberTextView, "field 'numberTextView'",
            TextView.class);
        target.paletteNameTextView = butterknife.a.a_2.b(source, R.id.paletteNameTextView,
            "field 'paletteNameTextView'", TextView.class);
    }

}
