/*
 * Shared keys and values for the coloring screen: intent extra names, dialog fragment tags, mode
 * flags and numeric defaults.
 */
package com.brivirel.coloring_book.edit

//region Intent extras
const val EXTRA_IMAGE_ID = "imageId"
/**
 * Some keys match their constant names while others are short literals such as "imageId"; the
 * literal string is what the sending and reading sides must share.
 */
const val EXTRA_EXAMPLE_TOOL_ID = "EXTRA_EXAMPLE_TOOL_ID"
const val EXTRA_TOOL = "coloringToolId"
const val EXTRA_SELECTED_COLOR_INDEX = "color_index"
const val EXTRA_QUICK_FILLING_MODE = "EXTRA_QUICK_FILLING_MODE"
const val EXTRA_RECOLOR_MODEL = "EXTRA_RECOLOR_MODEL"
const val EXTRA_SEGMENT_DRAWING_MODE = "EXTRA_SEGMENT_DRAWING_MODE"
const val EXTRA_MAGIC_BACKGROUND_SHOWN = "EXTRA_MAGIC_BACKGROUND_SHOWN"
const val EXTRA_MAGIC_BACKGROUND = "EXTRA_MAGIC_BACKGROUND"
const val EXTRA_CATEGORY = "EXTRA_CATEGORY"
const val EXTRA_TOOL_FILL = "EXTRA_TOOL_FILL"

const val EXTRA_ALPHA_PROGRESS = "EXTRA_ALPHA_PROGRESS"

const val EXTRA_INTERS_DISABLED = "EXTRA_INTERS_DISABLED"
const val EXTRA_TOOL_DRAW = "EXTRA_TOOL_DRAW"

const val EXTRA_PALETTE_COLOR = "palette_color"
const val EXTRA_FROM_ONBOARDING = "EXTRA_FROM_ONBOARDING"
//endregion

//region Tags
const val TAG_DIALOG_RESET = "confirm_reset"
const val TAG_DIALOG_ADD_PHOTO = "add_photo_dialog_fragment"
const val TAG_DIALOG_TUTORIAL_2 = "gr_tutorial2"
const val TAG_DIALOG_CREATE_PALETTE = "create_palette"
const val TAG_DIALOG_TUTORIAL_SOUNDS = "tutorialSounds"
//endregion

//region Flags for modes
const val EXTRA_IS_ERASER = "EXTRA_IS_ERASER"

const val EXTRA_TOOL_WIDTH = "tool_width"

const val EXTRA_IS_DRAWING = "EXTRA_IS_DRAWING"
//endregion

//region Constants
const val EXTRA_MODE = "EXTRA_MODE"
const val EXTRA_TOOL_ID = "EXTRA_TOOL_ID"
const val MODE_STANDARD = 0
const val MODE_AVATAR = 1

const val TEXTURE_ENCHANTMENT_ID = 4
const val BACKGROUND_ENCHANTMENT_ID = 5
/**
 * An index into a set of widths, not a width itself.
 */
const val DEFAULT_LINE_WIDTH_INDEX = 3
/**
 * ALPHA_PROGRESS_ALL and ALPHA_PROGRESS_MIN are Float while ALPHA_PROGRESS_MAX is Int, so ==
 * between them does not compile, while < and arithmetic do.
 */
const val ALPHA_PROGRESS_ALL = 100f
const val ALPHA_PROGRESS_MAX = 90
const val ALPHA_PROGRESS_MIN = 10f
//endregion

const val ANIMATION_DURATION = 500L
const val ARG_TYPE = "ARG_TYPE"
