/*
 * Holds a static int table indexed by RankingType ordinal, filled once when the class is
 * initialised.
 */
package com.brivirel.coloring_book.ui.users;

import com.brivirel.coloring_book.model.users.RankingType;

// Maps ranking type ordinals to switch case numbers.
public final class UserListTypeSwitchMap {
    /**
     * Sized to the number of RankingType constants; entries not set below keep Java's default 0,
     * so only FOLLOWERS and FOLLOWING get non-zero numbers.
     */
    public static final int[] $SwitchMap$com$brivirel$coloring_book$social$paging$feed$users$RankingType = new int[RankingType.values().length];

    static {
        $SwitchMap$com$brivirel$coloring_book$social$paging$feed$users$RankingType[RankingType.FOLLOWERS.ordinal()] = 1;
        $SwitchMap$com$brivirel$coloring_book$social$paging$feed$users$RankingType[RankingType.FOLLOWING.ordinal()] = 2;
    }
}
