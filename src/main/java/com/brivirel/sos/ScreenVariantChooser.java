package com.brivirel.sos;

import android.net.Uri;

import com.brivirel.sos.variant.ScreenVariant;

/**
 * Chooses the {@link ScreenVariant} to show for a deep link.
 */
public interface ScreenVariantChooser {
    /**
     * Select {@link ScreenVariant} relative to the parameters
     * @param source source of the deep link
     * @param data deep link {@link Uri}
     * @return appropriate {@link ScreenVariant}, or {@code null} if none fits
     */
    ScreenVariant chooseVariant(String source, Uri data);
}
