package app.render;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * Builds the shader program a render layer draws with, from its vertex and fragment sources.
 */
public final class LayerFactory {

    private LayerFactory() {
    }

    public static ShaderProgram create(String name, String vertexSource, String fragmentSource, LayerListener listener) {
        ShaderProgram program = new ShaderProgram(vertexSource, fragmentSource);
        if (!program.isCompiled() && listener != null) {
            listener.onCompileFailed(name, program.getLog());
        }
        return program;
    }
}
