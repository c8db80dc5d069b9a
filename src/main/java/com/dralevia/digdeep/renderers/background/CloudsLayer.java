/*
 * Scatters 25 clouds across the layer with random texture, size, transparency, position and speed.
 * On each render, every cloud drifts left by its speed and is drawn relative to the layer's x and
 * y. A cloud that leaves the left edge reappears past the right edge, so the layer keeps a steady
 * supply of clouds.
 */
package com.dralevia.digdeep.renderers.background;

import com.badlogic.gdx.utils.Array;
import com.dralevia.digdeep.utils.RectCopy;

import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import app.context.GameApp;

/**
 * This represents the cloud layers in our background view.
 */
public class CloudsLayer extends BackgroundLayer {

    private Array<Cloud> clouds = new Array<Cloud>();

    public CloudsLayer(float x, float y, float width, float height, float parallax) {
        super(x, y, width, height, parallax);

        TextureRegion[] CloudsRegions = new TextureRegion[2];
        CloudsRegions[0] = GameApp.getInstance().getResources().getTextureRegion("game-background-cloud-one");
        CloudsRegions[1] = GameApp.getInstance().getResources().getTextureRegion("game-background-cloud-two");


        for (int i = 0; i < 25; i++) {
            Cloud cloud = new Cloud();

            cloud.setAlpha(MathUtils.random(0.7f, 0.9f));

            // MathUtils.random(1) returns 0 or 1, picking one of the two cloud textures.
            TextureRegion region = CloudsRegions[MathUtils.random(1)];

            cloud.setRegion(region);
            float scale = MathUtils.random(0.7f, 1.1f);

            cloud.setWidth(region.getRegionWidth() * scale);
            cloud.setHeight(region.getRegionHeight() * scale);

            float cloudWidth = cloud.cloudWidth;
            float cloudHeight = cloud.cloudHeight;

            // The starting offsets keep the whole cloud inside the layer, ranging from 0 up to the
            // layer size minus the cloud size.
            cloud.setOffsetX(MathUtils.random(width - cloudWidth));
            cloud.setOffsetY(MathUtils.random(height - cloudHeight));
            // Integer speed from 3 to 10 inclusive, in units per second.
            cloud.setSpeed(MathUtils.random(3, 10));
            // The respawn point is the layer's right edge, in layer-relative units.
            cloud.setStartX(width);

            clouds.add(cloud);
        }
    }

    @Override
    public void render(Batch batch) {

        super.render(batch);
        for (Cloud cloud : clouds) {
            cloud.render3(batch, x, y);
        }

    }

    class Cloud {
        public TextureRegion region;
        public float offsetX;
        public float offsetY;
        public float cloudHeight;
        public float speed;
        public float cloudWidth;
        private float startX;

        private Color savedColor = new Color();
        private Color tint = new Color(1, 1, 1, 1);

        public Cloud() {
        }

        private void move(float parallax) {
            offsetX -= Gdx.graphics.getDeltaTime() * speed;
            // Once the cloud's right edge passes 0, the cloud restarts somewhere between startX
            // and startX plus its own width; at speed 5 and 60 frames per second it moves about
            // 0.083 per frame.
            if (offsetX + cloudWidth < 0) {
                offsetX = startX + MathUtils.random(cloudWidth);
            }
        }

        public void render3(Batch batch, float x, float y) {
            move(x);
            // The batch color is kept and set back after the draw, so this cloud's alpha tint does
            // not carry over to the next draw.
            RectCopy.copyRect(savedColor, batch.getColor());
            batch.setColor(tint);
            batch.draw(region, x + offsetX, y + offsetY, cloudWidth, cloudHeight);
            batch.setColor(savedColor);
        }

        public void setAlpha(float alpha) {
            tint.a = alpha;
        }

        public void setHeight(float height) {
            this.cloudHeight = height;
        }

        public void setRegion(TextureRegion region) {
            this.region = region;
        }

        public void setStartX(float x) {
            this.startX = x;
        }

        public void setSpeed(int speed) {
            this.speed = speed;
        }

        public void setWidth(float width) {
            this.cloudWidth = width;
        }

        public void setOffsetX(float offsetX) {
            this.offsetX = offsetX;
        }

        public void setOffsetY(float offsetY) {
            this.offsetY = offsetY;
        }
    }
}
