/*
 * Background layer that, at construction, scatters randomly scaled copies of one building texture
 * in a row along its base line. It then draws them offset by the layer's current position, which
 * the owning group updates each frame.
 */
package kansas;

import com.badlogic.gdx.utils.Array;
import com.dralevia.digdeep.renderers.background.BackgroundLayer;

import app.context.GameApp;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class CloudBackground extends BackgroundLayer {

    private Array<BuildingSprite> sprites = new Array<>();

    public CloudBackground (float x, float y, float width, float height, float parallax) {
        super(x, y, width, height, parallax);
        populate();
    }

    private void populate() {
        float currentPosition = 0;
        // Sprites are added until the running position reaches twice the layer width. Each step
        // advances by the scaled sprite width plus a random gap of 100 to 500.
        while (currentPosition < width * 2) {
            BuildingSprite sprite = new BuildingSprite();
            sprite.texture = GameApp.getInstance().getResources().getTextureRegion("game-background-kansas-building");
            sprite.positionY = 0;

            float scaling = MathUtils.random(0.7f, 1.75f);

            sprite.setWidth(sprite.texture.getRegionWidth() * scaling);
            sprite.setHeight(sprite.texture.getRegionHeight() * scaling);

            currentPosition = currentPosition + sprite.width + MathUtils.random(100, 500);

            // The position is assigned after advancing, so even the first sprite starts past 0.
            // For example, a width of 200 plus a gap of 300 places it at 500.
            sprite.positionX = currentPosition;

            sprites.add(sprite);
        }
    }

    @Override
    public void render(Batch batch) {
        super.render(batch);
        for (BuildingSprite sprite: sprites) {
            sprite.draw(batch, x, y);
        }
    }

    /**
     * Plain holder for a texture, its offset within the layer and its drawn size.
     */
    class BuildingSprite {
        public TextureRegion texture;
        public float positionX;
        public float positionY;

        public float width;
        public float height;

        public void draw(Batch batch, float x, float y) {
            batch.draw(texture, x + positionX, y + positionY, width, height);
        }

        public void setHeight(float height) {
            this.height = height;
        }

        public void setWidth(float width) {
            this.width = width;
        }
    }
}
