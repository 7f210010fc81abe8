/*
 * Constants aliasing raw resource ids of shader sources, so render code reaches the vertex and
 * fragment shaders for the shared rectangle, painting backgrounds and chroma keying through one
 * class.
 */
package com.brivirel.coloring_book.render;

import com.brivirel.mandala.coloring.book.R;

public final class ShaderResourceIds {
	//Common
	public final static int rect_vertex = R.raw.rect_vertex;
	public final static int rect_fragment = R.raw.rect_fragment;

	//Painting
	public final static int backgraund_picture_frag = R.raw.backgraund_picture_frag;
	public final static int background_picture_vert = R.raw.background_picture_vert;
	public final static int chroma_key_camera_frag = R.raw.chroma_key_camera_frag;
	public final static int chroma_key_static_frag = R.raw.chroma_key_static_frag;
	public final static int chroma_key_vert = R.raw.chroma_key_vert;
}
