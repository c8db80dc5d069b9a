/*
 * Stacks six background layers and renders them in insertion order, placing each horizontally from
 * the camera position and that layer's parallax divisor. The order is a gradient at alpha 0.7,
 * stars, clouds, buildings, creatures, then a gradient at alpha 0.3 drawn over all the others. The
 * creatures layer is also kept in a field so callers can reach it and map tunnel positions through
 * its parallax.
 */
package com.dralevia.digdeep.renderers.background;

import app.game.GameScreen;
import app.mine.Renderable;

import e2.b_2;

public class BackgroundLayers implements Renderable {

    protected com.badlogic.gdx.utils.b_2<BackgroundLayer> layers = new com.badlogic.gdx.utils.b_2<>();

    private final b3.d_2 screenInfo = GameScreen.getContext().getRenderer().getViewport();
    private final BackgroundCreatures creatures;
    private final float tileSize = screenInfo.j();

    public BackgroundLayers(float yPositionPixelSpace) {
        // Layers span from yPositionPixelSpace up to half of screenInfo.i(), e.g. 1000 / 2 - 200 =
        // 300.
        float height = screenInfo.i() / 2 - yPositionPixelSpace;

        BackgroundGradient backgroundGradient = new BackgroundGradient(-1 * tileSize / 2, yPositionPixelSpace, tileSize, height, 1f, 0.7f);
        layers.a(backgroundGradient);


        // Width grows with parallax as tileSize / 2 + parallax * tileSize; the stars fill only the
        // upper half of the span.
        BackgroundStars backgroundStars = new BackgroundStars(-1 * tileSize / 2, yPositionPixelSpace + height / 2.0f, tileSize / 2 + 1.05f * tileSize, height / 2.0f, 1.05f);
        layers.a(backgroundStars);

        BackgroundClouds backgroundClouds = new BackgroundClouds(-1 * tileSize / 2,
                yPositionPixelSpace + height - 100, tileSize / 2 + 1.3f * tileSize, 100, 1.3f);
        layers.a(backgroundClouds);

        BackgroundBuildings backgroundBuildings = new BackgroundBuildings(-1 * tileSize / 2, yPositionPixelSpace,
                tileSize / 2 + 1.5f * tileSize, height, 1.5f);
        layers.a(backgroundBuildings);

        creatures = new BackgroundCreatures(-1 * tileSize / 2, yPositionPixelSpace,
                tileSize / 2 + 2.4f * tileSize, height, 2.4f);
        layers.a(creatures);

        BackgroundGradient backgroundGradient2 = new BackgroundGradient(-1 * tileSize / 2, yPositionPixelSpace, tileSize, height, 1f, 0.3f);
        layers.a(backgroundGradient2);
    }


    @Override
    public void render(b_2 batch) {
        float cameraPositionX = GameScreen.getContext().getRenderer().getCamera().a.d;
        for (BackgroundLayer backgroundLayer : layers) {
            // Dividing by parallax makes higher-parallax layers trail the camera, e.g. camera 600,
            // parallax 1.5, tileSize 400 gives 400 - 200 = 200.
            backgroundLayer.x = cameraPositionX / backgroundLayer.parallax - tileSize / 2;
            backgroundLayer.render(batch);
        }
    }

    public BackgroundCreatures getCreatures() {
        return creatures;
    }

    /**
     * Example: tunnelX 100, tileSize 400, camera 200 gives (100 + 200 - 200) * 2.4 = 240.
     */
    public float getParallaxOffset(float tunnelX, float cameraPositionX) {
        return (tunnelX + (tileSize / 2f) - cameraPositionX) * creatures.parallax;
    }
}
