// Stand-in for the Talos VFX runtime (talos-libgdx is not served): a plain sprite shader pair, the
// fragment one for premultiplied ("blend add") drawing.
package com.talosvfx.talos.runtime.utils;

public final class DefaultShaders {

    public static final String DEFAULT_VERTEX_SHADER = ""
            + "attribute vec4 a_position;\n"
            + "attribute vec4 a_color;\n"
            + "attribute vec2 a_texCoord0;\n"
            + "uniform mat4 u_projTrans;\n"
            + "varying vec4 v_color;\n"
            + "varying vec2 v_texCoords;\n"
            + "void main() {\n"
            + "    v_color = a_color;\n"
            + "    v_color.a = v_color.a * (255.0 / 254.0);\n"
            + "    v_texCoords = a_texCoord0;\n"
            + "    gl_Position = u_projTrans * a_position;\n"
            + "}\n";

    public static final String BLEND_ADD_FRAGMENT_SHADER = ""
            + "#ifdef GL_ES\n"
            + "precision mediump float;\n"
            + "#endif\n"
            + "varying vec4 v_color;\n"
            + "varying vec2 v_texCoords;\n"
            + "uniform sampler2D u_texture;\n"
            + "void main() {\n"
            + "    vec4 texel = texture2D(u_texture, v_texCoords);\n"
            + "    gl_FragColor = vec4(texel.rgb * v_color.rgb * v_color.a, texel.a * v_color.a);\n"
            + "}\n";

    private DefaultShaders() {
    }
}
