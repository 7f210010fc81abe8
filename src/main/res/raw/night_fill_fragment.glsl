precision mediump float;

uniform sampler2D canvasUnit;
uniform sampler2D circuitUnit;
uniform sampler2D newCanvasUnit;
uniform sampler2D maskUnit;
uniform float maskScale;
uniform vec2 maskTranslation;

varying vec2 vFlippedTextureCoordinates;

void main() {
    // the new colors grow from the filled point through the round fill mask
    vec2 maskPoint = (vFlippedTextureCoordinates - maskTranslation) * maskScale + 0.5;
    float inside = step(0.0, maskPoint.x) * step(maskPoint.x, 1.0) * step(0.0, maskPoint.y) * step(maskPoint.y, 1.0);
    vec4 canvas = mix(texture2D(canvasUnit, vFlippedTextureCoordinates),
            texture2D(newCanvasUnit, vFlippedTextureCoordinates), texture2D(maskUnit, maskPoint).a * inside);
    vec4 circuit = texture2D(circuitUnit, vFlippedTextureCoordinates);
    gl_FragColor = vec4(mix(canvas.rgb, circuit.rgb, circuit.a), 1.0);
}
