precision mediump float;
uniform sampler2D uChannel0;
varying vec2 vTexCoord;

void main() {
    gl_FragColor = texture2D(uChannel0, vTexCoord);
}
