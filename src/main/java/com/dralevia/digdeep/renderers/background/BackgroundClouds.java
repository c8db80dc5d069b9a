/*
 * Builds 25 cloud sprites for one parallax layer and draws them over the base layer each frame.
 * The constructor gives each cloud an alpha, one of two texture regions, a scale applied to both
 * region dimensions, a start offset inside the layer and a speed, each taken from a call on h_2.
 * render draws the base layer first, then each cloud relative to the layer's current x and y. Each
 * draw also moves its cloud, so cloud motion advances once per render call.
 */
package com.dralevia.digdeep.renderers.background;

import app.game.GameScreen;

import com.dralevia.digdeep.utils.ValueCopier;

import e2.b_2;
import e2.r_2;

import t2.h_2;

import v1.i_2;

public class BackgroundClouds extends BackgroundLayer {

    private com.badlogic.gdx.utils.b_2<Cloud> clouds = new com.badlogic.gdx.utils.b_2<>();

    public BackgroundClouds(float x, float y, float width, float height, float parallax) {
        super(x, y, width, height, parallax);

        r_2 cloudOne = GameScreen.getContext().getResourceManager().getRegion("game-background-cloud-one");
        r_2 cloudTwo = GameScreen.getContext().getResourceManager().getRegion("game-background-cloud-two");

        r_2[] textureBank = new r_2[]{cloudOne, cloudTwo};

        for (int i = 0; i < 25; i++) {
            Cloud cloud = new Cloud();

            cloud.setAlpha(h_2.p(0.7f, 0.9f));

            r_2 texture = textureBank[h_2.q(1)];
            cloud.setTexture(texture);

            float scale = h_2.p(0.7f, 1.1f);

            cloud.setWidth(texture.c() * scale);
            cloud.setHeight(texture.b() * scale);

            // The argument is the horizontal room the cloud leaves in the layer, e.g. a 500-wide
            // layer and a 120-wide cloud give 380; the vertical offset below uses the same rule
            // with heights.
            cloud.setOffsetX(h_2.o(width - cloud.width));

            cloud.setOffsetY(h_2.o(height - cloud.height));

            cloud.setSpeed(h_2.r(3, 10));

            // Clouds reappear at the layer width plus a value from h_2.o(width) once update sees
            // them fully past the left edge.
            cloud.setWrapX(width);

            clouds.a(cloud);
        }

    }

    @Override
    public void render(b_2 batch) {
        super.render(batch);

        for (Cloud cloud : clouds) {
            cloud.draw(batch, x, y);
        }

    }

    /**
     * Holds one cloud's texture, size, offset inside the layer, speed and its own tint, so each
     * cloud keeps its own alpha.
     */
    class Cloud {
        public r_2 texture;
        public float offsetX;
        public float offsetY;
        public float width;
        public float height;
        public float speed;
        private float wrapX;
        private d2.b_2 savedColor = new d2.b_2();
        private d2.b_2 tint = new d2.b_2(1,1,1,1);


        public void setTexture(r_2 texture) {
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
            offsetX -= i_2.b.d() * speed;
            if (offsetX + width < 0) {
                offsetX = wrapX + h_2.o(width);
            }
        }

        public void draw(b_2 batch, float boundsX, float boundsY) {
            // Moving happens before drawing, so a cloud shifted past the left edge is placed back
            // on the right in this same frame.
            update(boundsX);

            // savedColor takes a copy of batch.U() before tint goes to G, and goes back to G after
            // drawing, so later draws see the earlier value.
            ValueCopier.copy(savedColor, batch.U());

            batch.G(tint);

            batch.x(texture, boundsX + offsetX, boundsY + offsetY, width, height);
            batch.G(savedColor);
        }

        /**
         * Only the fourth field of the tint changes; the other three stay at 1.
         */
        public void setAlpha(float alpha) {
            tint.d = alpha;
        }
    }

}
