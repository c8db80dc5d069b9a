#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform vec2 res;
uniform float lightning;
uniform float u_contrast;
uniform float u_saturation;
uniform vec3 gravity_points[10];

void main() {
    vec4 c = v_color * texture2D(u_texture, v_texCoords);
    vec3 grey = vec3(dot(c.rgb, vec3(0.299, 0.587, 0.114)));
    vec3 rgb = mix(grey, c.rgb, u_saturation);
    rgb = (rgb - 0.5) * u_contrast + 0.5 + lightning;
    gl_FragColor = vec4(rgb, c.a);
}
