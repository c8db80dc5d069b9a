package building.view;

import app.context.GameApp;
import com.dralevia.digdeep.utils.RectCopy;

public class MineShaftBackground implements Renderable {

    private final float originX;
    private final float groundY;

    private com.badlogic.gdx.graphics.Color savedColor = new com.badlogic.gdx.graphics.Color();

    private com.badlogic.gdx.graphics.Color shadowColor = com.badlogic.gdx.graphics.Color.p("303030");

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
    private final com.badlogic.gdx.graphics.g2d.TextureRegion whiteRect;

    private Section section;


    public MineShaftBackground(float originX, float groundY) {
        this.originX = originX;
        this.groundY = groundY;

        barrels = GameApp.getInstance().getResourceManager().getTextureRegion("game-barrels");

        angleTube = GameApp.getInstance().getResourceManager().getTextureRegion("game-ground-angle-tube");
        tube = GameApp.getInstance().getResourceManager().getTextureRegion("game-ground-tube");


        bricksLeftTop = GameApp.getInstance().getResourceManager().getTextureRegion("game-ground-bricks-left-top");
        bricksLeftBottom = GameApp.getInstance().getResourceManager().getTextureRegion("game-ground-bricks-left-bottom");
        bricksRightTop = GameApp.getInstance().getResourceManager().getTextureRegion("game-ground-bricks-right-top");
        bricksRightBottom = GameApp.getInstance().getResourceManager().getTextureRegion("game-ground-bricks-right-bottom");
        bricksBottom = GameApp.getInstance().getResourceManager().getTextureRegion("game-ground-bricks-bottom");
        bricksTop = GameApp.getInstance().getResourceManager().getTextureRegion("game-ground-bricks-top");

        stairs = GameApp.getInstance().getResourceManager().getTextureRegion("game-stairs");

        rocksTopRight = GameApp.getInstance().getResourceManager().getTextureRegion("game-ground-rocks-top-right");
        rocksMiddleTop = GameApp.getInstance().getResourceManager().getTextureRegion("game-ground-rocks-middle-top");
        rocksTopLeft = GameApp.getInstance().getResourceManager().getTextureRegion("game-ground-rocks-top-left");
        rocksMiddleRight = GameApp.getInstance().getResourceManager().getTextureRegion("game-ground-rocks-middle-right");
        rocksMiddle = GameApp.getInstance().getResourceManager().getTextureRegion("game-ground-rocks-middle");
        rocksMiddleLeft = GameApp.getInstance().getResourceManager().getTextureRegion("game-ground-rocks-middle-left");
        rocksBottomRight = GameApp.getInstance().getResourceManager().getTextureRegion("game-ground-rocks-bottom-right");
        rocksMiddleBottom = GameApp.getInstance().getResourceManager().getTextureRegion("game-ground-rocks-middle-bottom");
        rocksBottomLeft = GameApp.getInstance().getResourceManager().getTextureRegion("game-ground-rocks-bottom-left");

        lastLayersLeft = GameApp.getInstance().getResourceManager().getTextureRegion("game-ground-last-layers-left");
        lastLayersMiddle = GameApp.getInstance().getResourceManager().getTextureRegion("game-ground-last-layers-middle");
        lastLayersRight = GameApp.getInstance().getResourceManager().getTextureRegion("game-ground-last-layers-right");
        whiteRect = GameApp.getInstance().getResourceManager().getTextureRegion("game-white-rect");

        section = new Section();

    }

