/*
 * Row data with no fields; the activity uses it for the info row.
 */
package com.brivirel.sos.variant.scroll.model;

import com.brivirel.sos.adapter.AdapterItemData;

public class DividerItem implements AdapterItemData {
}
