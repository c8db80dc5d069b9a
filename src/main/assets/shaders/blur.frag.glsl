#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform vec2 res;
uniform vec2 mul;

void main() {
    vec2 step = mul / res;
    vec4 sum = texture2D(u_texture, v_texCoords - step) * 0.25 + texture2D(u_texture, v_texCoords) * 0.5 + texture2D(u_texture, v_texCoords + step) * 0.25;
    gl_FragColor = v_color * sum;
}
