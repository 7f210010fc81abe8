/*
 * The media areas: the feed, the user's artworks and recolored pictures.
 */
package com.brivirel.coloring_book.ui.media;

public enum MediaSection {
    Feed, MyArtworks, Recolored
}
