package com.brivirel.coloring_book.unlock;

// Maps unlock type ordinals to switch case numbers.
public final class UnlockTypeSwitchMapC {
    /**
     * Same slot rule as the other unlock maps: indexed by ordinal(), sized by values(), unlisted
     * types read 0.
     */
    public static final int[] $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType = new int[UnlockType.values().length];

    static {
        // This numbering matches UnlockTypeSwitchMapB entry for entry. A change to one does not
        // carry over to the other.
        $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType[UnlockType.IMAGE.ordinal()] = 1;
        $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType[UnlockType.CREATE_PALETTE.ordinal()] = 2;
        $SwitchMap$com$brivirel$coloring_book$unlock$UnlockType[UnlockType.WATERMARK.ordinal()] = 3;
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
