package com.brivirel.coloring_book.edit.coloring_tools;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

/**
 * Stateless error handler for openImage, shared by every call through INSTANCE.
 */
final class OpenImageErrorHandler<T> implements Consumer<Throwable> {
   public static final OpenImageErrorHandler INSTANCE = new OpenImageErrorHandler();

   public final void accept(Throwable throwable) {
      Timber.w(throwable);
   }
}
