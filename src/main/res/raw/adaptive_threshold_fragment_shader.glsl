precision mediump float;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;

// the blurred grayscale (input 1) is the local mean: darker than it, less a margin, is ink
void main() {
    float localMean = texture2D(inputImageTexture, textureCoordinate).r;
    float luminance = texture2D(inputImageTexture2, textureCoordinate2).r;
    gl_FragColor = vec4(vec3(step(localMean - 0.05, luminance)), 1.0);
}
