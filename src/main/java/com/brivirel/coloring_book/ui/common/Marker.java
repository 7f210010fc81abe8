/*
 * Empty interface: implementing it adds no methods or behavior.
 */
package com.brivirel.coloring_book.ui.common;

public interface Marker {
}
