precision mediump float;
uniform sampler2D inputImageTexture;
uniform vec4 blendColor;
varying vec2 textureCoordinate;

void main() {
    vec4 base = texture2D(inputImageTexture, textureCoordinate);
    gl_FragColor = vec4(mix(base.rgb, blendColor.rgb, blendColor.a), base.a);
}
