precision mediump float;
uniform sampler2D uChannel0;
uniform sampler2D uChannel1;
uniform float uThreshold;
uniform float uSmoothing;
varying vec2 vTexCoord;
varying vec2 vBackgroundCoord;

// the artwork (channel 1) over the picture (channel 0): its white paper lets the picture through
void main() {
    vec4 art = texture2D(uChannel1, vTexCoord);
    float whiteness = min(min(art.r, art.g), art.b);
    float paper = smoothstep(1.0 - uThreshold - uSmoothing, 1.0 - uThreshold, whiteness);
    gl_FragColor = mix(art, texture2D(uChannel0, vBackgroundCoord), paper);
}
