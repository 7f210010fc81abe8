/*
 * Empty marker interface with no members; ViewTypeFactory extends it.
 */
package com.brivirel.sos.adapter;

public interface ItemMarker { }
