// picking: a flat square, placed like the sprites of shvxg
uniform mat4 uMVPMatrix0; // projection (and view)
uniform mat4 uMVPMatrix1; // turns the square to face the camera
uniform mat4 uMVPMatrix2; // scale in [0][0],[1][1]; place in [3]
attribute vec2 aPosition;
void main() {
    vec4 local = uMVPMatrix2 * vec4(aPosition, 0.0, 0.0);
    gl_Position = uMVPMatrix0 * (uMVPMatrix1 * local + vec4(uMVPMatrix2[3].xyz, 1.0));
}
