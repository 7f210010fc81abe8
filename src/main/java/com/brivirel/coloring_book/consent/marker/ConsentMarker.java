package com.brivirel.coloring_book.consent.marker;

public interface ConsentMarker {
}
