precision mediump float;

uniform sampler2D canvasUnit;
uniform sampler2D circuitUnit;
uniform sampler2D newCanvasUnit;
uniform sampler2D newCircuitUnit;
uniform float progress;

varying vec2 vFlippedTextureCoordinates;

void main() {
    // the old page cross-fades into the new one
    vec4 canvas = texture2D(canvasUnit, vFlippedTextureCoordinates);
    vec4 circuit = texture2D(circuitUnit, vFlippedTextureCoordinates);
    vec4 newCanvas = texture2D(newCanvasUnit, vFlippedTextureCoordinates);
    vec4 newCircuit = texture2D(newCircuitUnit, vFlippedTextureCoordinates);
    vec3 page = mix(canvas.rgb, circuit.rgb, circuit.a);
    vec3 newPage = mix(newCanvas.rgb, newCircuit.rgb, newCircuit.a);
    gl_FragColor = vec4(mix(page, newPage, progress), 1.0);
}
