/*
 * The two sources a magic background can come from: live camera or a static picture.
 */
package com.brivirel.coloring_book.magic_background.view

enum class BackgroundType {
  CAMERA, STATIC
}
