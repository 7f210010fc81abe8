package com.brivirel.coloring_book.edit.coloring_tools;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

/**
 * Stateless error handler for createImageForImport, shared by every subscription through INSTANCE.
 */
final class ImageLoader$createImageForImport$4<T> implements Consumer<Throwable> {
   public static final ImageLoader$createImageForImport$4 INSTANCE = new ImageLoader$createImageForImport$4();

   public final void accept(Throwable throwable) {
      Timber.w(throwable);
   }
}
