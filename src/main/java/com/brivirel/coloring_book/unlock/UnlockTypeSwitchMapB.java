package com.brivirel.coloring_book.unlock;

// Maps unlock type ordinals to switch case numbers.
public final class UnlockTypeSwitchMapB {
    /**
     * Same slot rule as UnlockTypeSwitchMap: indexed by ordinal(), sized by values(), unlisted
     * types read 0.
     */
    public static final int[] $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType = new int[UnlockType.values().length];

    static {
        $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType[UnlockType.IMAGE.ordinal()] = 1;
        $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType[UnlockType.CREATE_PALETTE.ordinal()] = 2;
        $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType[UnlockType.WATERMARK.ordinal()] = 3;
        // From PALETTE through TEXTURE each number is one lower than in UnlockTypeSwitchMap, for
        // example PALETTE is 4 rather than 5, because CREATE_MANDALA moves to 10.
        $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType[UnlockType.PALETTE.ordinal()] = 4;
        $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType[UnlockType.RELAXING_SOUND.ordinal()] = 5;
        $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType[UnlockType.FILTER_SHARE.ordinal()] = 6;
        $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType[UnlockType.FILTER_IMPORT.ordinal()] = 7;
        $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType[UnlockType.TOOL.ordinal()] = 8;
        $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType[UnlockType.TEXTURE.ordinal()] = 9;
        $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType[UnlockType.CREATE_MANDALA.ordinal()] = 10;
        $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType[UnlockType.RECOLOR.ordinal()] = 11;
        $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType[UnlockType.MAGIC_PHOTO.ordinal()] = 12;
    }
}
