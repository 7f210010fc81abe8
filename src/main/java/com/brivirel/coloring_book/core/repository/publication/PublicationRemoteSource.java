package com.brivirel.coloring_book.core.repository.publication;

/**
 * The social server's side of the publications, as ColoringBookComponent creates it.
 */
public interface PublicationRemoteSource {
}
