/*
 * Draws a dark ground fill at and below a top edge. It tints a white rectangle region with
 * groundTint and then restores the batch colour that was in use before.
 */
package kansas;

import building.view.Renderable;
import building.view.WorldRenderer;

import com.badlogic.gdx.graphics.Color;
import com.dralevia.digdeep.utils.RectCopy;

import app.context.GameApp;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class GroundBackground implements Renderable {

    private final float left;
    private final float top;

    private final TextureRegion groundTexture;

    private Color skyTint = new Color();

    private final TextureRegion whiteRect;

    private Color groundTint = Color.valueOf("303030");

    public GroundBackground (float left, float top) {
        this.left = left;
        this.top = top;

        groundTexture = GameApp.getInstance().getResources().getTextureRegion("game-background");
        whiteRect = GameApp.getInstance().getResources().getTextureRegion("game-white-rect");
    }

    @Override
    public void render(Batch batch) {

        // Saves the current batch colour into skyTint so that it can be restored after the ground
        // is drawn.
        RectCopy.copyRect(skyTint, batch.getColor());

        batch.setColor(groundTint);
        batch.draw(whiteRect, left, top - 70, getRightEdge(), 70);
        // A scale of -1 on y around the origin (0,0) flips the 1700-unit rectangle so that it
        // extends downward from top instead of upward.
        batch.draw(whiteRect, left, top, 0, 0, getRightEdge(), 1700, 1f, -1f, 0f);
        batch.setColor(skyTint);
    }

    public float getRightEdge() {
        // The result is passed as a draw width measured from left. It is the navigation line
        // position plus 2.5 view widths (1.25 × 2).
        return GameApp.getInstance().getNavigationManager().getLteRightLinePosition() + WorldRenderer.VIEW_WIDTH * 1.25f * 2;
    }
}
