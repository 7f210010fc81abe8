/*
 * Binds the popup variant of the sounds screen: the parent constructor binds the shared views
 * first, then the popup width and height integers are read from the source view's resources into
 * the target.
 */
package com.brivirel.coloring_book.ui.sound;

import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.view.View;

import com.brivirel.mandala.coloring.book.R;

public class SoundsPopupActivity_ViewBinding extends SoundsActivity_ViewBinding {
    @UiThread
    public SoundsPopupActivity_ViewBinding(SoundsPopupActivity target, View source) {
        super(target, source);

        Resources res = source.getContext().getResources();
        target.popupWidth = res.getInteger(R.integer.popup_width);
        target.popupHeight = res.getInteger(R.integer.popup_height);
    }
}
