/*
 * An RxJava Function that ignores its input and returns the string it was built with; uploadAvatar
 * uses it to turn the updated user back into the avatar id.
 */
package com.brivirel.coloring_book.ui.avatars;

import androidx.annotation.NonNull;

import io.reactivex.functions.Function;

public final class SelectAvatarFunction implements Function<Object, String> {
    @NonNull private final String avatarPath;

    public SelectAvatarFunction(@NonNull String avatarPath) {
        this.avatarPath = avatarPath;
    }

    @Override
    public String apply(Object any) {
        return avatarPath;
    }
}
