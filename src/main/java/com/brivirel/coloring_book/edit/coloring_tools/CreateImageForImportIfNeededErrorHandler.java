/*
 * Logs errors from the check for an existing import image as a Timber warning; the error is not
 * passed on or retried.
 */
package com.brivirel.coloring_book.edit.coloring_tools;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

final class CreateImageForImportIfNeededErrorHandler<T> implements Consumer<Throwable> {
   public static final CreateImageForImportIfNeededErrorHandler INSTANCE = new CreateImageForImportIfNeededErrorHandler();

   public final void accept(Throwable throwable) {
      Timber.w(throwable);
   }
}
