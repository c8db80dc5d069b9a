/*
 * Draws the static background of a mine shaft below the ground line. It lays down a dark tinted
 * fill, then a run of sections from originX out to a right limit tied to the navigation line. Each
 * pass reuses one Section instance. That instance draws three brick bands along groundY, stacks
 * rock layers downward by recursion until a depth limit tied to the camera viewport is passed, and
 * then adds pipes, stairs and barrels placed according to the section's index. All texture regions
 * are looked up once in the constructor and only reused by render.
 */
package building.view;

import app.context.GameApp;
import com.dralevia.digdeep.utils.RectCopy;

public class MineShaftBackground implements Renderable {

    private final float originX;
    private final float groundY;

    /**
     * Scratch color reused every frame to hold the batch tint across the shadow fill, so render
     * allocates no Color for it.
     */
    private com.badlogic.gdx.graphics.Color savedColor = new com.badlogic.gdx.graphics.Color();

    /**
     * Tint applied to the white region for the background fill, parsed once from its hex form.
     */
    private com.badlogic.gdx.graphics.Color shadowColor = com.badlogic.gdx.graphics.Color.valueOf("303030");

    private final com.badlogic.gdx.graphics.g2d.TextureRegion barrels;
    final private com.badlogic.gdx.graphics.g2d.TextureRegion angleTube;
    final private com.badlogic.gdx.graphics.g2d.TextureRegion tube;
    final private com.badlogic.gdx.graphics.g2d.TextureRegion bricksLeftTop;
    final private com.badlogic.gdx.graphics.g2d.TextureRegion bricksLeftBottom;
    final private com.badlogic.gdx.graphics.g2d.TextureRegion bricksRightTop;
    final private com.badlogic.gdx.graphics.g2d.TextureRegion bricksRightBottom;
    final private com.badlogic.gdx.graphics.g2d.TextureRegion bricksBottom;
    final private com.badlogic.gdx.graphics.g2d.TextureRegion bricksTop;
    final private com.badlogic.gdx.graphics.g2d.TextureRegion stairs;
    final private com.badlogic.gdx.graphics.g2d.TextureRegion rocksTopRight;
    final private com.badlogic.gdx.graphics.g2d.TextureRegion rocksMiddleTop;
    final private com.badlogic.gdx.graphics.g2d.TextureRegion rocksTopLeft;
    final private com.badlogic.gdx.graphics.g2d.TextureRegion rocksMiddleRight;
    final private com.badlogic.gdx.graphics.g2d.TextureRegion rocksMiddle;
    final private com.badlogic.gdx.graphics.g2d.TextureRegion rocksMiddleLeft;
    final private com.badlogic.gdx.graphics.g2d.TextureRegion rocksBottomRight;
    final private com.badlogic.gdx.graphics.g2d.TextureRegion rocksMiddleBottom;
    final private com.badlogic.gdx.graphics.g2d.TextureRegion rocksBottomLeft;
    final private com.badlogic.gdx.graphics.g2d.TextureRegion lastLayersLeft;
    final private com.badlogic.gdx.graphics.g2d.TextureRegion lastLayersMiddle;
    final private com.badlogic.gdx.graphics.g2d.TextureRegion lastLayersRight;
    /**
     * Region stretched by render into the shadow fill; the fill's color comes from the batch tint
     * set just before the draw.
     */
    private final com.badlogic.gdx.graphics.g2d.TextureRegion whiteRect;

    /**
     * One Section object serves every slot: render rewrites its x, endX and index, and the section
     * itself rewrites cursorY and depth, so nothing about one slot carries into the next.
     */
    private Section section;


