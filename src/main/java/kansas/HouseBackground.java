/*
 * Background layer that fills a row with house sprites, each picked at random from four textures
 * and drawn at its native pixel size. Houses are added until the row covers twice the layer width.
 * Each render draws the base layer and then every house relative to the layer's current x and y.
 */
package kansas;

import com.badlogic.gdx.utils.Array;
import com.dralevia.digdeep.renderers.background.BackgroundLayer;

import app.context.GameApp;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class HouseBackground extends BackgroundLayer {

    private Array<HouseSprite> houses = new Array<>();
    private Array<TextureRegion> houseTextures = new Array<>();

    public HouseBackground (float x, float y, float width, float height, float parallax) {
        super(x, y, width, height, parallax);

        // The texture list must be filled before populateHouses runs, because that method samples
        // from it.
        houseTextures.add(GameApp.getInstance().getResources().getTextureRegion("game-background-kansas-house-1"));
        houseTextures.add(GameApp.getInstance().getResources().getTextureRegion("game-background-kansas-house-2"));
        houseTextures.add(GameApp.getInstance().getResources().getTextureRegion("game-background-kansas-house-3"));
        houseTextures.add(GameApp.getInstance().getResources().getTextureRegion("game-background-kansas-house-4"));

        populateHouses();
    }

    private void populateHouses() {
        float currentPosition = 0;
        while (currentPosition < width * 2) {
            HouseSprite sprite = new HouseSprite();
            sprite.texture = houseTextures.random();
            sprite.positionY = 0;

            sprite.setWidth(sprite.texture.getRegionWidth());
            sprite.setHeight(sprite.texture.getRegionHeight());

            // Each step advances by the house width plus a random gap of 50 to 250. The sprite is
            // then placed at the new position. For example, a width of 120 and a gap of 80 put the
            // first house at 200.
            currentPosition = currentPosition + sprite.width + MathUtils.random(50, 250);

            sprite.positionX = currentPosition;

            houses.add(sprite);
        }
    }

    @Override
    public void render(Batch batch) {
        super.render(batch);
        for (HouseSprite house : houses) {
            house.draw(batch, x, y);
        }
    }

    /**
     * Same structure as the cloud layer's sprite holder: a texture, its offset within the layer
     * and its drawn size.
     */
    class HouseSprite {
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
