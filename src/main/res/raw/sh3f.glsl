// u_Ms 0: the texture as it is; 1: its shadow; 2: u_T1 over the shadow in u_T2; 3: text in yellow
precision mediump float;
uniform sampler2D u_T1;
uniform sampler2D u_T2;
uniform float u_c3;
uniform float u_Ms;
varying vec2 vCoord;
void main() {
    vec4 c = texture2D(u_T1, vCoord);
    if (u_Ms < 0.5) {
        if (c.a < u_c3) discard;
        gl_FragColor = c;
    } else if (u_Ms < 1.5) {
        if (c.a < u_c3) discard;
        gl_FragColor = vec4(0.0, 0.0, 0.0, 0.6);
    } else if (u_Ms < 2.5) {
        vec4 s = texture2D(u_T2, vCoord + vec2(-0.02, 0.02));
        gl_FragColor = mix(vec4(0.0, 0.0, 0.0, s.a * 0.6), c, c.a);
    } else {
        gl_FragColor = vec4(1.0, 1.0, 0.6, c.a);
    }
}
