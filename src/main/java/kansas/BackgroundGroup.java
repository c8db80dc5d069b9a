/*
 * Builds a stack of parallax background layers sized from the camera viewport and renders them in
 * the order they were added, so later layers paint over earlier ones. Night and day modes start
 * fades on the sun, mountain, gradient and stars layers all at once. Each frame, render recomputes
 * every layer's x from the camera position divided by that layer's parallax factor. Layers with
 * larger factors therefore shift less as the camera moves. The x given to each constructor is only
 * a starting value.
 */
package kansas;

import building.view.Renderable;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.utils.Array;
import com.dralevia.digdeep.renderers.background.BackgroundLayer;
import com.dralevia.digdeep.renderers.background.GradientLayer;
import com.dralevia.digdeep.renderers.background.ShaderGradientLayer;
import com.dralevia.digdeep.renderers.background.StarsLayer;

import app.context.GameApp;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.badlogic.gdx.graphics.g2d.Batch;

public class BackgroundGroup implements Renderable {

    protected Array<BackgroundLayer> layers = new Array<>();

    private final Color skyColor = new Color(57 / 255f, 64 / 255f, 85 / 255f, 1f);
    private final Color sunColor = new Color(249 / 255f, 198 / 255f, 131 / 255f, 1f);
    private final Color fogColor = new Color(255 / 255f, 106 / 255f, 106 / 255f, 0.35f);

    private final Viewport context;

    private final StarsLayer roadLayer;
    private final SunBackground skyLayer;
    private final ShaderGradientLayer mountainLayer;
    private final GradientLayer gradientLayer;

    private final float layerHeight;

    public BackgroundGroup (float baseYOffset) {
        context = GameApp.getInstance().getCameraController().getViewport();

        // Despite its name, this holds the viewport's world width. It is used as the width of most
        // layers and to centre them horizontally.
        layerHeight = context.getWorldWidth();

        // The band runs from baseYOffset up to half the world height. For example, with a world
        // height of 1080 and an offset of 100, the band is 440 tall and its top is at 540.
        float height = context.getWorldHeight() / 2 - baseYOffset;
        float y = baseYOffset;
        float x = -1 * layerHeight / 2f;

        mountainLayer = new ShaderGradientLayer(x, y, layerHeight, height, 1f, new Color(255 / 255f, 212 / 255f, 118 / 255f, 1f), new Color(228 / 255f, 160 / 255f, 60 / 255f, 1f));
        layers.add(mountainLayer);

        skyLayer = new SunBackground(x, y, layerHeight, height, 1.2f);
        layers.add(skyLayer);

        // The stars layer covers only the upper half of the band and is 1.55 times the normal
        // layer width (1.05 + 0.5).
        roadLayer = new StarsLayer(x, y + height / 2f, 1.05f * layerHeight + layerHeight / 2f, height / 2f, 1.05f);
        layers.add(roadLayer);

        BackgroundLayer cloudBackground = new CloudBackground(x, y, layerHeight, height, 1.5f);
        layers.add(cloudBackground);

        BackgroundLayer houseBackground = new HouseBackground(x, y, layerHeight, height, 1.7f);
        layers.add(houseBackground);

        gradientLayer = new GradientLayer("game-background-gradient", x, y, layerHeight, height, 1f, new Color(0.96862745f, 0.7058824f, 0.18039216f, 0.5f));
        layers.add(gradientLayer);
    }

    public void setNightMode () {
        skyLayer.startSunset();
        mountainLayer.fadeTo(skyColor, sunColor);
        gradientLayer.fadeTo(fogColor);
        roadLayer.fadeIn();
    }

    public void setDayMode () {

        skyLayer.startSunrise();
        mountainLayer.fadeToBase();
        gradientLayer.fadeToBase();
        roadLayer.fadeOut();
    }

    @Override
    public void render(Batch batch) {

        float cameraX = GameApp.getInstance().getCameraController().getCamera().position.x;

        for (BackgroundLayer layer: layers) {
            // Worked example: cameraX 300, parallax 1.5 and width 1000 give x = 200 - 500 = -300.
            layer.x = (cameraX / layer.parallax) - layerHeight / 2f;
            layer.render(batch);
        }
    }
}
