package app.mine;

import app.game.GameScreen;
import com.dralevia.digdeep.controllers.UpcomingBuildingController;
import com.dralevia.digdeep.managers.NavigationManager;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

/**
 * Shows a building being dismantled, using fixed crane and building regions with no animation.
 */
public class DismantlingBuilding extends ControllerRenderer<UpcomingBuildingController> implements Clickable {

    private final TextureRegion buildingRegion;
    private final TextureRegion cranePartRegion;
    private final TextureRegion craneUpRegion;

    public DismantlingBuilding(UpcomingBuildingController controller) {
        super(controller);

        buildingRegion = GameScreen.getContext().getResources().findRegion("game-unbuild-building");
        cranePartRegion = GameScreen.getContext().getResources().findRegion("game-unbuild-crane-part");
        craneUpRegion = GameScreen.getContext().getResources().findRegion("game-unbuild-crane-up");

        setWidth(550f);
        setHeight(700f);

        GameScreen.getContext().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.OUTSIDE);
    }

    @Override
    public void render(Batch batch) {
        super.render(batch);

        float y = 0;
        int cranePartsCount = 8;
        // Stacks eight crane segments; after the loop, y holds the top one's base, which places
        // the crane head 20 units lower.
        for (int i = 0; i < cranePartsCount; i++) {
            y = getY() - 5 + cranePartRegion.getHeight() * i;
            // The offsets of 400 and 197 are measured from the left edge of the centred building
            // region.
            batch.drawRegion(cranePartRegion, getX() + getWidth2() / 2 - buildingRegion.getWidth() / 2 + 400, y);
        }
        batch.drawRegion(craneUpRegion, getX() + getWidth2() / 2 - buildingRegion.getWidth()/2 + 197, y - 20);
        batch.drawRegion(buildingRegion, getX() + getWidth2() / 2 - buildingRegion.getWidth()/2, getY() - 5);
    }

    @Override
    public Rectangle getBounds() {
        return new Rectangle(getX(), getY(), getWidth2(), getHeight2());
    }

    @Override
    public void onClick(float x, float y) {
        controller.clicked();
    }
}
