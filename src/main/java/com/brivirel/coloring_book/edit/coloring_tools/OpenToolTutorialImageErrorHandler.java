package com.brivirel.coloring_book.edit.coloring_tools;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

/**
 * Stateless error handler for openToolTutorialImage, shared by every call through INSTANCE.
 */
final class OpenToolTutorialImageErrorHandler<T> implements Consumer<Throwable> {
   public static final OpenToolTutorialImageErrorHandler INSTANCE = new OpenToolTutorialImageErrorHandler();

   public final void accept(Throwable throwable) {
      Timber.w(throwable);
   }
}
