#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float lightning;
uniform float bloomForce;
uniform float u_saturation;

void main() {
    vec4 c = texture2D(u_texture, v_texCoords);
    vec3 grey = vec3(dot(c.rgb, vec3(0.299, 0.587, 0.114)));
    gl_FragColor = v_color * vec4(mix(grey, c.rgb, u_saturation) * (1.0 + bloomForce + lightning), c.a);
}
