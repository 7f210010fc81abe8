/*
 * Empty implementation of Marker; it adds no members of its own.
 */
package com.brivirel.coloring_book.ui.common;

public class DefaultMarker implements Marker {
}
