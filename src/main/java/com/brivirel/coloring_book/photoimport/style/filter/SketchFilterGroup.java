/*
 * Groups a grayscale stage and a normal blend with colour (1, 1, 1) at alpha 0.1.
 */
package com.brivirel.coloring_book.photoimport.style.filter;

public class SketchFilterGroup extends FilterModel {
	public SketchFilterGroup() {
		addFilters(new GrayscaleFilter(), new NormalBlendFilter(1.0f, 1.0f, 1.0f, 0.1f));
	}
}