    /**
     * Resolves each region once by key through the game-wide resources, so those resources must be
     * usable when the background is built; render only reuses these references.
     */
    public MineShaftBackground(float originX, float groundY) {
        this.originX = originX;
        this.groundY = groundY;

        barrels = GameApp.getInstance().getResources().getTextureRegion("game-barrels");

        angleTube = GameApp.getInstance().getResources().getTextureRegion("game-ground-angle-tube");
        tube = GameApp.getInstance().getResources().getTextureRegion("game-ground-tube");


        bricksLeftTop = GameApp.getInstance().getResources().getTextureRegion("game-ground-bricks-left-top");
        bricksLeftBottom = GameApp.getInstance().getResources().getTextureRegion("game-ground-bricks-left-bottom");
        bricksRightTop = GameApp.getInstance().getResources().getTextureRegion("game-ground-bricks-right-top");
        bricksRightBottom = GameApp.getInstance().getResources().getTextureRegion("game-ground-bricks-right-bottom");
        bricksBottom = GameApp.getInstance().getResources().getTextureRegion("game-ground-bricks-bottom");
        bricksTop = GameApp.getInstance().getResources().getTextureRegion("game-ground-bricks-top");

        stairs = GameApp.getInstance().getResources().getTextureRegion("game-stairs");

        rocksTopRight = GameApp.getInstance().getResources().getTextureRegion("game-ground-rocks-top-right");
        rocksMiddleTop = GameApp.getInstance().getResources().getTextureRegion("game-ground-rocks-middle-top");
        rocksTopLeft = GameApp.getInstance().getResources().getTextureRegion("game-ground-rocks-top-left");
        rocksMiddleRight = GameApp.getInstance().getResources().getTextureRegion("game-ground-rocks-middle-right");
        rocksMiddle = GameApp.getInstance().getResources().getTextureRegion("game-ground-rocks-middle");
        rocksMiddleLeft = GameApp.getInstance().getResources().getTextureRegion("game-ground-rocks-middle-left");
        rocksBottomRight = GameApp.getInstance().getResources().getTextureRegion("game-ground-rocks-bottom-right");
        rocksMiddleBottom = GameApp.getInstance().getResources().getTextureRegion("game-ground-rocks-middle-bottom");
        rocksBottomLeft = GameApp.getInstance().getResources().getTextureRegion("game-ground-rocks-bottom-left");

        lastLayersLeft = GameApp.getInstance().getResources().getTextureRegion("game-ground-last-layers-left");
        lastLayersMiddle = GameApp.getInstance().getResources().getTextureRegion("game-ground-last-layers-middle");
        lastLayersRight = GameApp.getInstance().getResources().getTextureRegion("game-ground-last-layers-right");
        whiteRect = GameApp.getInstance().getResources().getTextureRegion("game-white-rect");

        section = new Section();

    }

    @Override
    public void render(com.badlogic.gdx.graphics.g2d.Batch batch) {
        // The batch's current tint is handed over with savedColor before the shadow tint replaces
        // it, and savedColor is set back once the fill is drawn, so the sections draw with the
        // caller's tint.
        RectCopy.copyRect(savedColor, batch.getColor());
        batch.setColor(shadowColor);

        float x = originX;
        float w = getRightLimit();
        float h = 505;

        // The fill starts 500 units below groundY and is 505 tall, so it reaches 5 above the
        // ground line; its width is the right limit value itself, measured from originX.
        batch.draw(whiteRect, x, groundY - 500, w, h);

        batch.setColor(savedColor);


        Section currentSection = section;
        currentSection.x = originX;
        // endX is zeroed so the loop test passes on the first pass whenever the right limit is
        // positive; Section.render then replaces it with the section's real end.
        currentSection.endX = 0;

        // Sections are laid out one after another until the right limit is reached
        int sectionIndex = 0;
        // Each pass draws one section at x and moves x to the end that render computed, so
        // sections abut. The 95 padding in drawBrickRow makes endX grow every pass, so the loop
        // ends. Indexes count up from 0, but only 0, 1 and 2 get their own tube and stairs
        // variants; later ones fall back to defaults.
        while (currentSection.endX < getRightLimit()) {
            currentSection.index = sectionIndex;
            currentSection.render(batch);
            currentSection.x = currentSection.endX;
            sectionIndex++;
        }
    }

    /**
     * Example: a viewportWidth of 1280 gives 2540, so rock layers keep coming until cursorY is at
     * least 2540 away from zero.
     */
    public float getTopLimit() {
        // The limit moves with the camera viewportWidth; drawRockColumns keeps adding layers while the
        // absolute cursorY is below it.
        return GameApp.getInstance().getCameraController().getCamera().viewportWidth + 1260;
    }


    /**
     * Right edge for section layout: the navigation manager's right line plus two VIEW_WIDTHs.
     * Render also uses this value as the width of the shadow fill.
     */
    public float getRightLimit() {
        return GameApp.getInstance().getNavigationManager().getRightLinePosition()
                + WorldRenderer.VIEW_WIDTH * 2.0F;
    }


    /**
     * Draws one slot of the shaft. Its fields are shared by its draw steps: drawBrickRow leaves
     * cursorY at the bottom of the bricks, drawRockColumns reads endX and cursorY and moves
     * cursorY down, and drawTubes and drawStairs branch on index, so render must call them in its
     * fixed order.
     */
    class Section implements Renderable {
        float x;
        float endX;
        /**
         * Vertical drawing cursor: set below the bricks, then moved down one rock layer at a time.
         */
        float cursorY;
        /**
         * Number of rock layers already drawn beneath the first one in this slot; it shifts the
         * barrels that each layer places.
         */
        int depth = 0;
        public int index;

