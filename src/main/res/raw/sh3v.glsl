// icon passes of CMultiPassRenderer
uniform mat4 uMVPMatrix0;
uniform mat4 uMVPMatrix1;
attribute vec3 aPosition;
attribute vec2 aCoord;
varying vec2 vCoord;
void main() {
    gl_Position = uMVPMatrix0 * uMVPMatrix1 * vec4(aPosition, 1.0);
    vCoord = aCoord;
}
