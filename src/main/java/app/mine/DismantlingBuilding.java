/*
 * Renders a clickable placeholder for an upcoming building: a static dismantled building with a
 * crane built from three atlas regions. It is drawn the same way as CraftingBuilding in repair
 * mode. Clicks in the OUTSIDE mode are passed to the controller.
 */
package app.mine;

import app.game.GameScreen;
import com.dralevia.digdeep.controllers.UpcomingBuildingController;
import com.dralevia.digdeep.managers.NavigationManager;
import render.GameBatch;
import render.GameRegion;
import geometry.Bounds;

public class DismantlingBuilding extends ControllerRenderer<UpcomingBuildingController> implements Clickable {

    private final GameRegion buildingRegion;
    private final GameRegion cranePartRegion;
    private final GameRegion craneUpRegion;

    public DismantlingBuilding(UpcomingBuildingController controller) {
        super(controller);

        buildingRegion = GameScreen.getContext().getAtlas().findRegion("game-unbuild-building");
        cranePartRegion = GameScreen.getContext().getAtlas().findRegion("game-unbuild-crane-part");
        craneUpRegion = GameScreen.getContext().getAtlas().findRegion("game-unbuild-crane-up");

        setWidth(550f);
        setHeight(700f);

        GameScreen.getContext().getInputManager().registerClickable(this, NavigationManager.LocationMode.OUTSIDE);
    }

    @Override
    public void render(GameBatch batch) {
        super.render(batch);

        float y = 0;
        int cranePartsCount = 8;
        // Eight crane segments stack up from just below the base. y keeps the top segment's
        // position for the crane head, which is drawn 20 below it.
        for (int i = 0; i < cranePartsCount; i++) {
            y = getY() - 5 + cranePartRegion.getHeight() * i;
            // Centers the building region on the actor, then places the crane column 400 to the
            // right of the building's left edge.
            batch.drawRegion(cranePartRegion, getX() + getWidth2() / 2 - buildingRegion.getWidth() / 2 + 400, y);
        }
        batch.drawRegion(craneUpRegion, getX() + getWidth2() / 2 - buildingRegion.getWidth()/2 + 197, y - 20);
        batch.drawRegion(buildingRegion, getX() + getWidth2() / 2 - buildingRegion.getWidth()/2, getY() - 5);
    }

    @Override
    public Bounds getBounds() {
        // The hit area matches the actor's own box, unlike CraftingBuilding's, which extends
        // downward.
        return new Bounds(getX(), getY(), getWidth2(), getHeight2());
    }

    @Override
    public void onClick(float x, float y) {
        controller.clicked();
    }
}
