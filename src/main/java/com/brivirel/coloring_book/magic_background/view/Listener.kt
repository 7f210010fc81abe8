/*
 * Receives notice when a gesture changes the transform and when a picture is requested.
 */
package com.brivirel.coloring_book.magic_background.view

import android.annotation.TargetApi

@TargetApi(21)
interface Listener {
  fun onTransformChanged()
  fun onPictureRequested()
}
