/*
 * Base for image commands: only the id reaches NightCommand, and image and initialOperations are
 * not kept here.
 */
package com.brivirel.coloring_book.nightstand.model

import com.brivirel.coloring_book.data.model.content.Image
import com.brivirel.coloring_book.gl.NightCommand
import com.brivirel.coloring_book.nightstand.color.ColorRegion

open class ImageOperation(id: Int, image: Image, initialOperations: List<ColorRegion>) : NightCommand(id)
