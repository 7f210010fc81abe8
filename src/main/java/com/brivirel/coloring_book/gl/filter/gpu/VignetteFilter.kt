package com.brivirel.coloring_book.gl.filter.gpu

import android.opengl.GLES20
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

/**
 * Darkens the picture towards its corners. d is a pixel's distance from the centre (0 there, 1 in a
 * corner); the pixel mixes towards cornerColor by allStrength * smoothstep(1 - radius, 1, d), so
 * radius 0 leaves the picture as it is and radius 1 starts the fade at the centre. topLeftOffset
 * moves the centre towards the top-left corner.
 */
class VignetteFilter : GPUImageFilter(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER) {

    var radius: Float = 0f
        set(value) {
            field = value
            setFloat(radiusLocation, value)
        }
    var allStrength: Float = 1f
        set(value) {
            field = value
            setFloat(allStrengthLocation, value)
        }
    var cornerColor: FloatArray = floatArrayOf(0f, 0f, 0f)
        set(value) {
            field = value
            setFloatVec3(cornerColorLocation, value)
        }
    var topLeftOffset: Float = 0f
        set(value) {
            field = value
            setFloat(topLeftOffsetLocation, value)
        }

    private var radiusLocation = 0
    private var allStrengthLocation = 0
    private var cornerColorLocation = 0
    private var topLeftOffsetLocation = 0

    override fun onInit() {
        super.onInit()
        radiusLocation = GLES20.glGetUniformLocation(program, "radius")
        allStrengthLocation = GLES20.glGetUniformLocation(program, "allStrength")
        cornerColorLocation = GLES20.glGetUniformLocation(program, "cornerColor")
        topLeftOffsetLocation = GLES20.glGetUniformLocation(program, "topLeftOffset")
        radius = radius
        allStrength = allStrength
        cornerColor = cornerColor
        topLeftOffset = topLeftOffset
    }

    private companion object {
        private const val FRAGMENT_SHADER = "" +
                " uniform sampler2D inputImageTexture;\n" +
                " varying highp vec2 textureCoordinate;\n" +
                " uniform highp float radius;\n" +
                " uniform highp float allStrength;\n" +
                " uniform lowp vec3 cornerColor;\n" +
                " uniform highp float topLeftOffset;\n" +
                " void main()\n" +
                " {\n" +
                "     lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
                "     highp float d = distance(textureCoordinate, vec2(0.5 - topLeftOffset)) / 0.7071;\n" +
                "     highp float amount = allStrength * smoothstep(1.0 - radius, 1.0, d);\n" +
                "     gl_FragColor = vec4(mix(color.rgb, cornerColor, clamp(amount, 0.0, 1.0)), color.a);\n" +
                " }"
    }
}
