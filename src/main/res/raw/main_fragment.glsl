precision mediump float;

uniform sampler2D canvasUnit;
uniform sampler2D circuitUnit;
uniform sampler2D drawingLayerUnit;
uniform sampler2D newCanvasUnit;
uniform sampler2D maskUnit;
uniform sampler2D transparentLayerUnit;
uniform sampler2D textureLayerUnit;
uniform sampler2D photoUnderlayUnit;
uniform sampler2D drawingMaskUnit;
#ifdef ENOUGH_TEXTURE_UNITS
uniform sampler2D bottomTextureUnit;
uniform float isBottomTextureActive;
#endif
uniform float isCircuitExist;
uniform float isTextureExist;
uniform float isUnderlayExist;
uniform float isAnimationActive;
uniform float transparentLayerAlpha;
uniform float uThreshold;
uniform float uSmoothing;
uniform float maskScale;
uniform vec2 maskTranslation;

varying vec2 vTextureCoordinates;
varying vec2 vFlippedTextureCoordinates;
varying vec2 vDrawingMaskCoordinates;

vec4 over(vec4 top, vec4 bottom) {
    return top + bottom * (1.0 - top.a);
}

void main() {
    vec4 canvas = texture2D(canvasUnit, vTextureCoordinates);
    if (isAnimationActive > 0.5) {
        // the new canvas grows from the touch point through the round fill mask
        vec2 maskPoint = (vFlippedTextureCoordinates - maskTranslation) * maskScale + 0.5;
        float inside = step(0.0, maskPoint.x) * step(maskPoint.x, 1.0) * step(0.0, maskPoint.y) * step(maskPoint.y, 1.0);
        canvas = mix(canvas, texture2D(newCanvasUnit, vTextureCoordinates), texture2D(maskUnit, maskPoint).a * inside);
    }
    if (isTextureExist > 0.5) {
        canvas.rgb *= texture2D(textureLayerUnit, vTextureCoordinates).rgb;
    }
    if (isUnderlayExist > 0.5) {
        // white, unfilled areas show the photo underneath
        float whiteness = min(min(canvas.r, canvas.g), canvas.b);
        float paper = smoothstep(1.0 - uThreshold - uSmoothing, 1.0 - uThreshold, whiteness);
        canvas = mix(canvas, texture2D(photoUnderlayUnit, vTextureCoordinates), paper);
    }
    vec4 color = over(texture2D(drawingLayerUnit, vTextureCoordinates), canvas);
    if (transparentLayerAlpha > 0.0) {
        vec4 stroke = texture2D(transparentLayerUnit, vTextureCoordinates) * transparentLayerAlpha
                * texture2D(drawingMaskUnit, vDrawingMaskCoordinates).a;
        color = over(stroke, color);
    }
    if (isCircuitExist > 0.5) {
        color = over(texture2D(circuitUnit, vTextureCoordinates), color);
    }
    gl_FragColor = color;
}
