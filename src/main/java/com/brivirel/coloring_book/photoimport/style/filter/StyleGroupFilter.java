package com.brivirel.coloring_book.photoimport.style.filter;

public class StyleGroupFilter extends FilterModel {
	public StyleGroupFilter(ReadbackFilter.Listener listener, ReadbackFilter.Callback  callback, int threshold, int blur, int colors) {
		// The edge threshold is threshold/250, so 1000 gives 4.0. The blur weight is blur/2.
		addFilters(new StyleFilter(listener, 2, callback, colors, false), new EdgeGroupFilter2(threshold / 250.0f, blur / 2), new BitmapCaptureFilter(listener, callback, true));
	}
}
