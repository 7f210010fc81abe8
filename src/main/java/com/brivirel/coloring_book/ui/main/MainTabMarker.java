package com.brivirel.coloring_book.ui.main;

/**
 * Marker interface for fragments used as main tabs.
 */
public interface MainTabMarker {
}
