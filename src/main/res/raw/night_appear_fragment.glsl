precision mediump float;

uniform sampler2D canvasUnit;
uniform sampler2D circuitUnit;
uniform float progress;
uniform vec4 bgColor;

varying vec2 vFlippedTextureCoordinates;

void main() {
    // the page fades in from the background color
    vec4 canvas = texture2D(canvasUnit, vFlippedTextureCoordinates);
    vec4 circuit = texture2D(circuitUnit, vFlippedTextureCoordinates);
    vec4 page = vec4(mix(canvas.rgb, circuit.rgb, circuit.a), 1.0);
    gl_FragColor = mix(bgColor, page, progress);
}