    @Override
    public void render(com.badlogic.gdx.graphics.g2d.Batch batch) {
        // savedColor is filled before shadowColor is set and handed back at 163, so only the
        // whiteRect backdrop uses shadowColor.
        RectCopy.copyRect(savedColor, batch.w());
        batch.N(shadowColor);

        float x = originX;
        float w = getRightLimit();
        // The backdrop runs from groundY - 500 to groundY + 5, so it reaches 5 above the ground
        // line.
        float h = 505;

        batch.D(whiteRect, x, groundY - 500, w, h);

        batch.N(savedColor);


        // One Section instance is reused for every section of every frame; its fields are
        // overwritten on each pass.
        Section currentSection = section;
        currentSection.x = originX;
        // endX is reset so the end left over from the previous frame is not tested before this
        // frame's first section is drawn.
        currentSection.endX = 0;

        // Sections are laid out one after another until the right limit is reached
        int sectionIndex = 0;
        // Each pass starts where the last section ended, and index tells drawTubes and drawStairs
        // which layout to use.
        while (currentSection.endX < getRightLimit()) {
            currentSection.index = sectionIndex;
            currentSection.render(batch);
            currentSection.x = currentSection.endX;
            sectionIndex++;
        }
    }

    public float getTopLimit() {
        // The limit moves with the camera's k; drawRockColumns keeps adding layers while the
        // absolute cursorY is below it.
        return GameApp.getInstance().getGameData().getCamera().k + 1260;
    }


    /**
     * Sections keep being added until one ends at or past the right line position plus two view
     * widths.
     */
    public float getRightLimit() {
        return GameApp.getInstance().getMineController().getRightLinePosition()
                + WorldRenderer.VIEW_WIDTH * 2.0F;
    }


    /**
     * Layout state for one section: x is its start, endX its end after the brick rows, cursorY the
     * top of the next rock layer, depth the layer count, index its position in the row.
     */
    class Section implements Renderable {
        float x;
        float endX;
        float cursorY;
        int depth = 0;
        public int index;

        /**
         * Draws a top and a bottom line, each made of a left piece, row middle pieces and a right
         * piece; row 0 gives only the end pieces. Returns the x after the bottom line plus 95 of
         * padding.
         */
        private float drawBrickRow(com.badlogic.gdx.graphics.g2d.Batch batch, float x, int row) {
            float curX = x;
            int i = 0;

            batch.q(bricksLeftTop, curX, groundY - bricksLeftTop.b());
            curX += bricksLeftTop.c();
            while (i < row) {
                batch.q(bricksTop, curX, groundY - bricksTop.b());
                curX += bricksTop.c();
                i++;
            }
            batch.q(bricksRightTop, curX, groundY - bricksRightTop.b());


            // The bottom line starts again at x, not where the top line ended.
            batch.q(bricksLeftBottom, x, groundY - bricksLeftBottom.b() - bricksLeftBottom.b());
            curX = x + bricksLeftBottom.c();
            i = 0;
            while (i < row) {
                batch.q(bricksBottom, curX, groundY - bricksTop.b() - bricksBottom.b());
                curX += bricksBottom.c();
                i++;
            }
            batch.q(bricksRightBottom, curX, groundY - bricksRightTop.b() - bricksRightBottom.b());
            curX += bricksRightTop.c();
            // Every call sets the same cursorY, just under both lines, whatever x or row is
            // passed.
            cursorY = groundY - bricksRightTop.b() - bricksRightBottom.b();

            float padding = 95;
            curX += padding;

            return curX;
        }

