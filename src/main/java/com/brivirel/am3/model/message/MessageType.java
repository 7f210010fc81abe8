/*
 * The three message kinds; each Message2 subclass returns exactly one.
 */
package com.brivirel.am3.model.message;

public enum MessageType {
    Text, Graphic, Action
}
