/*
 * Generates blur shaders at run time for a given radius, with one pair shared by a horizontal and
 * a vertical pass whose step sizes TexelOffsetFilter sets. The vertex shader precomputes sample
 * coordinates in pairs on both sides of the centre, up to seven pairs passed as varyings. The
 * fragment shader sums the samples with equal weights and computes coordinates itself for any
 * pairs beyond seven. A radius below one falls back to the default shader pair.
 */
package com.brivirel.coloring_book.photoimport.style.filter;

import android.annotation.SuppressLint;

import com.brivirel.coloring_book.gl.GlStateCache;
import com.brivirel.coloring_book.gl.ShaderSource;

import java.util.Locale;

public class GaussianBlurFilter extends TexelOffsetFilter {

    /**
     * Always even after the constructor: 11 becomes round(5.5) * 2 = 12, 5 becomes 6, and 4 stays
     * 4.
     */
    private int blurRadius;

    public GaussianBlurFilter(int blurRadius) {
        this.blurRadius = (int) Math.round((double) blurRadius / 2f) * 2;
    }

    @SuppressLint("DefaultLocale")
    private static ShaderSource createVertexShader(int blurRadius, float quality) {
        if (blurRadius < 1) {
            return defaultVertexShader();
        }

        // 1 for an odd radius so the pair count rounds up: 5 gives 5 / 2 + 1 = 3 pairs.
        int oddOffset = blurRadius % 2;

        // At most MAX_BLUR_RADIUS offset pairs are passed as varyings
        final int MAX_BLUR_RADIUS = 7;
        blurRadius = blurRadius / 2 + oddOffset;
        blurRadius = Math.min(blurRadius, MAX_BLUR_RADIUS);
        int division = 1;

        // With division fixed at 1 this equals the already capped pair count: radius 12 gives 6.
        int numberOfOptimizedOffsets = Math.min(blurRadius / division + (blurRadius % division), MAX_BLUR_RADIUS);

        StringBuilder vertexShaderString = new StringBuilder();
        vertexShaderString.append("attribute vec4 position;\n")
                .append("attribute vec4 inputTextureCoordinate;\n")
                .append("uniform float texelWidthOffset;\n")
                .append("uniform float texelHeightOffset;\n");

        // One centre varying plus two per pair: radius 12 declares blurCoordinates0 through
        // blurCoordinates12.
        for (int offset = 0; offset < numberOfOptimizedOffsets * 2 + 1; offset++) {
            vertexShaderString.append(String.format(Locale.US, "varying highp vec2 blurCoordinates%d;\n", offset));
        }

        vertexShaderString.append("void main () {\n")
        .append("gl_Position = position;\n")
        .append("vec2 singleStepOffset = vec2(texelWidthOffset, texelHeightOffset);\n")
        .append("blurCoordinates0 = inputTextureCoordinate.xy;\n");

        for (int offset = 0; offset < numberOfOptimizedOffsets; offset++) {

            // Pair i sits 2i + 1.5 steps out, midway between texels 2i + 1 and 2i + 2, giving 1.5,
            // 3.5, 5.5 and so on.
            float optimizedOffset = (float)(offset * 2) + 1.5f;

            int index = offset * 2;

            // Locale.US keeps a dot as the decimal separator in %f, which GLSL needs whatever the
            // device locale.
            vertexShaderString.append(String.format(Locale.US, "blurCoordinates%d = inputTextureCoordinate.xy + singleStepOffset * %f;\n", index + 1, optimizedOffset))
            .append(String.format(Locale.US, "blurCoordinates%d = inputTextureCoordinate.xy - singleStepOffset * %f;\n", index + 2, optimizedOffset));
        }

        vertexShaderString.append("}\n");
        return new ShaderSource(vertexShaderString.toString());
    }

