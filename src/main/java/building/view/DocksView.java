/*
 * Draws the docks building from one animation controller with eight looping tracks. When the view
 * has been moved inside, it also draws every dock line's renderer after the body, so the lines
 * appear in front of it. The view registers as clickable in both the outside and docks-building
 * location modes, and getBounds picks the tap area from the current location mode. The ambient
 * sound starts in the constructor and follows the animation's position on each render.
 */
package building.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import com.dralevia.digdeep.audio.AkGameObject;
import com.dralevia.digdeep.controllers.DocksBuildingController;
import com.dralevia.digdeep.controllers.DocksLineBuildingController;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.utils.ParticleEffectController;
import app.context.GameApp;

public class DocksView extends BuildingView<DocksBuildingController> implements Interactable {

    /**
     * Null until moveInside or moveOutside is called; only INSIDE draws the lines, so null renders
     * like OUTSIDE.
     */
    private DocksLocation location;
    private ParticleEffectController dockAnim = new ParticleEffectController("docks");

    /**
     * Each of its handlers only forwards to the adapter's default.
     */
    private final AnimationState.AnimationStateAdapter stateListener;
    private final AkGameObject ambientSound;

    public DocksView (DocksBuildingController controller) {
        super(controller);


        dockAnim.setAnimation("game-docks-building", true, 0);
        dockAnim.setAnimation("game-docks-chain", true, 1);
        dockAnim.setAnimation("game-docks-crane", true, 2);
        dockAnim.setAnimation("game-docks-lighthouse", true, 3);
        dockAnim.setAnimation("game-docks-reflection", true, 4);
        dockAnim.setAnimation("game-docks-submarine", true, 5);
        dockAnim.setAnimation("game-docks-watcher", true, 6);
        dockAnim.setAnimation("game-docks-water", true, 7);


        stateListener = new AnimationState.AnimationStateAdapter() {
            @Override
            public void start (AnimationState.TrackEntry entry) {
                super.start(entry);
            }

            @Override
            public void event (AnimationState.TrackEntry entry, Event event) {
                super.event(entry, event);

            }

            @Override
            public void complete (AnimationState.TrackEntry entry) {
                super.complete(entry);
            }
        };

        dockAnim.addListener(stateListener);

        setWidth(dockAnim.size.x);
        setHeight(dockAnim.size.y);

        GameApp.getInstance().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.OUTSIDE);
        GameApp.getInstance().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.DOCKS_BUILDING);

        ambientSound = new AkGameObject("docks outside");
        GameApp.getInstance().getAudioManager().registerAKGameObject(ambientSound);

        GameApp.getInstance().getAudioManager().postEvent(ambientSound, 3189184341L);
        // Parks the started sound far below the scene until the first render places it at the
        // building.
        GameApp.getInstance().getAudioManager().setPosition(ambientSound, 0, -100000, 0);

    }

    private void renderDockLines (Batch batch) {
        // Each line is drawn through its controller's renderer, in the order getDocksLines returns
        // them.
        for (DocksLineBuildingController docksLine : controller.getDocksLines()) {
            docksLine.getRenderer().render(batch);
        }
    }

    private void renderDockBody (Batch batch) {
        dockAnim.position.x = getX() ;
        dockAnim.position.y = getY() ;

        dockAnim.update(Gdx.graphics.getDeltaTime());
        dockAnim.draw(batch, 1);

        GameApp.getInstance().getAudioManager().setPosition(ambientSound, dockAnim.position.x, dockAnim.position.y, 0);
    }

    @Override
    public Rectangle getBounds () {
        // Outside, the area reaches 500 units below the building; inside the docks it is the plain
        // view rectangle; in any other mode it is a zero-size rectangle at the origin.
        if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
            return new Rectangle(getX(), getY() - 500f, getWidth2(), getHeight2() + 500f);
        } else if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.DOCKS_BUILDING) {
            return new Rectangle(getX(), getY(), getWidth2(), getHeight2());
        } else {
            return new Rectangle(0, 0, 0, 0);
        }
    }

    @Override
    public void render (Batch batch) {
        super.render(batch);

        renderDockBody(batch);
        if (location == DocksLocation.INSIDE) {
            renderDockLines(batch);
        }
    }

    @Override
    public void onTap (float x, float y) {
        controller.clicked();
    }

    public void moveInside () {
        location = DocksLocation.INSIDE;
    }

    public void moveOutside () {
        location = DocksLocation.OUTSIDE;
    }

    private enum DocksLocation {
        OUTSIDE,
        INSIDE
    }
}