        private void drawRockColumns(com.badlogic.gdx.graphics.g2d.Batch batch) {
            float x = this.x;

            float curY = cursorY;
            float curX = x;

            // Number of whole middle columns between the left and right pieces; the cast drops any
            // remainder, and a negative count runs the loop zero times.
            int width = (int) ((endX - x - rocksTopRight.c() - rocksTopLeft.c()) / rocksMiddleTop.c());


            batch.q(rocksTopLeft, curX, curY - rocksTopLeft.b());
            curY -= rocksTopLeft.b();


            batch.q(rocksBottomLeft, curX, curY - rocksBottomLeft.b());
            curY -= rocksBottomLeft.b();
            batch.q(rocksBottomLeft, curX, curY - rocksBottomLeft.b());
            curY -= rocksBottomLeft.b();
            curX += rocksBottomLeft.c();

            // Barrel offsets scale with depth, so each deeper layer places them differently.
            batch.Q(barrels,
                    curX + depth * 170, curY + 100,
                    barrels.c() / 2, barrels.b() / 2,
                    barrels.c(), barrels.b(), -1f, 1f, 20);

            int i = 0;
            while (i < width) {
                // Every middle column restarts at cursorY, so all columns of a layer share one
                // top.
                curY = cursorY;
                batch.q(rocksMiddleTop, curX, curY - rocksMiddleTop.b());
                curY -= rocksMiddleTop.b();
                batch.q(rocksMiddle, curX, curY - rocksMiddle.b());
                curY -= rocksMiddle.b();
                batch.q(rocksMiddleBottom, curX, curY - rocksMiddleBottom.b());
                curY -= rocksMiddleBottom.b();
                i++;
                curX += rocksMiddleBottom.c();
            }

            curY = cursorY;
            batch.q(rocksTopRight, curX, curY - rocksTopRight.b());
            curY -= rocksTopRight.b();
            batch.q(rocksMiddleRight, curX, curY - rocksMiddleRight.b());
            curY -= rocksMiddleRight.b();
            batch.q(rocksBottomRight, curX, curY - rocksBottomRight.b());
            curY -= rocksBottomRight.b();

            // The next layer starts under the bottom of the right column.
            cursorY = curY;

            batch.Q(barrels,
                    curX - 100 - depth * 250, curY + 100,
                    barrels.c() / 2, barrels.b() / 2,
                    barrels.c(), barrels.b(), -1f, 1f, 20);

            batch.Q(barrels,
                    curX - 570 - depth * 250, curY - 10,
                    barrels.c() / 2, barrels.b() / 2,
                    barrels.c(), barrels.b(), 1f, 1f, -30);

            // Keep stacking rock layers downwards until the top limit depth is covered
            if (Math.abs(cursorY) < getTopLimit()) {
                // depth counts layers within one section; render resets it to 0 before the first
                // call, and each further layer adds one more nested call.
                depth++;
                drawRockColumns(batch);
            }
        }


