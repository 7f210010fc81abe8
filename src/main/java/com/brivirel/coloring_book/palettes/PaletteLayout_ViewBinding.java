/*
 * Looks up PaletteLayout's wheel, center circle and two text views by id in a source view,
 * checking each one's class, and clears them on unbind.
 */
package com.brivirel.coloring_book.palettes;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.coloring_book.color_picker.CenterCircleView;
import com.brivirel.coloring_book.color_picker.ColorCircleView;
import com.brivirel.mandala.coloring.book.R;

public class PaletteLayout_ViewBinding<T extends PaletteLayout> implements Unbinder
{
    /**
     * Set to null by unbind, which is how a repeated unbind is detected and rejected with
     * IllegalStateException.
     */
    protected T target;

    public PaletteLayout_ViewBinding(final T target, final View source)
    {
        this.target = target;

        // A missing id or a view of another class makes the lookup fail, and the message names the
        // quoted field.
        target.colorCircleView = Utils.findRequiredViewAsType(source, R.id.colorWheelView, "field 'colorCircleView'",
            ColorCircleView.class);
        target.centerCircleView = Utils.findRequiredViewAsType(source, R.id.centerView, "field 'centerCircleView'",
            CenterCircleView.class);
        target.numberTextView = Utils.findRequiredViewAsType(source, R.id.numberTextView, "field 'numberTextView'",
            TextView.class);
        target.paletteNameTextView = Utils.findRequiredViewAsType(source, R.id.paletteNameTextView,
            "field 'paletteNameTextView'", TextView.class);
    }

    @Override
    public void unbind()
    {
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.colorCircleView = null;
        target.centerCircleView = null;
        target.numberTextView = null;
        target.paletteNameTextView = null;
        target = null;
    }

}
