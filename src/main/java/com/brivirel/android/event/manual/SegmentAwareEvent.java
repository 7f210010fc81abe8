package com.brivirel.android.event.manual;

/**
 * Marks an event that AnalyticsDispatcher gives the segment (LD track) id.
 */
public interface SegmentAwareEvent {
}
