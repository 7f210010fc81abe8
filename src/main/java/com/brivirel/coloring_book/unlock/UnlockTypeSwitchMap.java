/*
 * Holds a static int table indexed by UnlockFeature ordinal, filled once at class initialisation.
 * Because slots are located with ordinal() at run time, reordering the enum keeps each constant
 * paired with its number. Here CREATE_MANDALA gets 4, which shifts PALETTE through TEXTURE to
 * 5–10; for example UnlockFeature.PALETTE reads 5, while UnlockTypeSwitchMapB gives it 4. RECOLOR
 * is 11, MAGIC_PHOTO 12.
 */
package com.brivirel.coloring_book.unlock;

// Maps unlock type ordinals to switch case numbers.
public final class UnlockTypeSwitchMap {
    /**
     * Sized to the number of UnlockFeature constants; any constant not assigned below reads 0.
     */
    public static final int[] $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType = new int[UnlockFeature.values().length];

    static {
        $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType[UnlockFeature.IMAGE.ordinal()] = 1;
        $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType[UnlockFeature.CREATE_PALETTE.ordinal()] = 2;
        $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType[UnlockFeature.WATERMARK.ordinal()] = 3;
        $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType[UnlockFeature.CREATE_MANDALA.ordinal()] = 4;
        $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType[UnlockFeature.PALETTE.ordinal()] = 5;
        $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType[UnlockFeature.RELAXING_SOUND.ordinal()] = 6;
        $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType[UnlockFeature.FILTER_SHARE.ordinal()] = 7;
        $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType[UnlockFeature.FILTER_IMPORT.ordinal()] = 8;
        $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType[UnlockFeature.TOOL.ordinal()] = 9;
        $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType[UnlockFeature.TEXTURE.ordinal()] = 10;
        $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType[UnlockFeature.RECOLOR.ordinal()] = 11;
        $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType[UnlockFeature.MAGIC_PHOTO.ordinal()] = 12;
    }
}
