uniform mat4 matrix;
attribute vec4 position;
attribute vec2 textureCoordinates;
attribute vec2 flippedTextureCoordinates;
attribute vec2 drawingMaskCoordinates;
varying vec2 vTextureCoordinates;
varying vec2 vFlippedTextureCoordinates;
varying vec2 vDrawingMaskCoordinates;

void main() {
    vTextureCoordinates = textureCoordinates;
    vFlippedTextureCoordinates = flippedTextureCoordinates;
    vDrawingMaskCoordinates = drawingMaskCoordinates;
    gl_Position = matrix * position;
}
