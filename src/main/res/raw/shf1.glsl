// picking: the id in red (low byte) and green (high byte)
precision mediump float;
uniform vec2 u_Col;
void main() {
    gl_FragColor = vec4(u_Col, 0.0, 1.0);
}
