precision mediump float;
uniform sampler2D inputImageTexture;
varying vec2 textureCoordinate;

const vec3 luminanceWeights = vec3(0.2125, 0.7154, 0.0721);

void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    gl_FragColor = vec4(vec3(dot(color.rgb, luminanceWeights)), color.a);
}
