uniform mat4 matrix;
attribute vec4 position;
attribute vec2 flippedTextureCoordinates;
varying vec2 vFlippedTextureCoordinates;

void main() {
    vFlippedTextureCoordinates = flippedTextureCoordinates;
    gl_Position = matrix * position;
}
