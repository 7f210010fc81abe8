package com.brivirel.coloring_book.photoimport.style.filter;

public class EdgeSketchGroupFilter extends FilterModel {
	public EdgeSketchGroupFilter(int threshold, int blur) {
		// A threshold of 1200 gives an edge threshold of 3.0, and a blur of 900 gives a blur weight
		// of 300.
		addFilters(new EdgeGroupFilter2(threshold/400.0f, (int)(blur/3.0f)), new AdaptiveThresholdFilter());
	}
}
