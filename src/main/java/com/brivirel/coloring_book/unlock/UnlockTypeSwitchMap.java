package com.brivirel.coloring_book.unlock;

// Maps unlock type ordinals to switch case numbers.
public final class UnlockTypeSwitchMap {
    /**
     * There is one slot per UnlockType, read by ordinal() at class load, so reordering the enum is
     * harmless. A newly added type reads 0 until it is listed here.
     */
    public static final int[] $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType = new int[UnlockType.values().length];

    static {
        $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType[UnlockType.IMAGE.ordinal()] = 1;
        $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType[UnlockType.CREATE_PALETTE.ordinal()] = 2;
        $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType[UnlockType.WATERMARK.ordinal()] = 3;
        // Case numbers follow this listing order, so CREATE_MANDALA is 4 here but 10 in the B and
        // C maps. Numbers from one map must never be used with another.
        $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType[UnlockType.CREATE_MANDALA.ordinal()] = 4;
        $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType[UnlockType.PALETTE.ordinal()] = 5;
        $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType[UnlockType.RELAXING_SOUND.ordinal()] = 6;
        $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType[UnlockType.FILTER_SHARE.ordinal()] = 7;
        $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType[UnlockType.FILTER_IMPORT.ordinal()] = 8;
        $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType[UnlockType.TOOL.ordinal()] = 9;
        $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType[UnlockType.TEXTURE.ordinal()] = 10;
        $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType[UnlockType.RECOLOR.ordinal()] = 11;
        $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType[UnlockType.MAGIC_PHOTO.ordinal()] = 12;
    }
}
