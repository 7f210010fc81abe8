/*
 * Groups the colour resource ids and the optional label that TrialButton uses to paint and caption
 * its background.
 */
package com.brivirel.sos.variant.initial.style;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;

public class ButtonStyle {

    @ColorRes
    public int gradientStart;

    @ColorRes
    public int gradientCenter;

    @ColorRes
    public int gradientEnd;

    @ColorRes
    public int color;

    @Nullable
    public String title;
}
