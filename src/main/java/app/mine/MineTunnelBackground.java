/*
 * Draws the repeating underground tunnel scenery from texture regions looked up once. The outer
 * render fills a backdrop, then reuses one TunnelSegment, chaining each segment's start to the
 * previous segment's end until the run passes getRightEdge(). Each segment lays three pairs of
 * brick rows left to right, which fixes its width and the y where its rock wall starts. It then
 * stacks rock layers downward by recursion until getCullY() is passed, and adds tubes, barrels and
 * stairs placed by the segment's index. The segment's fields carry state between these steps, so
 * their order inside TunnelSegment.render matters.
 */
package app.mine;

import app.game.GameScreen;
import com.dralevia.digdeep.utils.ValueCopier;
import e2.b_2;
import e2.r_2;

public class MineTunnelBackground implements Renderable {

    /**
     * originX and originY anchor every piece: the bricks hang below originY and the first segment
     * starts at originX.
     */
    private final float originY;
    private final float originX;
    private final r_2 barrelsRegion;
    private final r_2 angleTubeRegion;
    private final r_2 tubeRegion;
    private final r_2 bricksLeftTopRegion;
    private final r_2 bricksLeftBottomRegion;
    private final r_2 bricksRightTopRegion;
    private final r_2 bricksRightBottomRegion;
    private final r_2 bricksBottomRegion;
    private final r_2 bricksTopRegion;
    private final r_2 stairsRegion;
    private final r_2 rocksTopRightRegion;
    private final r_2 rocksMiddleTopRegion;
    private final r_2 rocksTopLeftRegion;
    private final r_2 rocksMiddleRightRegion;
    private final r_2 rocksMiddleRegion;
    private final r_2 rocksMiddleLeftRegion;
    private final r_2 rocksBottomRightRegion;
    private final r_2 rocksMiddleBottomRegion;
    private final r_2 rocksBottomLeftRegion;
    private final r_2 lastLayersLeftRegion;
    private final r_2 lastLayersMiddleRegion;
    private final r_2 lastLayersRightRegion;
    private final r_2 whiteRectRegion;
    /**
     * One instance is reused for every segment in every frame; render resets its startX, endX and
     * index before each use.
     */
    private TunnelSegment segment;

    private d2.b_2 tmpColor = new d2.b_2();
    private d2.b_2 bgColor = d2.b_2.p("303030");

    public MineTunnelBackground(float originX, float originY) {
        this.originX = originX;
        this.originY = originY;

        // Every region is looked up by name once, here, and kept for the life of the object.
        barrelsRegion = GameScreen.getContext().getResourceManager().getTextureRegion("game-barrels");
        angleTubeRegion = GameScreen.getContext().getResourceManager().getTextureRegion("game-ground-angle-tube");
        tubeRegion = GameScreen.getContext().getResourceManager().getTextureRegion("game-ground-tube");
        bricksLeftTopRegion = GameScreen.getContext().getResourceManager().getTextureRegion("game-ground-bricks-left-top");
        bricksLeftBottomRegion = GameScreen.getContext().getResourceManager().getTextureRegion("game-ground-bricks-left-bottom");
        bricksRightTopRegion = GameScreen.getContext().getResourceManager().getTextureRegion("game-ground-bricks-right-top");
        bricksRightBottomRegion = GameScreen.getContext().getResourceManager().getTextureRegion("game-ground-bricks-right-bottom");
        bricksBottomRegion = GameScreen.getContext().getResourceManager().getTextureRegion("game-ground-bricks-bottom");
        bricksTopRegion = GameScreen.getContext().getResourceManager().getTextureRegion("game-ground-bricks-top");
        stairsRegion = GameScreen.getContext().getResourceManager().getTextureRegion("game-stairs");
        rocksTopRightRegion = GameScreen.getContext().getResourceManager().getTextureRegion("game-ground-rocks-top-right");
        rocksMiddleTopRegion = GameScreen.getContext().getResourceManager().getTextureRegion("game-ground-rocks-middle-top");
        rocksTopLeftRegion = GameScreen.getContext().getResourceManager().getTextureRegion("game-ground-rocks-top-left");
        rocksMiddleRightRegion = GameScreen.getContext().getResourceManager().getTextureRegion("game-ground-rocks-middle-right");
        rocksMiddleRegion = GameScreen.getContext().getResourceManager().getTextureRegion("game-ground-rocks-middle");
        rocksMiddleLeftRegion = GameScreen.getContext().getResourceManager().getTextureRegion("game-ground-rocks-middle-left");
        rocksBottomRightRegion = GameScreen.getContext().getResourceManager().getTextureRegion("game-ground-rocks-bottom-right");
        rocksMiddleBottomRegion = GameScreen.getContext().getResourceManager().getTextureRegion("game-ground-rocks-middle-bottom");
        rocksBottomLeftRegion = GameScreen.getContext().getResourceManager().getTextureRegion("game-ground-rocks-bottom-left");
        lastLayersLeftRegion = GameScreen.getContext().getResourceManager().getTextureRegion("game-ground-last-layers-left");
        lastLayersMiddleRegion = GameScreen.getContext().getResourceManager().getTextureRegion("game-ground-last-layers-middle");
        lastLayersRightRegion = GameScreen.getContext().getResourceManager().getTextureRegion("game-ground-last-layers-right");
        whiteRectRegion = GameScreen.getContext().getResourceManager().getTextureRegion("game-white-rect");

        segment = new TunnelSegment();

    }

