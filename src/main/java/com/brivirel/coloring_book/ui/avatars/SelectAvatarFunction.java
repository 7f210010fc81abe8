package com.brivirel.coloring_book.ui.avatars;

import androidx.annotation.NonNull;

import g.a.g0.k_2;

/**
 * Ignores its input and always returns the avatar path given at construction.
 */
public final class SelectAvatarFunction implements k_2 {
    @NonNull private final String avatarPath;

    public SelectAvatarFunction(@NonNull String avatarPath) {
        this.avatarPath = avatarPath;
    }

    @Override
    public Object apply(Object any) {
        return avatarPath;
    }
}
