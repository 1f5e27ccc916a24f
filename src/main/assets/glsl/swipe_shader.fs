#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying float v_progress;
uniform float u_alpha;
uniform float u_multiplier;

void main() {
	gl_FragColor = vec4(v_color.rgb, v_color.a * u_alpha * mix(1.0, v_progress, u_multiplier));
}
