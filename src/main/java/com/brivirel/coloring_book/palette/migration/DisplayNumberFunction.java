/*
 * Numbers palettes in list order, 1-based, by setting each one's display number in place and
 * returning the same list; three palettes get "1", "2", "3".
 */
package com.brivirel.coloring_book.palette.migration;

import com.brivirel.coloring_book.data.model.content.Palette;

import io.reactivex.functions.Function;

import java.util.List;

public final class DisplayNumberFunction implements Function {
    public static final DisplayNumberFunction INSTANCE = new DisplayNumberFunction();

    private DisplayNumberFunction() {
    }

    @Override
    public final Object apply(Object obj) {
        List list = (List) obj;
        int i = 0;
        while (i < list.size()) {
            Palette palette = (Palette) list.get(i);
            i++;
            palette.setDisplayNo(String.valueOf(i));
        }
        return list;
    }
}
