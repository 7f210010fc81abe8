/*
 * Reads scale, rotation and translation from the nine values of an android.graphics.Matrix, taking
 * the scale as uniform.
 */
package com.brivirel.coloring_book.drawing

object MatrixExtractor {

    fun getScale(matrixValues: FloatArray): Float {
        val scaleX = matrixValues[0]
        val skewY = matrixValues[3]
        // Length of the first column. For example, values 0 and 2 at indexes 0 and 3 still give a
        // scale of 2.
        return Math.sqrt((scaleX * scaleX + skewY * skewY).toDouble()).toFloat()
    }

    fun getRotation(matrixValues: FloatArray): Float {
        val scaleX = matrixValues[0]
        val skewY = matrixValues[3]
        // Rounded to whole degrees. For example, values 0 and 1 at indexes 0 and 3 give atan2(1,
        // 0) = 90.
        return (Math.round(Math.atan2(skewY.toDouble(), scaleX.toDouble()) * (180 / Math.PI))).toFloat()
    }

    fun getTranslateX(matrixValues: FloatArray): Float {
        return matrixValues[2]
    }

    fun getTranslateY(matrixValues: FloatArray): Float {
        return matrixValues[5]
    }


}