    @Override
    public void render(b_2 batch) {

        // The value from batch.U() is saved before batch.G(bgColor) and handed back to batch.G
        // after the backdrop, so the segments are drawn from the value the batch had on entry.
        ValueCopier.copy(tmpColor, batch.U());

        batch.G(bgColor);
        batch.x(whiteRectRegion, originX, originY - 500, getRightEdge(), 505);

        batch.G(tmpColor);

        // endX is reset to 0 so the loop test starts from 0 rather than the previous frame's end;
        // if getRightEdge() is 0 or less, no segment is drawn.
        segment.startX = originX;
        segment.endX = 0;
        int i = 0;
        // Each pass draws one segment, whose render moves endX past startX by the c() values of
        // its brick pieces plus 95 for each of its three drawBricks calls. The index runs 0, 1, 2
        // and on, and drawTubes and drawStairs only branch on indexes 0 to 2.
        while (segment.endX < getRightEdge()) {
            segment.index = i;
            segment.render(batch);
            segment.startX = segment.endX;
            i++;
        }
    }


    /**
     * One tunnel slice between startX and endX; currentY is the moving lower edge handed from the
     * bricks to the rock wall, and rockIndex counts rock layers so that each layer's barrels
     * shift.
     */
    class TunnelSegment implements Renderable {

        public int index;
        float startX;
        float endX;
        float currentY;
        int rockIndex = 0;

        @Override
        public void render(b_2 batch) {

            // endX begins at startX; after the three drawBricks calls it is this segment's right
            // end, which drawRockWall uses to size its rows and the outer loop uses as the next
            // startX.
            endX = startX;
            endX = drawBricks(batch, endX, 4);
            endX = drawBricks(batch, endX, 2);
            endX = drawBricks(batch, endX, 3);

            // drawRockWall increments rockIndex as it recurses, so it must be reset for each
            // segment.
            rockIndex = 0;
            drawRockWall(batch);

            drawBackdrop(batch);

            drawTubes(batch);

            drawStairs(batch);

        }

