package app.render;

import com.badlogic.gdx.Gdx;

/**
 * Told by LayerFactory when a layer's shader fails to compile. The default writes the compiler
 * log to the application log.
 */
public class LayerListener {

    public void onCompileFailed(String name, String log) {
        Gdx.app.error("LayerFactory", "shader " + name + " did not compile: " + log);
    }
}
