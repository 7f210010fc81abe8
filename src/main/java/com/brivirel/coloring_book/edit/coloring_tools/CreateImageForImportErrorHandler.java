/*
 * Logs any error from creating the import placeholder image as a Timber warning, and does nothing
 * else with it.
 */
package com.brivirel.coloring_book.edit.coloring_tools;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

final class CreateImageForImportErrorHandler<T> implements Consumer<Throwable> {
   public static final CreateImageForImportErrorHandler INSTANCE = new CreateImageForImportErrorHandler();

   public final void accept(Throwable throwable) {
      Timber.w(throwable);
   }
}
