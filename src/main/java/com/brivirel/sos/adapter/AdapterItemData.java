/*
 * Marker type for any data object a list row can carry.
 */
package com.brivirel.sos.adapter;

public interface AdapterItemData {
}
