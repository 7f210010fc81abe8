/*
 * Each field points to the same array object as its R.styleable entry rather than to a copy, and
 * is read once when the class initializes; the private constructor leaves only the static fields
 * in use.
 */
package com.brivirel.coloring_book;

import com.brivirel.mandala.coloring.book.R;

/**
 * The app's styleable attribute arrays (R.styleable) under the name that the views use for them.
 */
public final class AppStyleables {

    /**
     * Because the array is shared, the generated R.styleable index constants for these attributes
     * still select the right entry of a TypedArray read with it.
     */
    public static final int[] CircularColorPickerOld = R.styleable.CircularColorPickerOld;
    public static final int[] DotsBar = R.styleable.DotsBar;
    public static final int[] EmptyView = R.styleable.EmptyView;
    public static final int[] PremiumButton = R.styleable.PremiumButton;
    public static final int[] ProfileFollowButton = R.styleable.ProfileFollowButton;
    public static final int[] ProfileHeaderButton = R.styleable.ProfileHeaderButton;
    public static final int[] SplashProgressBar = R.styleable.SplashProgressBar;
    public static final int[] BoundedView = R.styleable.BoundedView;
    public static final int[] BetterViewPager = R.styleable.BetterViewPager;
    public static final int[] TruePreference = R.styleable.TruePreference;
    public static final int[] LinearColorPickerItem = R.styleable.LinearColorPickerItem;
    public static final int[] TriangleLabelView = R.styleable.TriangleLabelView;

    private AppStyleables() {
    }
}
