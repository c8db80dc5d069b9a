/*
 * Draws a mine shaft as a column of empty tiles stacked downward from the view's y, then draws the
 * renderers of the mining buildings attached to it. The number of tiles comes from the
 * controller's mine depth, with one tile every 210 units, the same step getCurrentDepthY uses.
 * Buildings are kept and drawn in the order they were added.
 */
package app.mine;

import app.game.GameScreen;
import app.ui.MarkupColor;
import app.ui.WidgetRegistry;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.dralevia.digdeep.controllers.MineAreaController;
import com.dralevia.digdeep.controllers.MiningBuildingController;
import g2d.Batch;
import g2d.TextureRegion;
import graphics.ColorConstants;

public class MineView extends BaseRenderable {

    private final MineAreaController mineArea;

    private final float tileHeight;
    private Array<MiningBuildingController> buildings = new Array<>();
    private ColorConstants tint = new ColorConstants();

    private final TextureRegion emptyRegion;
    private Label depthLabel;

    public MineView(MineAreaController mineArea, float w, float h) {
        this.mineArea = mineArea;
        setWidth(w);
        setHeight(h);

        emptyRegion = GameScreen.getContext().getResources().getRegion("game-mine-empty");
        // Keeps the empty region's aspect ratio at width w. For example, a 100 by 40 region drawn
        // at w 550 gives a tileHeight of 220.
        tileHeight = emptyRegion.getRegionHeight() * w / emptyRegion.getRegionWidth();

        depthLabel = WidgetRegistry.newSimpleLabel("", WidgetRegistry.SizeClass.SIZE_36, MarkupColor.WHITE);
        depthLabel.h(0.3f);
        depthLabel.setAlignment(8);
    }

    private void drawShaft(Batch batch) {
        // GL_SRC_ALPHA with GL_ONE_MINUS_SRC_ALPHA, which is standard alpha blending for the
        // tiles.
        batch.setBlendFunction(770, 771);
        // The loop starts at 1 so that the first tile lies fully below the view. A depth of 3
        // draws tiles at y-210, y-420 and y-630; a depth of zero or less draws nothing.
        for (int i = 1; i <= mineArea.getMineDepth(); i++) {
            TextureRegion region = emptyRegion;
            // The step is a fixed 210 whatever tileHeight is, so tiles overlap or leave gaps when
            // tileHeight is not 210.
            float y = getY() - i * 210;

            batch.draw(region, getX(), y, getWidth(), tileHeight);
        }
    }

    private void drawBuildings(Batch batch) {
        for (MiningBuildingController building : buildings) {
            building.getRenderer().render(batch);
        }
    }

    @Override
    public void render(Batch batch) {
        drawShaft(batch);
        drawBuildings(batch);

        // The overlay is drawn only when this view's mine has the same config id as the context's
        // active mine.
        if (GameScreen.getContext().getActiveMine().getMineConfigData().getId().equals(this.mineArea.getMineConfigData().getId())) {
            drawOverlay(batch);
        }
    }

    /**
     * Duplicates are not checked, so a controller added twice is drawn twice. Every renderer added
     * here gets this view as its parent.
     */
    public void addBuilding(MiningBuildingController buildingController) {
        buildings.add(buildingController);
        buildingController.getRenderer().setParent(this);
    }


    private void drawOverlay(Batch batch) {

    }

    /**
     * Uses the same 210 step as drawShaft; for example, segment 2 gives y-420.
     */
    public float getCurrentDepthY() {
        return getY() - mineArea.getCurrentSegment() * 210;
    }
}