        /**
         * Draws a two-tier brick band, the upper tier hanging from groundY, with row middle tiles
         * between two caps, and returns where the next band starts. Example with 40-wide caps and
         * 60-wide middles, row 4: x+40+240+40+95 = x+415. It also sets cursorY to the band's
         * bottom, which depends only on groundY and region heights, so every call gives the same
         * value.
         */
        private float drawBrickRow(com.badlogic.gdx.graphics.g2d.Batch batch, float x, int row) {
            float curX = x;
            int i = 0;

            batch.draw(bricksLeftTop, curX, groundY - bricksLeftTop.getRegionHeight());
            curX += bricksLeftTop.getRegionWidth();
            while (i < row) {
                batch.draw(bricksTop, curX, groundY - bricksTop.getRegionHeight());
                curX += bricksTop.getRegionWidth();
                i++;
            }
            batch.draw(bricksRightTop, curX, groundY - bricksRightTop.getRegionHeight());


            batch.draw(bricksLeftBottom, x, groundY - bricksLeftBottom.getRegionHeight() - bricksLeftBottom.getRegionHeight());
            // The bottom tier restarts at x, so the returned position follows the bottom tier's
            // widths plus the right top cap, not the top tier's run.
            curX = x + bricksLeftBottom.getRegionWidth();
            i = 0;
            while (i < row) {
                batch.draw(bricksBottom, curX, groundY - bricksTop.getRegionHeight() - bricksBottom.getRegionHeight());
                curX += bricksBottom.getRegionWidth();
                i++;
            }
            batch.draw(bricksRightBottom, curX, groundY - bricksRightTop.getRegionHeight() - bricksRightBottom.getRegionHeight());
            curX += bricksRightTop.getRegionWidth();
            cursorY = groundY - bricksRightTop.getRegionHeight() - bricksRightBottom.getRegionHeight();

            float padding = 95;
            curX += padding;

            return curX;
        }

        /**
         * Draws one rock layer under cursorY across the slot from x to endX: a left column of
         * three pieces, width middle columns, and a right column, each column starting again at
         * cursorY. It then moves cursorY to the right column's bottom and calls itself for the
         * next layer until the limit test fails, so render must reset depth first.
         */
        private void drawRockColumns(com.badlogic.gdx.graphics.g2d.Batch batch) {
            float x = this.x;

            float curY = cursorY;
            float curX = x;

            // Number of middle columns between the two corner pieces, truncated toward zero; e.g.
            // a span of 1000 with 80-wide corners and 120-wide middles gives (1000-160)/120 = 7. A
            // span narrower than the corners gives zero or less, and the loop draws none.
            int width = (int) ((endX - x - rocksTopRight.getRegionWidth() - rocksTopLeft.getRegionWidth()) / rocksMiddleTop.getRegionWidth());


            batch.draw(rocksTopLeft, curX, curY - rocksTopLeft.getRegionHeight());
            curY -= rocksTopLeft.getRegionHeight();


            batch.draw(rocksMiddleLeft, curX, curY - rocksMiddleLeft.getRegionHeight());
            curY -= rocksMiddleLeft.getRegionHeight();
            batch.draw(rocksBottomLeft, curX, curY - rocksBottomLeft.getRegionHeight());
            curY -= rocksBottomLeft.getRegionHeight();
            curX += rocksBottomLeft.getRegionWidth();

            // Barrel flipped horizontally and turned 20 degrees about its center, 100 above the
            // left column's bottom and 170 further right with each deeper layer.
            batch.draw(barrels,
                    curX + depth * 170, curY + 100,
                    barrels.getRegionWidth() / 2, barrels.getRegionHeight() / 2,
                    barrels.getRegionWidth(), barrels.getRegionHeight(), -1f, 1f, 20);

            int i = 0;
            while (i < width) {
                curY = cursorY;
                batch.draw(rocksMiddleTop, curX, curY - rocksMiddleTop.getRegionHeight());
                curY -= rocksMiddleTop.getRegionHeight();
                batch.draw(rocksMiddle, curX, curY - rocksMiddle.getRegionHeight());
                curY -= rocksMiddle.getRegionHeight();
                batch.draw(rocksMiddleBottom, curX, curY - rocksMiddleBottom.getRegionHeight());
                curY -= rocksMiddleBottom.getRegionHeight();
                i++;
                curX += rocksMiddleBottom.getRegionWidth();
            }

            curY = cursorY;
            batch.draw(rocksTopRight, curX, curY - rocksTopRight.getRegionHeight());
            curY -= rocksTopRight.getRegionHeight();
            batch.draw(rocksMiddleRight, curX, curY - rocksMiddleRight.getRegionHeight());
            curY -= rocksMiddleRight.getRegionHeight();
            batch.draw(rocksBottomRight, curX, curY - rocksBottomRight.getRegionHeight());
            curY -= rocksBottomRight.getRegionHeight();

            // The next layer hangs from the right column's bottom.
            cursorY = curY;

            // Two barrels near the right column, placed 250 further left per layer.
            batch.draw(barrels,
                    curX - 100 - depth * 250, curY + 100,
                    barrels.getRegionWidth() / 2, barrels.getRegionHeight() / 2,
                    barrels.getRegionWidth(), barrels.getRegionHeight(), -1f, 1f, 20);

            batch.draw(barrels,
                    curX - 570 - depth * 250, curY - 10,
                    barrels.getRegionWidth() / 2, barrels.getRegionHeight() / 2,
                    barrels.getRegionWidth(), barrels.getRegionHeight(), 1f, 1f, -30);

            // Keep stacking rock layers downwards until the top limit depth is covered
            if (Math.abs(cursorY) < getTopLimit()) {
                // With positive layer heights cursorY falls each layer; if it starts above zero,
                // the absolute value first shrinks and then grows, so layers continue until
                // cursorY drops to minus the limit. Each layer adds one nested call.
                depth++;
                drawRockColumns(batch);
            }
        }


