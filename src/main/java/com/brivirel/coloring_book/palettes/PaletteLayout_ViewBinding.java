package com.brivirel.coloring_book.palettes;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brivirel.coloring_book.color_picker.CenterCircleView;
import com.brivirel.coloring_book.color_picker.ColorCircleView;
import com.brivirel.mandala.coloring.book.R;

public class PaletteLayout_ViewBinding<T extends PaletteLayout> implements Unbinder
{
    protected T target;

    public PaletteLayout_ViewBinding(final T target, final View source)
    {
        this.target = target;

        target.colorCircleView = butterknife.a.a_2.b(source, R.id.colorWheelView, "field 'colorCircleView'",
            ColorCircleView.class);
        target.centerCircleView = butterknife.a.a_2.b(source, R.id.centerView, "field 'centerCircleView'",
            CenterCircleView.class);
        target.numberTextView = butterknife.a.a_2.b(source, R.id.numberTextView, "field 'numberTextView'",
            TextView.class);
        target.paletteNameTextView = butterknife.a.a_2.b(source, R.id.paletteNameTextView,
            "field 'paletteNameTextView'", TextView.class);
    }

}
