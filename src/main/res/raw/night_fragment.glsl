precision mediump float;

uniform sampler2D canvasUnit;
uniform sampler2D circuitUnit;

varying vec2 vFlippedTextureCoordinates;

void main() {
    // the page's lines over its colors
    vec4 canvas = texture2D(canvasUnit, vFlippedTextureCoordinates);
    vec4 circuit = texture2D(circuitUnit, vFlippedTextureCoordinates);
    gl_FragColor = vec4(mix(canvas.rgb, circuit.rgb, circuit.a), 1.0);
}
