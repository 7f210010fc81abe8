package com.brivirel.coloring_book.magic_background.renderer

import com.brivirel.coloring_book.render2.ModeSwitchRenderer

/**
 * The magic background view names its renderer MagicRenderer: the camera and picture renderers
 * under one mode switch, which is ModeSwitchRenderer.
 */
typealias MagicRenderer = ModeSwitchRenderer
