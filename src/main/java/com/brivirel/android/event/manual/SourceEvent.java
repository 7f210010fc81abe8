package com.brivirel.android.event.manual;

/**
 * Marker interface for add the field "Source".
 */
public interface SourceEvent {
}
