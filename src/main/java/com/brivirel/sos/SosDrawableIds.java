package com.brivirel.sos;

import com.brivirel.mandala.coloring.book.R;

/**
 * Drawable resource ids of this module, by name.
 */
public final class SosDrawableIds {
    final public static int ic_checkbox_checked = R.drawable.ic_checkbox_checked;
}