        private void drawTubes(com.badlogic.gdx.graphics.g2d.Batch batch) {
            float curX = x;

            // Only sections 0 to 2 get an extra offset (300, 0 and 85); later sections start at x.
            if (index == 0) {
                curX += 300;
            } else if (index == 1) {
                curX += 0;
            } else if (index == 2) {
                curX += 85;
            }
            float curY = groundY;


            batch.Q(barrels,
                    curX - 60, curY - 110,
                    barrels.c() / 2, barrels.b() / 2,
                    barrels.c(), barrels.b(), -1f, 1f, -10);
            batch.Q(tube,
                    curX, curY - 75,
                    tube.c() / 2, tube.b() / 2,
                    tube.c(), tube.b(), 1f, 1f, 90);

            curY -= tube.c();
            batch.Q(tube,
                    curX, curY - tube.b(),
                    tube.c() / 2, tube.b() / 2,
                    tube.c(), tube.b(), 1f, 1f, 90);

            curY -= 75;
            curX -= 15;

            batch.Q(angleTube,
                    curX, curY - angleTube.b(),
                    angleTube.c() / 2, angleTube.b() / 2,
                    angleTube.c(), angleTube.b(), 1f, 1f, 0);

            curY -= 27;
            curX -= angleTube.c();

            batch.Q(angleTube,
                    curX, curY - angleTube.b(),
                    angleTube.c() / 2, angleTube.b() / 2,
                    angleTube.c(), angleTube.b(), 1f, 1f, 180);

            curY -= tube.b() + 20;
            curX -= 5;

            batch.Q(angleTube,
                    curX, curY - angleTube.b(),
                    angleTube.c() / 2, angleTube.b() / 2,
                    angleTube.c(), angleTube.b(), 1f, 1f, 270);

            curX += tube.b();
            curY -= 22;
            int i = 0;

            // Horizontal run length: 20 pieces by default, 19 for section 1 and 9 for section 2.
            int tubesNumber = 20;
            if (index == 1) {
                tubesNumber = 19;
            } else if (index == 2) {
                tubesNumber = 9;
            }

            while (i < tubesNumber) {
                batch.Q(tube,
                        curX, curY - tube.b(),
                        tube.c() / 2, tube.b() / 2,
                        tube.c(), tube.b(), 1f, 1f, 0);
                curX += tube.c();
                i++;
            }

            batch.Q(tube,
                    curX - 95, curY,
                    tube.c() / 2, tube.b() / 2,
                    tube.c(), tube.b(), 1f, 1f, 90);
            batch.Q(angleTube,
                    curX - 107, curY + tube.b(),
                    angleTube.c() / 2, angleTube.b() / 2,
                    angleTube.c(), angleTube.b(), 1f, 1f, 90);

            batch.Q(tube,
                    curX - 195, tube.b() + curY + 25,
                    tube.c() / 2, tube.b() / 2,
                    tube.c(), tube.b(), 1f, -1f, 0);

            curX -= 17;
            curY -= 11;

            batch.Q(barrels,
                    curX + 40, curY - 40,
                    barrels.c() / 2, barrels.b() / 2,
                    barrels.c(), barrels.b(), -1f, 1f, -10);
            batch.Q(angleTube,
                    curX, curY - angleTube.b(),
                    angleTube.c() / 2, angleTube.b() / 2,
                    angleTube.c(), angleTube.b(), 1f, 1f, 90);

            curY -= 65;
            curX += 15;
            i = 0;
            // Ten pieces, each step moving curY down by tube.c().
            while (i < 10) {
                batch.Q(tube,
                        curX, curY - 75,
                        tube.c() / 2, tube.b() / 2,
                        tube.c(), tube.b(), 1f, 1f, 90);
                curY -= tube.c();
                i++;
            }

            batch.Q(barrels,
                    curX - 30, curY - 50,
                    barrels.c() / 2, barrels.b() / 2,
                    barrels.c(), barrels.b(), -1f, 1f, -15);

            batch.Q(barrels,
                    curX + 70, curY + 300,
                    barrels.c() / 2, barrels.b() / 2,
                    barrels.c(), barrels.b(), 1f, 1f, -10);
        }

        private void drawDecor(com.badlogic.gdx.graphics.g2d.Batch batch) {
        }

        private void drawStairs(com.badlogic.gdx.graphics.g2d.Batch batch) {
            // Only sections 1 and 2 get stairs, at x + 855 and x + 1450, each with a barrel 63 to
            // the left.
            if (index == 1) {
                batch.q(stairs, x + 855, groundY - stairs.b());
                batch.Q(barrels,
                        x + 855 - 63, groundY - 270,
                        barrels.c() / 2, barrels.b() / 2,
                        barrels.c(), barrels.b(), 1f, 1f, 0);
            }

            if (index == 2) {
                batch.q(stairs, x + 1450, groundY - stairs.b());
                batch.Q(barrels,
                        x + 1450 - 63, groundY - 270,
                        barrels.c() / 2, barrels.b() / 2,
                        barrels.c(), barrels.b(), 1f, 1f, 0);
            }
        }

        @Override
        public void render(com.badlogic.gdx.graphics.g2d.Batch batch) {
            // Order matters: the three brick groups, with 4, 2 and 3 middle pieces, set endX and
            // cursorY, which drawRockColumns reads for its column count and starting height.
            endX = x;
            endX = drawBrickRow(batch, endX, 4);
            endX = drawBrickRow(batch, endX, 2);
            endX = drawBrickRow(batch, endX, 3);

            // Reset so barrel offsets restart for each section instead of carrying over the
            // previous section's depth.
            depth = 0;
            drawRockColumns(batch);

            drawDecor(batch);
            drawTubes(batch);
            drawStairs(batch);
        }
    }
}
