package com.brivirel.sos;

/**
 * Base class for data that a screen uses to show content.
 */
public abstract class ScreenState {
}
