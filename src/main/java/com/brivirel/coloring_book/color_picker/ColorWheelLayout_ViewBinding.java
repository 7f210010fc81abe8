/*
 * Connects ColorWheelLayout's six view fields to the views with matching ids in a source view, and
 * clears them again on unbind. The constructor does all lookups at once, and unbind can run only
 * once per binding.
 */
package com.brivirel.coloring_book.color_picker;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivirel.mandala.coloring.book.R;

public class ColorWheelLayout_ViewBinding<T extends ColorWheelLayout> implements Unbinder
{
    /**
     * Null after unbind; that null is what makes a second unbind throw.
     */
    protected T target;

    public ColorWheelLayout_ViewBinding(final T target, final View source)
    {
        this.target = target;

        // Each lookup fails at once if the id is absent or the view is not of the given class. The
        // quoted field name is used in that failure message.
        target.colorCircleView = Utils.findRequiredViewAsType(source, R.id.colorWheelView, "field 'colorCircleView'",
            ColorCircleView.class);
        target.centerCircleView = Utils.findRequiredViewAsType(source, R.id.centerView, "field 'centerCircleView'",
            CenterCircleView.class);
        target.selectedColorView = Utils.findRequiredViewAsType(source, R.id.selectedColorView, "field 'selectedColorView'",
            SelectedColorView.class);
        target.backSelectedColorView = Utils.findRequiredViewAsType(source, R.id.backSelectedColorView,
            "field 'backSelectedColorView'", BackSelectedColorView.class);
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
        // Every field is nulled before target itself, so the layout keeps no references to the
        // bound views.
        target.colorCircleView = null;
        target.centerCircleView = null;
        target.selectedColorView = null;
        target.backSelectedColorView = null;
        target.numberTextView = null;
        target.paletteNameTextView = null;
        target = null;
    }

}