        /**
         * Draws a pipe run starting near groundY. It places a barrel, two vertical pieces going
         * down and three elbows that turn the run, then a horizontal stretch of tubesNumber
         * pieces. At the far end come a riser, an elbow and a flipped piece, and another elbow
         * leads into ten vertical pieces going down, with barrels at the turns. curX and curY are
         * moved step by step by fixed offsets.
         */
        private void drawTubes(com.badlogic.gdx.graphics.g2d.Batch batch) {
            float curX = x;

            // Start offset per slot: 300 for index 0, 85 for index 2, none for index 1 or any
            // later index.
            if (index == 0) {
                curX += 300;
            } else if (index == 1) {
                curX += 0;
            } else if (index == 2) {
                curX += 85;
            }
            float curY = groundY;


            batch.draw(barrels,
                    curX - 60, curY - 110,
                    barrels.getRegionWidth() / 2, barrels.getRegionHeight() / 2,
                    barrels.getRegionWidth(), barrels.getRegionHeight(), -1f, 1f, -10);
            // Rotated 90 degrees about its center, so the piece spans its region width vertically;
            // that is why curY steps down by getRegionWidth().
            batch.draw(tube,
                    curX, curY - 75,
                    tube.getRegionWidth() / 2, tube.getRegionHeight() / 2,
                    tube.getRegionWidth(), tube.getRegionHeight(), 1f, 1f, 90);

            curY -= tube.getRegionWidth();
            batch.draw(tube,
                    curX, curY - tube.getRegionHeight(),
                    tube.getRegionWidth() / 2, tube.getRegionHeight() / 2,
                    tube.getRegionWidth(), tube.getRegionHeight(), 1f, 1f, 90);

            curY -= 75;
            curX -= 15;

            batch.draw(angleTube,
                    curX, curY - angleTube.getRegionHeight(),
                    angleTube.getRegionWidth() / 2, angleTube.getRegionHeight() / 2,
                    angleTube.getRegionWidth(), angleTube.getRegionHeight(), 1f, 1f, 0);

            curY -= 27;
            curX -= angleTube.getRegionWidth();

            batch.draw(angleTube,
                    curX, curY - angleTube.getRegionHeight(),
                    angleTube.getRegionWidth() / 2, angleTube.getRegionHeight() / 2,
                    angleTube.getRegionWidth(), angleTube.getRegionHeight(), 1f, 1f, 180);

            curY -= tube.getRegionHeight() + 20;
            curX -= 5;

            batch.draw(angleTube,
                    curX, curY - angleTube.getRegionHeight(),
                    angleTube.getRegionWidth() / 2, angleTube.getRegionHeight() / 2,
                    angleTube.getRegionWidth(), angleTube.getRegionHeight(), 1f, 1f, 270);

            curX += tube.getRegionHeight();
            curY -= 22;
            int i = 0;

            // Length of the horizontal stretch: 20 pieces for index 0 and later slots, 19 for
            // index 1, 9 for index 2. With 64-wide tubes that is 1280, 1216 or 576 units.
            int tubesNumber = 20;
            if (index == 1) {
                tubesNumber = 19;
            } else if (index == 2) {
                tubesNumber = 9;
            }

            while (i < tubesNumber) {
                batch.draw(tube,
                        curX, curY - tube.getRegionHeight(),
                        tube.getRegionWidth() / 2, tube.getRegionHeight() / 2,
                        tube.getRegionWidth(), tube.getRegionHeight(), 1f, 1f, 0);
                curX += tube.getRegionWidth();
                i++;
            }

            batch.draw(tube,
                    curX - 95, curY,
                    tube.getRegionWidth() / 2, tube.getRegionHeight() / 2,
                    tube.getRegionWidth(), tube.getRegionHeight(), 1f, 1f, 90);
            batch.draw(angleTube,
                    curX - 107, curY + tube.getRegionHeight(),
                    angleTube.getRegionWidth() / 2, angleTube.getRegionHeight() / 2,
                    angleTube.getRegionWidth(), angleTube.getRegionHeight(), 1f, 1f, 90);

            // A scaleY of -1 flips this piece vertically.
            batch.draw(tube,
                    curX - 195, tube.getRegionHeight() + curY + 25,
                    tube.getRegionWidth() / 2, tube.getRegionHeight() / 2,
                    tube.getRegionWidth(), tube.getRegionHeight(), 1f, -1f, 0);

            curX -= 17;
            curY -= 11;

            batch.draw(barrels,
                    curX + 40, curY - 40,
                    barrels.getRegionWidth() / 2, barrels.getRegionHeight() / 2,
                    barrels.getRegionWidth(), barrels.getRegionHeight(), -1f, 1f, -10);
            batch.draw(angleTube,
                    curX, curY - angleTube.getRegionHeight(),
                    angleTube.getRegionWidth() / 2, angleTube.getRegionHeight() / 2,
                    angleTube.getRegionWidth(), angleTube.getRegionHeight(), 1f, 1f, 90);

            curY -= 65;
            curX += 15;
            i = 0;
            // Ten pieces, each step moving curY down by tube.getRegionWidth().
            while (i < 10) {
                batch.draw(tube,
                        curX, curY - 75,
                        tube.getRegionWidth() / 2, tube.getRegionHeight() / 2,
                        tube.getRegionWidth(), tube.getRegionHeight(), 1f, 1f, 90);
                curY -= tube.getRegionWidth();
                i++;
            }

            batch.draw(barrels,
                    curX - 30, curY - 50,
                    barrels.getRegionWidth() / 2, barrels.getRegionHeight() / 2,
                    barrels.getRegionWidth(), barrels.getRegionHeight(), -1f, 1f, -15);

            batch.draw(barrels,
                    curX + 70, curY + 300,
                    barrels.getRegionWidth() / 2, barrels.getRegionHeight() / 2,
                    barrels.getRegionWidth(), barrels.getRegionHeight(), 1f, 1f, -10);
        }

