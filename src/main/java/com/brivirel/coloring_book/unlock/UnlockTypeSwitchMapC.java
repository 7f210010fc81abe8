/*
 * Holds a static int table indexed by UnlockFeature ordinal, filled once at class initialisation.
 * Every assignment matches UnlockTypeSwitchMapB, with CREATE_MANDALA at 10 and PALETTE through
 * TEXTURE at 4–9. It differs from UnlockTypeSwitchMap, where CREATE_MANDALA is 4. For example
 * UnlockFeature.TEXTURE reads 9 here and 10 there. A change to one of these tables leaves the
 * other two untouched.
 */
package com.brivirel.coloring_book.unlock;

// Maps unlock type ordinals to switch case numbers.
public final class UnlockTypeSwitchMapC {
    /**
     * Sized to the number of UnlockFeature constants; any constant not assigned below reads 0.
     */
    public static final int[] $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType = new int[UnlockFeature.values().length];

    static {
        $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType[UnlockFeature.IMAGE.ordinal()] = 1;
        $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType[UnlockFeature.CREATE_PALETTE.ordinal()] = 2;
        $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType[UnlockFeature.WATERMARK.ordinal()] = 3;
        $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType[UnlockFeature.PALETTE.ordinal()] = 4;
        $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType[UnlockFeature.RELAXING_SOUND.ordinal()] = 5;
        $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType[UnlockFeature.FILTER_SHARE.ordinal()] = 6;
        $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType[UnlockFeature.FILTER_IMPORT.ordinal()] = 7;
        $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType[UnlockFeature.TOOL.ordinal()] = 8;
        $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType[UnlockFeature.TEXTURE.ordinal()] = 9;
        $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType[UnlockFeature.CREATE_MANDALA.ordinal()] = 10;
        $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType[UnlockFeature.RECOLOR.ordinal()] = 11;
        $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType[UnlockFeature.MAGIC_PHOTO.ordinal()] = 12;
    }
}