        /**
         * Draws a top row and a bottom row of bricks, each a left piece, count middle tiles and a
         * right piece, and returns the x past the right piece plus a 95 gap. For example, if every
         * c() were 100, x 0 with count 4 returns 100 + 400 + 100 + 95 = 695.
         */
        private float drawBricks(b_2 batch, float x, int count) {
            batch.W(bricksLeftTopRegion, x, originY - bricksLeftTopRegion.b());
            float xOffset = x;
            xOffset += bricksLeftTopRegion.c();
            for (int i = 0; i < count; i++) {
                batch.W(bricksTopRegion, xOffset, originY - bricksTopRegion.b());
                xOffset += bricksTopRegion.c();
            }


            batch.W(bricksRightTopRegion, xOffset, originY - bricksRightTopRegion.b());


            batch.W(bricksLeftBottomRegion, x, originY - bricksLeftBottomRegion.b() - bricksLeftBottomRegion.b());
            xOffset = x;
            xOffset += bricksLeftBottomRegion.c();
            for (int i = 0; i < count; i++) {
                batch.W(bricksBottomRegion, xOffset, originY - bricksTopRegion.b() - bricksBottomRegion.b());
                xOffset += bricksBottomRegion.c();
            }

            batch.W(bricksRightBottomRegion, xOffset, originY - bricksRightTopRegion.b() - bricksRightBottomRegion.b());
            xOffset += bricksRightTopRegion.c();

            // currentY becomes the lower edge of the brick rows; each call sets the same value,
            // since it depends only on originY and the right-hand regions.
            currentY = originY - bricksRightTopRegion.b() - bricksRightBottomRegion.b();

            xOffset += 95;

            return xOffset;
        }

        /**
         * Draws one rock layer: a left column, count middle columns and a right column, each of
         * three pieces stacked downward from this.currentY, plus barrels. It then writes the
         * layer's lower edge back to this.currentY and recurses for the next layer.
         */
        private void drawRockWall(b_2 batch) {
            float xOffset = startX;
            float currentY = this.currentY;

            // count fits as many middle columns as the width left after both side columns allows;
            // the int cast truncates, so endX - startX of 1000 with sides of 150 each and middles
            // of 200 gives 700 / 200 = 3, and a negative result draws none.
            int count = (int) ((endX - xOffset - rocksTopRightRegion.c() - rocksTopLeftRegion.c()) / rocksMiddleTopRegion.c());

            batch.W(rocksTopLeftRegion, xOffset, currentY - rocksTopLeftRegion.b());
            currentY -= rocksTopLeftRegion.b();

            batch.W(rocksMiddleLeftRegion, xOffset, currentY - rocksMiddleLeftRegion.b());
            currentY -=rocksMiddleLeftRegion.b();

            batch.W(rocksBottomLeftRegion, xOffset, currentY - rocksBottomLeftRegion.b());
            currentY -=rocksBottomLeftRegion.b();
            xOffset += rocksBottomLeftRegion.c();

            // The barrels shift by rockIndex * 170 here and by rockIndex * 250 below, so stacked
            // layers do not repeat the same placement.
            batch.q(barrelsRegion, xOffset + rockIndex * 170, currentY + 100, barrelsRegion.c() / 2, barrelsRegion.b() / 2, barrelsRegion.c(), barrelsRegion.b(), -1, 1, 20);

            for (int i = 0; i < count; i++) {
                // Each middle column restarts from the layer's top, this.currentY, because the
                // local currentY was lowered by the column before it.
                currentY = this.currentY;
                batch.W(rocksMiddleTopRegion, xOffset, currentY - rocksMiddleTopRegion.b());
                currentY -= rocksMiddleTopRegion.b();

                batch.W(rocksMiddleRegion, xOffset, currentY - rocksMiddleRegion.b());
                currentY -= rocksMiddleRegion.b();

                batch.W(rocksMiddleBottomRegion, xOffset, currentY - rocksMiddleBottomRegion.b());
                currentY -= rocksMiddleBottomRegion.b();
                xOffset += rocksMiddleBottomRegion.c();

            }

            currentY = this.currentY;
            batch.W(rocksTopRightRegion, xOffset, currentY - rocksTopRightRegion.b());
            currentY -= rocksTopRightRegion.b();

            batch.W(rocksMiddleRightRegion, xOffset, currentY - rocksMiddleRightRegion.b());
            currentY -= rocksMiddleRightRegion.b();

            batch.W(rocksBottomRightRegion, xOffset, currentY - rocksBottomRightRegion.b());
            currentY -= rocksBottomRightRegion.b();
            // Only the right column's lower edge is stored, so the next layer starts under the
            // right side's three pieces.
            this.currentY = currentY;

            batch.q(barrelsRegion, xOffset - 100 - rockIndex * 250, currentY + 100, barrelsRegion.c() / 2, barrelsRegion.b() / 2, barrelsRegion.c(), barrelsRegion.b(), -1, 1, 20);
            batch.q(barrelsRegion, xOffset - 570 - rockIndex * 250, currentY - 10, barrelsRegion.c() / 2, barrelsRegion.b() / 2, barrelsRegion.c(), barrelsRegion.b(), 1, 1, -30);

            // Keep stacking rock layers downwards until the visible depth is covered
            if (Math.abs(this.currentY) < getCullY()) {
                // For example, if the right column drops 300 per layer and this.currentY starts at
                // -200 with getCullY() at 1260, the layers end at -500, -800, -1100 and -1400. The
                // last fails the test, so four layers are drawn and rockIndex ends at 3, each
                // layer one level deeper in the recursion.
                rockIndex++;
                drawRockWall(batch);
            }
        }

