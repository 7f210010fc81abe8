/*
 * Declares a public class in this package that has no members.
 */
package com.brivirel.coloring_book.edit.drawing.view;

public class VelocityHelper {

}
