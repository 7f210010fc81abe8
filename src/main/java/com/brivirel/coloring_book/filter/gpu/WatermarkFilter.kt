/*
 * Blends a watermark bitmap, the second input texture, over the main image. The watermark is
 * sampled at (textureCoordinate2 - offset) * scale and mixed in by its own alpha times
 * watermarkAlpha. isEnabled sets watermarkAlpha to 1 or 0, so when disabled the output equals the
 * base image. Setters copy values into uniforms, and onInit resolves the locations after the
 * program exists and sends the values again.
 */
package com.brivirel.coloring_book.filter.gpu

import android.graphics.Bitmap
import android.opengl.GLES20
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter

class WatermarkFilter constructor(bitmap: Bitmap) : GPUImageTwoInputFilter(FRAGMENT_SHADER) {
    var offset: FloatArray = floatArrayOf(1f, 1f)
        set(value) {
            field = value
            setFloatVec2(offsetLocation, value)
        }

    /**
     * Defaults to false, so a newly built filter draws no watermark until this is set.
     */
    var isEnabled = false
        set(value) {
            field = value
            setFloat(watermarkAlphaLocation, if (field) 1.0f else 0f)
        }

    var scale: FloatArray = floatArrayOf(1f, 1f)
        set(value) {
            field = value
            setFloatVec2(scaleLocation, value)
        }

    /**
     * These stay 0 until onInit, so writes made before onInit are sent again there.
     */
    private var offsetLocation = 0
    private var scaleLocation = 0
    private var watermarkAlphaLocation = 0

    /**
     * This runs the overriding setBitmap below during construction.
     */
    init {
        setBitmap(bitmap)
    }

    override fun onInit() {
        super.onInit()
        offsetLocation = GLES20.glGetUniformLocation(program, "offset")
        scaleLocation = GLES20.glGetUniformLocation(program, "scale")
        watermarkAlphaLocation = GLES20.glGetUniformLocation(program, "watermarkAlpha")
        // Assigning each property to itself runs its setter again, so the value reaches the newly
        // found location.
        offset = offset
        scale = scale
        isEnabled = isEnabled
    }

    override fun setBitmap(bitmap: Bitmap?) {
        // Drop the previous second-input texture so the new bitmap gets uploaded
        onDestroy()
        super.setBitmap(bitmap)
    }

    private companion object {
        /**
         * Example with offset (0.8,0.8) and scale (5,5): second-input coordinate 0.8 maps to 0 and
         * 1.0 maps to 1, so the whole watermark fills the last fifth of each axis, and 0.9 samples
         * its center.
         */
        private const val FRAGMENT_SHADER = " uniform sampler2D inputImageTexture;\n" +
                " uniform sampler2D inputImageTexture2;\n" +
                " varying highp vec2 textureCoordinate;\n" +
                " varying highp vec2 textureCoordinate2;\n" +
                " \n" +
                " uniform highp vec2 offset;\n" +
                " uniform highp vec2 scale;\n" +
                " uniform highp float watermarkAlpha;\n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "   lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "   lowp vec2 scaledTextureCoordinate2 = (textureCoordinate2 - offset) * scale;\n" +
                "   lowp vec4 textureColor2 = texture2D(inputImageTexture2, scaledTextureCoordinate2);\n" +
                "   \n" +
                "   gl_FragColor = mix(textureColor, textureColor2, watermarkAlpha * textureColor2.a);\n" +
                " }"
    }
}
