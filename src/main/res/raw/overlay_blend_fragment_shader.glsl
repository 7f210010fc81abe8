precision mediump float;
uniform sampler2D inputImageTexture;
uniform vec4 blendColor;
varying vec2 textureCoordinate;

void main() {
    vec4 base = texture2D(inputImageTexture, textureCoordinate);
    vec3 multiply = 2.0 * base.rgb * blendColor.rgb;
    vec3 screen = 1.0 - 2.0 * (1.0 - base.rgb) * (1.0 - blendColor.rgb);
    vec3 overlay = mix(multiply, screen, step(0.5, base.rgb));
    gl_FragColor = vec4(mix(base.rgb, overlay, blendColor.a), base.a);
}
