package com.brivirel.coloring_book.photoimport.style.filter;

public class EdgeSketchGroupFilter extends FilterModel {
	public EdgeSketchGroupFilter(int width, int height) {
		// A width of 1200 gives a threshold of 3.0, and a height of 900 gives a blur weight of
		// 300.
		addFilters(new EdgeGroupFilter2(width/400.0f, (int)(height/3.0f)), new AdaptiveThresholdFilter());
	}
}
