/*
 * Builds six background layers once and draws them in insertion order each frame: base gradient,
 * stars, clouds, buildings, creatures and a light overlay gradient, so later layers paint over
 * earlier ones. Before each layer renders, its x is set from the camera's x and the layer's
 * parallax factor.
 */
package com.dralevia.digdeep.renderers.background;

import building.view.Renderable;

import com.badlogic.gdx.utils.Array;

import app.context.GameApp;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * This class is responsible for managing the background and all the associated background-layers
 */
public class BackgroundManager implements Renderable {

    protected Array<BackgroundLayer> layers = new Array<>();

    private final Viewport viewport = GameApp.getInstance().getCameraController().getViewport();
    /**
     * Read from the viewport field above, so that field must be declared first.
     */
    private final float layerWidth = viewport.getWorldWidth();

    private final BackgroundCreatures creatures;

    public BackgroundManager(float verticalGroundOffset) {
        // Layers span from the ground offset up to half the world height; for a world height of
        // 1000 and an offset of 200, that gives 300.
        final float layerHeight = ((viewport.getWorldHeight() / 2f) - verticalGroundOffset);


        GradientLayer baseGradient = new GradientLayer(
                "game-background-gradient",
                -1f * layerWidth / 2,
                verticalGroundOffset,
                layerWidth,
                layerHeight,
                1, new Color(150f / 255f, 161f / 255f, 192f / 255f, 0.80f));

        layers.add(baseGradient);

        // Widths grow with the parallax factor, layerWidth times the factor plus half a
        // layerWidth, so the layers that move less are drawn wider.
        StarsLayer starsLayer = new StarsLayer(
                -1f * layerWidth / 2,
                verticalGroundOffset + layerHeight / 2,
                layerWidth * 1.05f + layerWidth / 2,
                layerHeight / 2,
                1.05f);

        starsLayer.fadeIn();
        layers.add(starsLayer);


        CloudsLayer cloudsLayer = new CloudsLayer(
                -1f * layerWidth / 2,
                verticalGroundOffset + layerHeight - 100f,
                layerWidth * 1.3f + layerWidth / 2,
                100f,
                1.3f);

        layers.add(cloudsLayer);

        BackgroundBuildings buildingsLayer = new BackgroundBuildings(
                -1f * layerWidth / 2,
                verticalGroundOffset,
                layerWidth * 1.5f + layerWidth / 2,
                layerHeight,
                1.5f);

        layers.add(buildingsLayer);

        creatures = new BackgroundCreatures(-1f * layerWidth / 2,
                verticalGroundOffset,
                layerWidth * 2.4f + layerWidth / 2,
                layerHeight,
                2.4f);

        layers.add(creatures);


        GradientLayer overlay = new GradientLayer(
                "game-background-gradient",
                -1f * layerWidth / 2,
                verticalGroundOffset,
                layerWidth,
                layerHeight,
                1, new Color(230f / 255f, 1, 1, 0.4f));

        layers.add(overlay);
    }

    @Override
    public void render(Batch batch) {
        float screencenterX = GameApp.getInstance().getCameraController().getCamera().position.x;
        for (BackgroundLayer backgroundLayer : layers) {
            // A larger parallax divides the camera x more, so the layer shifts less; with camera x
            // 600 and layerWidth 800, a factor of 1 gives x 200 and a factor of 1.5 gives 0.
            backgroundLayer.x = ((screencenterX / backgroundLayer.parallax) - (layerWidth / 2));
            backgroundLayer.render(batch);
        }

    }

    public BackgroundCreatures getCreatures() {
        return creatures;
    }

    public float getParallaxOffset(float multiplier, float driveHeight) {
        // Scales by the creatures layer's factor; with factor 2.4, multiplier 100, layerWidth 800
        // and driveHeight 300, the result is 2.4 times 200, which is 480.
        return creatures.parallax * (multiplier + (layerWidth / 2) - driveHeight);
    }
}
