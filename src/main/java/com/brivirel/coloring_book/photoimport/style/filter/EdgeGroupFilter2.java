package com.brivirel.coloring_book.photoimport.style.filter;

/**
 * Grayscale, then a Gaussian blur of the given weight, then the edge threshold.
 */
class EdgeGroupFilter2 extends FilterModel {
	EdgeGroupFilter2(float newThreedhold, int newWeight) {
		addFilters(new GrayscaleFilter(),
				new GaussianBlurFilter(newWeight), new EdgeThresholdFilter(newThreedhold));
	}
}
