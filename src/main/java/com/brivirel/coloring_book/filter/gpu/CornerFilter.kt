/*
 * Rounds the frame's corners on the GPU. Each pixel inside a rounded rectangle that spans the
 * whole frame keeps its texture color, and each pixel outside it takes cornerColor, with a soft
 * edge about one resolution unit wide. The Kotlin properties hold the values and copy them into
 * shader uniforms through their setters. onInit looks up the uniform locations once the program
 * exists and sends the current values again.
 */
package com.brivirel.coloring_book.filter.gpu

import android.opengl.GLES20
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

class CornerFilter : GPUImageFilter(VERTEX_SHADER, FRAGMENT_SHADER) {

    var cornerColor: FloatArray = floatArrayOf(1f, 1f, 1f)
        set(value) {
            field = value
            // RGB components in the 0..1 range, which the shader reads as a lowp vec3; the default
            // is white.
            setFloatVec3(cornerColorLocation, field)
        }
    /**
     * Measured in the same units as resolution, because the shader scales texture coordinates by
     * resolution before it measures the distance.
     */
    var cornerRadius: Float = 50f
        set(value) {
            field = value
            setFloat(cornerRadiusLocation, value)
        }
    /**
     * This should be the output's width and height so that cornerRadius counts pixels; the default
     * is 1000x1000.
     */
    var resolution: FloatArray = floatArrayOf(1000f, 1000f)
        set(value) {
            field = value
            setFloatVec2(resolutionLocation, field)
        }

    /**
     * All three locations stay 0 until onInit, so values set before it are sent again there.
     */
    private var cornerColorLocation = 0

    private var cornerRadiusLocation = 0
    private var resolutionLocation = 0

    override fun onInit() {
        // super.onInit builds the program, and the uniform lookups below need that program.
        super.onInit()

        // If the shader has no active uniform of this name, GL returns -1, and GL ignores later
        // writes to -1.
        cornerColorLocation = GLES20.glGetUniformLocation(program, "cornerColor")

        cornerRadiusLocation = GLES20.glGetUniformLocation(program, "cornerRadius")
        resolutionLocation = GLES20.glGetUniformLocation(program, "resolution")

        // Push the current values to the freshly resolved uniforms
        cornerColor = cornerColor
        cornerRadius = cornerRadius
        resolution = resolution
    }

    private companion object {

        private const val VERTEX_SHADER = "" +
                "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}"

        /**
         * Example with resolution 1000x1000 and radius 50: the corner coordinate (0,0) gives
         * p=(-500,-500), then max(|p|-500+50,0)=(50,50), length 70.7, minus 50 gives 20.7, so
         * smoothstep gives 1 and the pixel takes cornerColor. The center gives -50, so 0 and the
         * original color. Alpha is always written as 1.
         */
        private const val FRAGMENT_SHADER = "" +
                " uniform sampler2D inputImageTexture;\n" +
                " varying highp vec2 textureCoordinate;\n" +
                " \n" +
                " uniform lowp vec3 cornerColor;\n" +
                " uniform highp float cornerRadius;\n" +
                " uniform highp vec2 resolution;\n" +
                " \n" +
                " highp float roundBox(highp vec2 p, highp vec2 b, highp float r)\n" +
                " {\n" +
                "    return length(max(abs(p) - b + r, 0.0)) - r;\n" +
                " }\n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     highp vec2 halfRes = resolution * 0.5;\n" +
                "     lowp vec3 rgb = texture2D(inputImageTexture, textureCoordinate).rgb;\n" +
                "     highp float box = roundBox(textureCoordinate * resolution - halfRes, halfRes, cornerRadius);\n" +
                "     lowp float step = smoothstep(0.0, 1.0, box);\n" +
                "     gl_FragColor = vec4(mix(rgb, cornerColor, step), 1.0);\n" +
                " }"
    }
}
