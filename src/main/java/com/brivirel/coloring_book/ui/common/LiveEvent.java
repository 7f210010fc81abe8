package com.brivirel.coloring_book.ui.common;

/**
 * The older view models' name for {@link SingleLiveEvent}: a value delivered once to the observer.
 */
public class LiveEvent<T> extends SingleLiveEvent<T> {
}
