/*
 * Draws the office building effect and, while inside, each lab's view over it. The constructor
 * starts the neon and vents loops and adds a listener that only calls the adapter's defaults. It
 * fixes the size at 700x570 and registers the view as clickable outside and in office mode.
 * Outside, the hit area reaches 500 units below the view; in office mode it is the plain
 * rectangle, and in other modes it is empty. Taps go to the controller.
 */
package building.view;

import com.dralevia.digdeep.controllers.OfficeBuildingController;
import com.dralevia.digdeep.controllers.OfficeLabBuildingController;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.utils.ParticleEffectController;
import app.context.GameApp;

public class OfficeBuildingView extends BuildingView<OfficeBuildingController> implements Interactable {

    private enum Location {
        OUTSIDE,
        INSIDE
    }

    /**
     * Starts OUTSIDE; only INSIDE draws the labs.
     */
    private Location location;

    private ParticleEffectController officeAnimation;
    private final com.esotericsoftware.spine.AnimationState.AnimationStateAdapter officeListener;

    public OfficeBuildingView (OfficeBuildingController controller) {
        super(controller);

        officeAnimation = new ParticleEffectController("office");
        officeAnimation.setAnimation("office-neon", true, 0);
        officeAnimation.setAnimation("office-vents", true, 1);

        officeListener = new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {

            @Override
            public void start (com.esotericsoftware.spine.AnimationState.TrackEntry track) {
                super.start(track);
            }

            @Override
            public void complete (com.esotericsoftware.spine.AnimationState.TrackEntry track) {
                super.complete(track);
            }

            @Override
            public void event (com.esotericsoftware.spine.AnimationState.TrackEntry entry, com.esotericsoftware.spine.Event event) {
                super.event(entry, event);
            }
        };
        officeAnimation.addListener(officeListener);

        // The size is fixed here rather than taken from the effect.
        this.setWidth(700);
        this.setHeight(570);

        location = Location.OUTSIDE;

        GameApp.getInstance().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.OUTSIDE);
        GameApp.getInstance().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.OFFICE_BUILDING);
    }

    private void renderLabs (com.badlogic.gdx.graphics.g2d.Batch batch) {
        // Each lab renders through its controller's renderer, in list order.
        for (OfficeLabBuildingController lab : controller.getOfficeLabs()) {
            lab.getRenderer().render(batch);
        }
    }

    private void renderOffice (com.badlogic.gdx.graphics.g2d.Batch batch) {

        // The effect is anchored at the horizontal centre, x + 350 for the 700 width, at the
        // view's base.
        officeAnimation.position.x = this.getX() + this.getWidth2() / 2f;
        officeAnimation.position.y = this.getY();
        officeAnimation.update(com.badlogic.gdx.Gdx.graphics.getDeltaTime());
        officeAnimation.draw(batch, 1);
    }

    @Override
    public com.badlogic.gdx.math.Rectangle getBounds () {
        // Outside, a view at y=200 with height 570 accepts taps from y=-300 to y=770.
        if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
            return new com.badlogic.gdx.math.Rectangle(getX(), getY() - 500, this.getWidth2(), this.getHeight2() + 500);
        }
        if (GameApp.getInstance().getNavigationManager().getLocationMode() ==
            NavigationManager.LocationMode.OFFICE_BUILDING) {
            return new com.badlogic.gdx.math.Rectangle(getX(), getY(), this.getWidth2(), this.getHeight2());
        }
        return new com.badlogic.gdx.math.Rectangle(0, 0, 0, 0);

    }

    @Override
    public void render (com.badlogic.gdx.graphics.g2d.Batch batch) {
        // super.render draws nothing; the office is drawn before the labs, so the labs appear over
        // it.
        super.render(batch);

        renderOffice(batch);
        if (location == Location.INSIDE) {
            renderLabs(batch);
        }
    }

    @Override
    public void onTap (float relativeX, float relativeY) {
        this.controller.clicked();
    }

    @Override
    public int getRenderLayer () {
        return RenderUtils.defaultRenderLayer(this);
    }

    public void enterBuilding () {
        location = Location.INSIDE;
    }

    public void exitBuilding () {
        location = Location.OUTSIDE;
    }
}
