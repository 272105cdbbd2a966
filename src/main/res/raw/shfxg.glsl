// effects: texture with alpha u_Col
precision mediump float;
uniform sampler2D u_samplerTexture;
uniform float u_Col;
varying vec2 vCoord;
void main() {
    vec4 c = texture2D(u_samplerTexture, vCoord);
    gl_FragColor = vec4(c.rgb, c.a * u_Col);
}
