/*
 * Holds two BaseFilter stages, created by the constructor, whose shader programs a caller builds
 * separately through setupBranches.
 */
package com.brivirel.coloring_book.photoimport.style.filter;

import com.brivirel.coloring_book.gl.ShaderSource;

class DualInputGroupFilter extends FilterModel {
	DualInputGroupFilter() {
		addFilters(new BaseFilter(), new BaseFilter()
		);
	}

	/**
	 * Pair 1 goes to filter 0 and pair 2 to filter 1.
	 */
	protected void setupBranches(ShaderSource vertexShader1, ShaderSource fragmentShader1,
															 ShaderSource vertexShader2, ShaderSource fragmentShader2) {
		getFilters().get(0).createProgram(vertexShader1, fragmentShader1);
		getFilters().get(1).createProgram(vertexShader2, fragmentShader2);
	}
}
