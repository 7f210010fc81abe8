/*
 * Gathers the ids of the sos theme attributes in one class: each constant copies the R.attr id of
 * the same name from the app's R class, so module code can name these attributes through
 * SosAttributes instead of through that package's R. Renaming an attribute in the resources means
 * renaming it on both sides of its line here.
 */
package com.brivirel.sos;

import com.brivirel.mandala.coloring.book.R;

/**
 * Theme attribute ids of this module, by name.
 */
public final class SosAttributes {
    /**
     * Border color and width come first. The remaining constants are button attributes in four
     * sets, kept in alphabetical order within each set.
     */
    final public static int sosFullBorderColor = R.attr.sosFullBorderColor;
    final public static int sosFullBorderWidth = R.attr.sosFullBorderWidth;
    /**
     * CTA set: start, center and end colors, their three pressed counterparts and an image tint,
     * seven constants in all.
     */
    final public static int sosFullButtonCTACenterColor = R.attr.sosFullButtonCTACenterColor;
    final public static int sosFullButtonCTAEndColor = R.attr.sosFullButtonCTAEndColor;
    final public static int sosFullButtonCTAImageTint = R.attr.sosFullButtonCTAImageTint;
    final public static int sosFullButtonCTAPressedCenterColor = R.attr.sosFullButtonCTAPressedCenterColor;
    final public static int sosFullButtonCTAPressedEndColor = R.attr.sosFullButtonCTAPressedEndColor;
    final public static int sosFullButtonCTAPressedStartColor = R.attr.sosFullButtonCTAPressedStartColor;
    final public static int sosFullButtonCTAStartColor = R.attr.sosFullButtonCTAStartColor;
    /**
     * Trial twin of the CTA set, with the same seven attributes including its own image tint.
     */
    final public static int sosFullButtonCTATrialCenterColor = R.attr.sosFullButtonCTATrialCenterColor;
    final public static int sosFullButtonCTATrialEndColor = R.attr.sosFullButtonCTATrialEndColor;
    final public static int sosFullButtonCTATrialImageTint = R.attr.sosFullButtonCTATrialImageTint;
    final public static int sosFullButtonCTATrialPressedCenterColor = R.attr.sosFullButtonCTATrialPressedCenterColor;
    final public static int sosFullButtonCTATrialPressedEndColor = R.attr.sosFullButtonCTATrialPressedEndColor;
    final public static int sosFullButtonCTATrialPressedStartColor = R.attr.sosFullButtonCTATrialPressedStartColor;
    final public static int sosFullButtonCTATrialStartColor = R.attr.sosFullButtonCTATrialStartColor;
    /**
     * Plain button set: the same six colors as the CTA set, but with no image tint.
     */
    final public static int sosFullButtonCenterColor = R.attr.sosFullButtonCenterColor;
    final public static int sosFullButtonEndColor = R.attr.sosFullButtonEndColor;
    final public static int sosFullButtonPressedCenterColor = R.attr.sosFullButtonPressedCenterColor;
    final public static int sosFullButtonPressedEndColor = R.attr.sosFullButtonPressedEndColor;
    final public static int sosFullButtonPressedStartColor = R.attr.sosFullButtonPressedStartColor;
    final public static int sosFullButtonStartColor = R.attr.sosFullButtonStartColor;
    /**
     * Trial twin of the plain set, again six colors and no tint.
     */
    final public static int sosFullButtonTrialCenterColor = R.attr.sosFullButtonTrialCenterColor;
    final public static int sosFullButtonTrialEndColor = R.attr.sosFullButtonTrialEndColor;
    final public static int sosFullButtonTrialPressedCenterColor = R.attr.sosFullButtonTrialPressedCenterColor;
    final public static int sosFullButtonTrialPressedEndColor = R.attr.sosFullButtonTrialPressedEndColor;
    final public static int sosFullButtonTrialPressedStartColor = R.attr.sosFullButtonTrialPressedStartColor;
    final public static int sosFullButtonTrialStartColor = R.attr.sosFullButtonTrialStartColor;
}
