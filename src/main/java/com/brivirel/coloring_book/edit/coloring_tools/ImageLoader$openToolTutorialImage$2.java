package com.brivirel.coloring_book.edit.coloring_tools;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

/**
 * Stateless error handler for openToolTutorialImage, shared by every call through INSTANCE.
 */
final class ImageLoader$openToolTutorialImage$2<T> implements Consumer<Throwable> {
   public static final ImageLoader$openToolTutorialImage$2 INSTANCE = new ImageLoader$openToolTutorialImage$2();

   public final void accept(Throwable throwable) {
      Timber.w(throwable);
   }
}