    @Override
    public void initialize(GlStateCache glContext, int width, int height) {
        super.initialize(glContext, width, height);

        // Both branches get the same shaders; only the step uniforms set in TexelOffsetFilter
        // differ.
        final ShaderSource vs = createVertexShader(blurRadius, 0);
        final ShaderSource fs = createFragmentShader(blurRadius, 0);
        setupBranches(vs, fs, vs, fs);
    }

    @SuppressLint("DefaultLocale")
    private static ShaderSource createFragmentShader(int blurRadius, float quality) {
        if (blurRadius < 1) {
            return defaultFragmentShader();
        }
        int oddOffset = blurRadius % 2;

        // At most MAX_BLUR_RADIUS offset pairs are passed as varyings
        final int MAX_BLUR_RADIUS = 7;
        int trueNumberOfOptimizedOffsets = blurRadius / 2 + oddOffset;
        int numberOfOptimizedOffsets = Math.min(trueNumberOfOptimizedOffsets, MAX_BLUR_RADIUS);

        // Each of the blurRadius * 2 + 1 texels gets the same weight
        float sampleWeight = 1.0f / (blurRadius * 2 + 1);

        StringBuilder fragmentShaderString = new StringBuilder();
        fragmentShaderString.append("uniform sampler2D inputImageTexture;\n")
        .append("uniform highp float texelWidthOffset;\n")
        .append("uniform highp float texelHeightOffset;\n");

        for (int offset = 0; offset < numberOfOptimizedOffsets * 2 + 1; offset++) {
            fragmentShaderString.append(String.format(Locale.US, "varying highp vec2 blurCoordinates%d;\n", offset));
        }

        fragmentShaderString.append("void main() {\n")
        .append("lowp vec4 sum = vec4(0.0);\n");

        // For radius 12 the weight is 1/25 = 0.04 at the centre and 0.08 for each of the twelve
        // pair samples, summing to 0.04 + 12 * 0.08 = 1.
        fragmentShaderString.append(String.format(Locale.US, "sum += texture2D(inputImageTexture, blurCoordinates0) * %f;\n", sampleWeight));

        for (int offset = 0; offset < numberOfOptimizedOffsets; offset++) {

            int index2 = offset * 2;
            // Doubled because each fetch lies between two texels and stands for both.
            double pairWeight = sampleWeight * 2.0;
            fragmentShaderString.append(String.format(Locale.US, "sum += texture2D(inputImageTexture, blurCoordinates%d) * %f;\n", index2 + 1, pairWeight))
            .append(String.format(Locale.US, "sum += texture2D(inputImageTexture, blurCoordinates%d) * %f;\n", index2 + 2, pairWeight));
        }

        // If the number of required samples exceeds the amount we can pass in via varyings, we have to do dependent texture reads in the fragment shader
        if (trueNumberOfOptimizedOffsets > numberOfOptimizedOffsets) {

            // Radius 20 gives 10 true pairs: seven come from varyings, and pairs 7 to 9 at 15.5,
            // 17.5 and 19.5 steps are computed here from blurCoordinates0.
            fragmentShaderString.append("highp vec2 singleStepOffset = vec2(texelWidthOffset, texelHeightOffset);\n");

            for (int offset = numberOfOptimizedOffsets; offset < trueNumberOfOptimizedOffsets; offset++) {

                float optimizedOffset = ((float) (offset * 2)) + 1.5f;
                double pairWeight = sampleWeight * 2.0;

                fragmentShaderString.append(String.format(Locale.US, "sum += texture2D(inputImageTexture, blurCoordinates0 + singleStepOffset * %f) * %f;\n", optimizedOffset, pairWeight))
                .append(String.format(Locale.US, "sum += texture2D(inputImageTexture, blurCoordinates0 - singleStepOffset * %f) * %f;\n", optimizedOffset, pairWeight));
            }
        }

        fragmentShaderString.append("gl_FragColor = sum;\n")
        .append("}\n");
        return new ShaderSource(fragmentShaderString.toString());
    }
}
