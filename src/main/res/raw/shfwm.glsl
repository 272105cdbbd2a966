// models: texels whose alpha is below u_c3 are cut away
precision mediump float;
uniform sampler2D u_samplerTexture;
uniform float u_c3;
varying vec2 vCoord;
void main() {
    vec4 c = texture2D(u_samplerTexture, vCoord);
    if (c.a < u_c3) discard;
    gl_FragColor = c;
}
