attribute vec3 a_position;
attribute vec4 a_color;
uniform mat4 u_projTrans;
varying vec4 v_color;
varying float v_progress;

void main() {
	v_color = a_color;
	v_progress = a_position.z;
	gl_Position = u_projTrans * vec4(a_position.xy, 0.0, 1.0);
}
