package com.brivirel.coloring_book.utils;

/**
 * A screen that follows its list adapter's contents (see WeakDataObserver).
 */
public interface DataChangeCallback {

    void onDataChanged();
}
