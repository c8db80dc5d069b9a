/*
 * Renders one mine area. It draws a column of empty-shaft tiles stepping down 210 units per depth
 * level, then the renderer of each mining building added to it, and then an overlay hook when this
 * area is the app's current mine area. addBuilding registers buildings and makes this view their
 * renderer's parent. getBottomY uses the same 210-unit step with the area's current segment.
 */
package building.view;

import app.context.GameApp;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.dralevia.digdeep.controllers.MineAreaController;
import com.dralevia.digdeep.controllers.MiningBuildingController;
import com.badlogic.gdx.graphics.Color;

public class MineAreaView extends RenderNode2 {

	private final MineAreaController area;
	private final TextureRegion mineTexture;

	private final float tileHeight;
	private final com.badlogic.gdx.utils.Array<MiningBuildingController> buildings = new com.badlogic.gdx.utils.Array<>();
	private AutoFitLabel label;

	private Color drawState = new Color();

	public MineAreaView (MineAreaController controller, float mineWidth, float mineHeight) {
		this.area = controller;

		setWidth(mineWidth);
		setHeight(mineHeight);

		mineTexture = GameApp.getInstance().getResources().getTextureRegion("game-mine-empty");
		// Tile height that keeps the texture's aspect ratio at the mine's width
		tileHeight = mineTexture.getRegionHeight() * mineWidth / mineTexture.getRegionWidth();


		label = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_36, TextColor.WHITE);
		label.setFitScale(0.3f);

		label.setMaxLines(8);
	}


	private void drawMineShafts (com.badlogic.gdx.graphics.g2d.Batch batch) {
		int srcFunc = batch.getBlendSrcFunc();
		int dstFunc = batch.getBlendDstFunc();

		// Make sure standard alpha blending is active before drawing the shafts
		if (srcFunc != GL20.GL_SRC_ALPHA || dstFunc != GL20.GL_ONE_MINUS_SRC_ALPHA) {
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		}

		// Starts at 1, so the first tile sits one step below the view: depth 3 draws tiles at
		// y-210, y-420 and y-630, and depth 0 draws none. The step is fixed at 210 whatever
		// tileHeight is.
		for (int i = 1; i <= area.getMineDepth(); i++) {
			batch.draw(mineTexture, getX(), getY() - i * 210.0F, getWidth2(), tileHeight);
		}
	}

	private void renderBuildings (com.badlogic.gdx.graphics.g2d.Batch batch) {
		for (MiningBuildingController building : buildings) {
			building.getRenderer().render(batch);
		}
	}

	@Override
	public void render (com.badlogic.gdx.graphics.g2d.Batch batch) {
		drawMineShafts(batch);
		renderBuildings(batch);

		// The overlay is drawn last, after the buildings, and only for the area whose config id
		// equals the current mine area's id.
		if (GameApp.getInstance().getCurrentMineArea().getMineConfigData().getId().equals(area.getMineConfigData().getId())) {
			drawOverlay(batch);
		}
	}

	public void addBuilding (MiningBuildingController code) {
		// The Array allows duplicates, so the same controller added twice is rendered twice.
		buildings.add(code);
		code.getRenderer().setParent(this);
	}

	private void drawOverlay (com.badlogic.gdx.graphics.g2d.Batch batch) {

	}

	public float getBottomY () {
		// Example: segment 2 gives getY() - 420, the bottom of the second shaft tile drawn by
		// drawMineShafts.
		return getY() - area.getCurrentSegment() * 210.0F;
	}

}
