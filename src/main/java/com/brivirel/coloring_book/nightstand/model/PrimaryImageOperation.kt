/*
 * An ImageOperation with the fixed command id 4005 that keeps its image and initial color regions.
 */
package com.brivirel.coloring_book.nightstand.model

import com.brivirel.coloring_book.data.model.content.Image
import com.brivirel.coloring_book.nightstand.color.ColorRegion

class PrimaryImageOperation(val image: Image, val initialOperations: List<ColorRegion>) :
    ImageOperation(4005, image, initialOperations)
