/*
 * A BlendFilter that draws with the overlay blend fragment shader, handing its r, g, b, a
 * constructor values to BlendFilter.
 */
package com.brivirel.coloring_book.photoimport.style.filter;

import com.brivirel.coloring_book.App;
import com.brivirel.coloring_book.gl.GlStateCache;
import com.brivirel.coloring_book.gl.ShaderSource;
import com.brivirel.mandala.coloring.book.R;

public class OverlayBlendFilter extends BlendFilter {
	public OverlayBlendFilter(float r, float g, float b, float a) {
		super(r, g, b, a);
	}

	@Override public void initialize(GlStateCache stateCache, int width, int height) {
		super.initialize(stateCache, width, height);
		// The program is built after BlendFilter's own initialization, once per initialize call.
		createProgram(BaseFilter.defaultVertexShader(), new ShaderSource(App.getAppContext(), R.raw.overlay_blend_fragment_shader));
	}
}
