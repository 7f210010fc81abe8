/*
 * Logs errors from the toy-list subscription in ChristmasTreeViewModel.start() through Timber; its
 * single shared instance holds no state.
 */
package com.brivirel.coloring_book.christmas.tree;

import timber.log.Timber;

import io.reactivex.functions.Consumer;

final class ToysErrorHandler<T>
  implements Consumer<Throwable>
{
  public static final ToysErrorHandler instance = new ToysErrorHandler();
  
  @Override
  public final void accept(Throwable paramThrowable)
  {
    Timber.e(paramThrowable);
  }
}
