package app.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

/**
 * Finds shader sources by name under shaders/, the way the renderers name them:
 * "core/ui" gives shaders/core/ui.vert.glsl and shaders/core/ui.frag.glsl.
 */
public final class SpriteLoader {

    private static final String SHADERS_DIR = "shaders/";

    private SpriteLoader() {
    }

    public static FileHandle loadVertex(String name) {
        return Gdx.files.internal(SHADERS_DIR + name + ".vert.glsl");
    }

    public static FileHandle loadFragment(String name) {
        return Gdx.files.internal(SHADERS_DIR + name + ".frag.glsl");
    }
}