        private void drawDecor(com.badlogic.gdx.graphics.g2d.Batch batch) {
        }

        /**
         * Only slots 1 and 2 get stairs, at 855 and 1450 past x, hanging from groundY. Each has an
         * unrotated barrel 63 to its left at groundY - 270, and other slots draw nothing here.
         */
        private void drawStairs(com.badlogic.gdx.graphics.g2d.Batch batch) {
            if (index == 1) {
                batch.draw(stairs, x + 855, groundY - stairs.getRegionHeight());
                batch.draw(barrels,
                        x + 855 - 63, groundY - 270,
                        barrels.getRegionWidth() / 2, barrels.getRegionHeight() / 2,
                        barrels.getRegionWidth(), barrels.getRegionHeight(), 1f, 1f, 0);
            }

            if (index == 2) {
                batch.draw(stairs, x + 1450, groundY - stairs.getRegionHeight());
                batch.draw(barrels,
                        x + 1450 - 63, groundY - 270,
                        barrels.getRegionWidth() / 2, barrels.getRegionHeight() / 2,
                        barrels.getRegionWidth(), barrels.getRegionHeight(), 1f, 1f, 0);
            }
        }

        @Override
        public void render(com.badlogic.gdx.graphics.g2d.Batch batch) {
            // endX starts at x and each band returns the next start, so after these three calls it
            // holds the slot's right edge including three 95 paddings; drawRockColumns spans its
            // layers to it.
            endX = x;
            endX = drawBrickRow(batch, endX, 4);
            endX = drawBrickRow(batch, endX, 2);
            endX = drawBrickRow(batch, endX, 3);

            // depth must be reset because the Section is reused and drawRockColumns increments it
            // per layer.
            depth = 0;
            drawRockColumns(batch);

            drawDecor(batch);
            drawTubes(batch);
            drawStairs(batch);
        }
    }
}
