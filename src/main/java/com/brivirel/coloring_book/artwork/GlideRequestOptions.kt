/*
 * Subclasses Glide's RequestOptions and declares no members of its own.
 */
package com.brivirel.coloring_book.artwork

class GlideRequestOptions : com.bumptech.glide.request.RequestOptions()
