package com.brivirel.coloring_book.photoimport.style.filter;

public class StyleGroupFilter extends FilterModel {
	public StyleGroupFilter(ReadbackFilter.Listener listener, ReadbackFilter.Callback  listener2, int width, int height, int colors) {
		// The threshold is width/250, so 1000 px gives 4.0. The blur weight is height/2.
		addFilters(new StyleFilter(listener, 2, listener2, colors, false), new EdgeGroupFilter2(width / 250.0f, height / 2), new BitmapCaptureFilter(listener, listener2, true));
	}
}
