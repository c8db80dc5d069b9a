#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform vec4 topColor;
uniform vec4 bottomColor;
uniform float h;

void main() {
    gl_FragColor = mix(bottomColor, topColor, clamp(v_texCoords.y + h, 0.0, 1.0)) * texture2D(u_texture, v_texCoords).a;
}
