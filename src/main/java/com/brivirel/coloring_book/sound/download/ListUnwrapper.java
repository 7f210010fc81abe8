/*
 * A singleton RxJava function that casts any emitted object to a List of Sound, which
 * SoundSyncManager uses with flatMapIterable to split a list emission into its items.
 */
package com.brivirel.coloring_book.sound.download;

import com.brivirel.coloring_book.data.model.content.Sound;

import io.reactivex.functions.Function;

import java.util.List;

public final class ListUnwrapper implements Function<Object, List<Sound>> {

    public static final ListUnwrapper INSTANCE = new ListUnwrapper();

    private ListUnwrapper() {}

    @Override
    public final List<Sound> apply(Object o) {
        // An unchecked cast, so a non-List throws ClassCastException and the element types are not
        // checked.
        return (List) o;
    }

}
