package com.dralevia.digdeep.renderers.background;

import app.game.GameScreen;

import com.dralevia.digdeep.utils.ValueCopier;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.Gdx;

/**
 * 25 randomly sized, placed and tinted clouds that drift left and wrap around.
 */
public class BackgroundClouds extends BackgroundLayer {

    private com.badlogic.gdx.utils.Array<Cloud> clouds = new com.badlogic.gdx.utils.Array<>();

    public BackgroundClouds(float x, float y, float width, float height, float parallax) {
        super(x, y, width, height, parallax);

        TextureRegion cloudOne = GameScreen.getContext().getResources().getRegion("game-background-cloud-one");
        TextureRegion cloudTwo = GameScreen.getContext().getResources().getRegion("game-background-cloud-two");

        TextureRegion[] textureBank = new TextureRegion[]{cloudOne, cloudTwo};

        for (int i = 0; i < 25; i++) {
            Cloud cloud = new Cloud();

            cloud.setAlpha(MathUtils.random(0.7f, 0.9f));

            // Index 0 or 1, picking one of the two cloud textures.
            TextureRegion texture = textureBank[MathUtils.random(1)];
            cloud.setTexture(texture);

            float scale = MathUtils.random(0.7f, 1.1f);

            cloud.setWidth(texture.getRegionWidth() * scale);
            cloud.setHeight(texture.getRegionHeight() * scale);

            // Keeps each cloud fully inside the layer at start; if the cloud is wider than the
            // layer the range is negative.
            cloud.setOffsetX(MathUtils.random(width - cloud.width));

            cloud.setOffsetY(MathUtils.random(height - cloud.height));

            // Speed in units per second, from 3 to 10.
            cloud.setSpeed(MathUtils.random(3, 10));

            cloud.setWrapX(width);

            clouds.add(cloud);
        }

    }

    @Override
    public void render(Batch batch) {
        super.render(batch);

        for (Cloud cloud : clouds) {
            cloud.draw(batch, x, y);
        }

    }

    class Cloud {
        public TextureRegion texture;
        public float offsetX;
        public float offsetY;
        public float width;
        public float height;
        public float speed;
        private float wrapX;
        private com.badlogic.gdx.graphics.Color savedColor = new com.badlogic.gdx.graphics.Color();
        private com.badlogic.gdx.graphics.Color tint = new com.badlogic.gdx.graphics.Color(1,1,1,1);


        public void setTexture(TextureRegion texture) {
            this.texture = texture;
        }

        public void setWidth(float width) {
            this.width = width;
        }

        public void setHeight(float height) {
            this.height = height;
        }

        public void setOffsetX(float offsetX) {
            this.offsetX = offsetX;
        }

        public void setOffsetY(float offsetY) {
            this.offsetY = offsetY;
        }

        public void setSpeed(int speed) {
            this.speed = speed;
        }

        public void setWrapX(float wrapX) {
            this.wrapX = wrapX;
        }

        public Cloud() {
        }

        // moves the cloud left and wraps it back to the right edge once it is fully off screen
        private void update(float delta) {
            offsetX -= Gdx.graphics.getDeltaTime() * speed;
            if (offsetX + width < 0) {
                // Reenters just past the right edge with a random extra offset of up to one cloud
                // width.
                offsetX = wrapX + MathUtils.random(width);
            }
        }

        public void draw(Batch batch, float boundsX, float boundsY) {
            // The argument is ignored; update reads the frame delta directly.
            update(boundsX);

            ValueCopier.copy(savedColor, batch.getColor());

            batch.setColor(tint);

            batch.draw(texture, boundsX + offsetX, boundsY + offsetY, width, height);
            batch.setColor(savedColor);
        }

        public void setAlpha(float alpha) {
            tint.a = alpha;
        }
    }

}
