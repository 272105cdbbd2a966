// HUD: flat quads of x, y, u, v under the ortho matrix; u_Fz 1 turns an image file upright
uniform mat4 uMVPMatrix0;
uniform float u_Fz;
attribute vec4 aPosition;
varying vec2 vCoord;
void main() {
    gl_Position = uMVPMatrix0 * vec4(aPosition.xy, 0.0, 1.0);
    vCoord = vec2(aPosition.z, u_Fz > 0.5 ? 1.0 - aPosition.w : aPosition.w);
}
