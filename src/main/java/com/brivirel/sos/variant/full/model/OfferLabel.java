/*
 * Badge content: text, or an icon that is used when the text is empty.
 */
package com.brivirel.sos.variant.full.model;

import android.graphics.drawable.Drawable;

public class OfferLabel {

    public String text;
    public Drawable icon;

}
