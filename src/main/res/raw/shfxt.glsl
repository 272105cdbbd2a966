// HUD: the texture tinted by u_Col (r, g, b, alpha)
precision mediump float;
uniform sampler2D u_samplerTexture;
uniform vec4 u_Col;
varying vec2 vCoord;
void main() {
    gl_FragColor = texture2D(u_samplerTexture, vCoord) * u_Col;
}
