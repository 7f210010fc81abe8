package com.brivirel.coloring_book.edit.coloring_tools;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

/**
 * Stateless error handler for openImage, shared by every call through INSTANCE.
 */
final class ImageLoader$openImage$2<T> implements Consumer<Throwable> {
   public static final ImageLoader$openImage$2 INSTANCE = new ImageLoader$openImage$2();

   public final void accept(Throwable throwable) {
      Timber.w(throwable);
   }
}
