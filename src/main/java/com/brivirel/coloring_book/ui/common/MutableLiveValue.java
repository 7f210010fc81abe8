package com.brivirel.coloring_book.ui.common;

import androidx.lifecycle.MutableLiveData;

/**
 * A value that a view model sets or posts and its screen observes.
 */
public class MutableLiveValue<T> extends MutableLiveData<T> {
}
