uniform mat4 uMvpMatrix;
uniform mat4 uBackgroundMatrix;
attribute vec4 aPosition;
attribute vec4 aTexCoord;
varying vec2 vTexCoord;
varying vec2 vBackgroundCoord;

void main() {
    vTexCoord = aTexCoord.xy;
    vBackgroundCoord = (uBackgroundMatrix * aTexCoord).xy;
    gl_Position = uMvpMatrix * aPosition;
}
