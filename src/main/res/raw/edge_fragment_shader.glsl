#extension GL_OES_standard_derivatives : enable
precision mediump float;
uniform sampler2D inputImageTexture;
varying vec2 textureCoordinate;

const vec3 luminanceWeights = vec3(0.2125, 0.7154, 0.0721);

// the luminance gradient drawn as dark lines on white paper
void main() {
    float luminance = dot(texture2D(inputImageTexture, textureCoordinate).rgb, luminanceWeights);
    float edge = length(vec2(dFdx(luminance), dFdy(luminance)));
    gl_FragColor = vec4(vec3(1.0 - clamp(edge * 4.0, 0.0, 1.0)), 1.0);
}