        private void drawBackdrop(b_2 batch) {
        }

        /**
         * Only segments 1 and 2 get stairs, at 855 and 1450 past startX, each with a barrel 63
         * left of the stairs' x at originY - 270.
         */
        private void drawStairs(b_2 batch) {
            if (index == 1) {
                batch.W(stairsRegion, startX + 855, originY - stairsRegion.b());

                float x = startX + 855;
                float y = originY - 270;

                x -= 63;

                batch.q(barrelsRegion, x, y, barrelsRegion.c() / 2, barrelsRegion.b() / 2, barrelsRegion.c(), barrelsRegion.b(), 1, 1, 0f);
            }

            if (index == 2) {
                batch.W(stairsRegion, startX + 1450, originY - stairsRegion.b());

                float x = startX + 1450;
                float y = originY - 270;

                x -= 63;

                batch.q(barrelsRegion, x, y, barrelsRegion.c() / 2, barrelsRegion.b() / 2, barrelsRegion.c(), barrelsRegion.b(), 1, 1, 0f);
            }
        }

        /**
         * Places a chain of tube and angle-tube pieces with barrels beside them. xOffset and
         * yOffset act as a cursor that each piece moves, so changing one step shifts every piece
         * after it.
         */
        private void drawTubes(b_2 batch) {
            float xOffset = startX;
            // The start shifts by segment index: 300 for segment 0, 85 for segment 2, and none for
            // segment 1 or any later index.
            if (index == 0) {
                xOffset += 300;
            } else if (index == 1) {
                xOffset += 0;
            } else if (index == 2) {
                xOffset += 85;
            }
            float yOffset = originY;
            int count = 20;

            batch.q(barrelsRegion, xOffset - 60, yOffset - 110, barrelsRegion.c() / 2, barrelsRegion.b() / 2, barrelsRegion.c(), barrelsRegion.b(), -1, 1, -10);

            batch.q(tubeRegion, xOffset, yOffset - 75, tubeRegion.c() / 2, tubeRegion.b() / 2, tubeRegion.c(), tubeRegion.b(), 1, 1, 90f);
            yOffset -= tubeRegion.c();
            batch.q(tubeRegion, xOffset, yOffset - tubeRegion.b(), tubeRegion.c() / 2, tubeRegion.b() / 2, tubeRegion.c(), tubeRegion.b(), 1, 1, 90f);
            yOffset -= 75;
            xOffset -= 15;
            batch.q(angleTubeRegion, xOffset, yOffset - angleTubeRegion.b(), angleTubeRegion.c() / 2, angleTubeRegion.b() / 2, angleTubeRegion.c(), angleTubeRegion.b(), 1, 1, 0f);
            yOffset -= 27;
            xOffset -= angleTubeRegion.c();
            batch.q(angleTubeRegion, xOffset, yOffset - angleTubeRegion.b(), angleTubeRegion.c() / 2, angleTubeRegion.b() / 2, angleTubeRegion.c(), angleTubeRegion.b(), 1, 1, 180f);
            yOffset -= 20 + tubeRegion.b();
            xOffset -= 5;
            batch.q(angleTubeRegion, xOffset, yOffset - angleTubeRegion.b(), angleTubeRegion.c() / 2, angleTubeRegion.b() / 2, angleTubeRegion.c(), angleTubeRegion.b(), 1, 1, 270f);
            xOffset += tubeRegion.b();
            yOffset -= 22;

            // The middle run has 19 pieces for segment 1, 9 for segment 2, and 20 for segment 0
            // and any later index, each piece moving xOffset right by tubeRegion.c().
            if (index == 1) {
                count = 20 - 1;
            } else if (index == 2) {
                count = 20 - 11;
            }
            for (int i = 0; i < count; i++) {
                batch.q(tubeRegion, xOffset, yOffset - tubeRegion.b(), tubeRegion.c() / 2, tubeRegion.b() / 2, tubeRegion.c(), tubeRegion.b(), 1, 1, 0f);
                xOffset += tubeRegion.c();
            }

            // The following pieces are placed relative to the run's end xOffset, so they move with
            // it when count changes.
            batch.q(tubeRegion, xOffset - 95, yOffset, tubeRegion.c() / 2, tubeRegion.b() / 2, tubeRegion.c(), tubeRegion.b(), 1, 1, 90f);

            batch.q(angleTubeRegion, xOffset - 107, yOffset + tubeRegion.b(), angleTubeRegion.c() / 2, angleTubeRegion.b() / 2, angleTubeRegion.c(), angleTubeRegion.b(), 1, 1, 90f);

            batch.q(tubeRegion, xOffset - 195, yOffset + tubeRegion.b() + 25, tubeRegion.c() / 2, tubeRegion.b() / 2, tubeRegion.c(), tubeRegion.b(), 1, -1, 0f);

            xOffset -= 17;
            yOffset -= 11;

            batch.q(barrelsRegion, xOffset + 40, yOffset - 40, barrelsRegion.c() / 2, barrelsRegion.b() / 2, barrelsRegion.c(), barrelsRegion.b(), -1, 1, -10);

            batch.q(angleTubeRegion, xOffset, yOffset - angleTubeRegion.b(), angleTubeRegion.c() / 2, angleTubeRegion.b() / 2, angleTubeRegion.c(), angleTubeRegion.b(), 1, 1, 90f);
            yOffset -= 65;
            xOffset += 15;
            // Ten pieces, each lowering yOffset by tubeRegion.c().
            for (int i = 0; i < 10; i++) {
                batch.q(tubeRegion, xOffset, yOffset - 75, tubeRegion.c() / 2, tubeRegion.b() / 2, tubeRegion.c(), tubeRegion.b(), 1, 1, 90f);
                yOffset -= tubeRegion.c();
            }

            batch.q(barrelsRegion, xOffset - 30, yOffset - 50, barrelsRegion.c() / 2, barrelsRegion.b() / 2, barrelsRegion.c(), barrelsRegion.b(), -1, 1, -15);

            batch.q(barrelsRegion, xOffset + 70, yOffset + 300, barrelsRegion.c() / 2, barrelsRegion.b() / 2, barrelsRegion.c(), barrelsRegion.b(), 1, 1, -10);

        }

    }

    

    /**
     * Depth limit for the rock-layer recursion: the camera's k plus 1260, compared with
     * Math.abs(currentY).
     */
    public float getCullY() {
        return GameScreen.getContext().getCameraController().getCamera().k + 1260;
    }

    /**
     * Segments are drawn until endX passes this x: the right line position plus 1.25 times
     * WorldRenderer.BASE_WIDTH, so 2000 + 1.25 * 800 gives 3000.
     */
    public float getRightEdge() {
        return GameScreen.getContext().getLineController().getRightLinePosition() + WorldRenderer.BASE_WIDTH * 1.25f;
    }
}
