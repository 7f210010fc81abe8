#extension GL_OES_standard_derivatives : enable
precision mediump float;
uniform sampler2D inputImageTexture;
uniform float threshold;
varying vec2 textureCoordinate;

// black where the gradient of the (blurred) luminance, scaled by threshold, is strong; white elsewhere
void main() {
    float luminance = texture2D(inputImageTexture, textureCoordinate).r;
    float edge = length(vec2(dFdx(luminance), dFdy(luminance))) * threshold * 32.0;
    gl_FragColor = vec4(vec3(step(edge, 0.5)), 1.0);
}
