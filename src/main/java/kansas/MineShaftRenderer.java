/*
 * Draws a vertical column of shaft segments below its origin, one segment per unit of mine depth.
 * It then renders each mining building that has been added, and adding a building makes this node
 * its parent. An overlay step runs only when this mine's config id equals the id of the app's
 * current mine area.
 */
package kansas;

import building.view.RenderNode2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.dralevia.digdeep.lte.kansas.controllers.LTEMineAreaController;
import com.dralevia.digdeep.lte.kansas.controllers.LTEMiningBuildingController;

import app.context.GameApp;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class MineShaftRenderer extends RenderNode2 {

    private Array<LTEMiningBuildingController> miningBuildings = new Array<>();

    private AutoFitLabel depthLabel;

    private final LTEMineAreaController controller;
    private final TextureRegion shaftTexture;
    private final float segmentHeight;

    private Color tint = new Color();

    public MineShaftRenderer (LTEMineAreaController controller, float width, float height) {
        this.controller = controller;

        setWidth(width);
        setHeight(height);

        shaftTexture = GameApp.getInstance().getResources().getTextureRegion("game-mine-empty");
        // Scales the texture height to keep its aspect ratio at the given width. For example, a
        // 200×100 region at a width of 550 gives a height of 275.
        segmentHeight = shaftTexture.getRegionHeight() * width / shaftTexture.getRegionWidth();

        depthLabel = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_36, TextColor.WHITE);
        depthLabel.setFitScale(0.3f);
        depthLabel.setAlignment(Align.left);
    }

    private void drawMineShafts(Batch batch) {
        // Sets standard alpha blending. It remains in effect for any later draws on the same
        // batch.
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        // Starting at 1 places the first segment 210 units below getY, and a depth of 0 draws
        // nothing. The spacing is a fixed 210 units, independent of segmentHeight.
        for (int i = 1; i <= controller.getMineDepth(); i++) {
            batch.draw(shaftTexture, getX(), getY() - i * 210f, getWidth2(), segmentHeight);
        }
    }

    private void drawBuildings(Batch batch) {
        for (LTEMiningBuildingController buildingController: miningBuildings) {
            buildingController.getRenderer().render(batch);
        }
    }

    @Override
    public void render(Batch batch) {
        drawMineShafts(batch);
        drawBuildings(batch);

        if (GameApp.getInstance().getCurrentLteMineArea().getMineConfigData().getId().equals(controller.getMineConfigData().getId())) {
            drawOverlay(batch);
        }
    }

    public void addBuilding(LTEMiningBuildingController buildingController) {
        miningBuildings.add(buildingController);
        // Reparents the building's renderer to this node, in addition to tracking it for
        // drawBuildings.
        buildingController.getRenderer().setParent(this);
    }


    private void drawOverlay(Batch batch) {

    }

    public float getMineBottom () {
        // Uses the controller's current segment with the same 210-unit step. For example, a y of 0
        // and segment 3 give -630.
        return getY() - controller.getCurrentSegment() * 210f;
    }
}
