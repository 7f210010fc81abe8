/*
 * Groups grayscale, a Gaussian blur of the given weight, then edge thresholding at the given
 * threshold.
 */
package com.brivirel.coloring_book.photoimport.style.filter;

class EdgeGroupFilter2 extends FilterModel {
	EdgeGroupFilter2(float threshold, int weight) {
		addFilters(new GrayscaleFilter(),
				new GaussianBlurFilter(weight), new EdgeThresholdFilter(threshold));
	}
}
