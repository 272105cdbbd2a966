// effects: camera-facing sprites turned by u_aZ
uniform mat4 uMVPMatrix0;
uniform mat4 uMVPMatrix1;
uniform mat4 uMVPMatrix2;
uniform float u_aZ;
attribute vec4 aPosition; // x, y, u, v
varying vec2 vCoord;
void main() {
    float c = cos(u_aZ), s = sin(u_aZ);
    vec2 p = vec2(c * aPosition.x - s * aPosition.y, s * aPosition.x + c * aPosition.y);
    vec4 local = uMVPMatrix2 * vec4(p, 0.0, 0.0);
    gl_Position = uMVPMatrix0 * (uMVPMatrix1 * local + vec4(uMVPMatrix2[3].xyz, 1.0));
    vCoord = vec2(aPosition.z, 1.0 - aPosition.w);
}
