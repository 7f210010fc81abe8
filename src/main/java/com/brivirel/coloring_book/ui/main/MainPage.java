/*
 * Numbers the main screen's two pages with stable int codes and maps a code back to its page.
 */
package com.brivirel.coloring_book.ui.main;

import androidx.annotation.IntRange;

/**
 * Pages enum
 */
enum MainPage
{
    GALLERY(0),
    MY_ARTWORK(1);

    private final int code;

    MainPage(int code)
    {
        this.code = code;
    }

    public static MainPage fromCode(int code)
    {
        // Returns null for any code other than 0 or 1, so callers must handle null.
        for (MainPage mainPage : MainPage.values())
        {
            if (mainPage.code == code) return mainPage;
        }

        return null;
    }

    @IntRange(from = 0, to = 1)
    public int getCode()
    {
        return code;
    }
}
