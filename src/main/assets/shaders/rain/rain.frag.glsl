#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform sampler2D u_framebuffer;
uniform vec4 u_uv;
uniform vec2 u_resolution;

void main() {
    vec2 uv = mix(u_uv.xy, u_uv.zw, gl_FragCoord.xy / u_resolution);
    vec4 drop = texture2D(u_texture, v_texCoords);
    gl_FragColor = mix(texture2D(u_framebuffer, uv), drop, drop.a * v_color.a);
}
