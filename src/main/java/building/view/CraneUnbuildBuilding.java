/*
 * Draws a building under construction: a column of crane segments, a crane head and the building
 * sprite, from three texture regions loaded once in the constructor. The view has a fixed size of
 * 550 by 700 and registers as clickable in the outside location mode. A tap is passed to the
 * controller's clicked(), and the tap area is the view's own rectangle.
 */
package building.view;

import app.context.GameApp;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.dralevia.digdeep.controllers.UpcomingBuildingController;
import com.dralevia.digdeep.managers.NavigationManager;
import com.badlogic.gdx.math.Rectangle;

public class CraneUnbuildBuilding extends BuildingView<UpcomingBuildingController>  implements Interactable {


    private final TextureRegion buildingSprite;
    private final TextureRegion cranePartSprite;
    private final TextureRegion craneUpSprite;

    public CraneUnbuildBuilding(UpcomingBuildingController controller) {
        super(controller);


        // SmeltingBuilding loads the same three region names for its repair mode, so both views
        // draw the same crane art.
        buildingSprite = GameApp.getInstance().getResources().getTextureRegion("game-unbuild-building");
        cranePartSprite = GameApp.getInstance().getResources().getTextureRegion("game-unbuild-crane-part");
        craneUpSprite = GameApp.getInstance().getResources().getTextureRegion("game-unbuild-crane-up");


        setWidth(550);
        setHeight(700);

        GameApp.getInstance().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.OUTSIDE);
    }

    @Override
    public void render(Batch batch) {
        super.render(batch);

        int src = batch.getBlendSrcFunc();
        int dest = batch.getBlendDstFunc();

        if (batch.getBlendSrcFunc() != src || batch.getBlendDstFunc() != dest) {
            batch.setBlendFunction(src, dest);
        }

        // Standard alpha blending is set before any crane sprite is drawn, so the sprites'
        // transparent pixels blend with what is already on screen.
        batch.setBlendFunction(GL30.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        //render unbuild stuff
        float startY = 0;
        // Eight crane segments here, one fewer than the repair view in SmeltingBuilding. startY
        // ends at the seventh index, getY() - 5 + 7 * cranePartSprite.getRegionHeight().
        for(int i = 0; i<8;i++){
            startY = getY() - 5 + cranePartSprite.getRegionHeight()*i;
            // Every x is measured from the view's centre minus half of buildingSprite.getRegionWidth(). The
            // column sits at +400 and the crane head at +197.
            batch.draw(cranePartSprite, getX()+getWidth2()/2-buildingSprite.getRegionWidth()/2 + 400, startY);
        }
        // The head uses the startY the loop left behind and sits 20 below the top segment. For
        // example, with a 50-high part, startY is getY() + 345 and the head is drawn at getY() +
        // 325.
        batch.draw(craneUpSprite, getX()+getWidth2()/2-buildingSprite.getRegionWidth()/2 + 197, startY - 20);
        // The building is drawn last, so it covers the crane where they overlap. It uses the same
        // getY() - 5 baseline as the lowest segment.
        batch.draw(buildingSprite, getX()+getWidth2()/2-buildingSprite.getRegionWidth()/2, getY() - 5);
    }

    @Override
    public void onTap(float x, float y) {
        controller.clicked();
    }

    @Override
    public Rectangle getBounds() {
        // The tap area is exactly the view's position and size, with no extension below it as in
        // SmeltingBuilding.
        return new Rectangle(getX(), getY(), getWidth2(), getHeight2());
    }

    @Override
    public int getRenderLayer() {
        return RenderUtils.defaultRenderLayer(this);
    }
}
