/*
 * Draws the bunker as an animation effect, and draws its floors over it while the player is
 * inside. The constructor starts four looping tracks and attaches a listener that turns animation
 * events into sounds on the bunker sound object. The same listener swaps tracks 1 and 2 between
 * pairs of loops. The constructor then sizes the view to the effect and registers it as clickable
 * outside and in the bunker mode. Each render places the effect at the view's absolute position,
 * advances and draws it, and moves the sound source to the same spot. Taps are passed to the
 * controller.
 */
package building.view;

import com.dralevia.digdeep.audio.AkGameObject;
import com.dralevia.digdeep.controllers.BunkerBuildingController;
import com.dralevia.digdeep.controllers.BunkerFloorController;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.utils.ParticleEffectController;
import app.context.GameApp;

public class BunkerBuildingView extends BuildingView<BunkerBuildingController> implements Interactable {

    private enum Location {
        OUTSIDE,
        INSIDE
    }

    /**
     * Stays null until enterBuilding or exitBuilding is first called, so floors are not drawn
     * before then; only INSIDE draws them.
     */
    private Location location;
    /**
     * Registered with the audio manager in the constructor; listener events post to it, and
     * renderAnimation keeps its position on the drawn effect.
     */
    protected AkGameObject bunkerSound = new AkGameObject("bunker outside");

    private ParticleEffectController bunkerAnimation;

    public BunkerBuildingView (BunkerBuildingController controller) {
        super(controller);

        GameApp.getInstance().getAudioManager().registerAKGameObject(bunkerSound);

        bunkerAnimation = new ParticleEffectController("bunker-building");
        // Tracks 0 to 3 each loop their own animation, so they play side by side.
        bunkerAnimation.setAnimation("game-bunker-building-idle", true, 0);
        bunkerAnimation.setAnimation("game-bunker-building-hopar-idle", true, 1);
        bunkerAnimation.setAnimation("game-bunker-building-dog-idle", true, 2);
        bunkerAnimation.setAnimation("game-bunker-building-prophet-idle", true, 3);

        bunkerAnimation.addListener(new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {

            @Override
            public void event (com.esotericsoftware.spine.AnimationState.TrackEntry entry, com.esotericsoftware.spine.Event event) {
                super.event(entry, event);

                // Event names come from the animation data; any other event name posts no sound.
                if (event.getData().getName().equals("barking")) {
                    GameApp.getInstance().getAudioManager().postEvent(bunkerSound, 141984046L);
                } else if (event.getData().getName().equals("door-close")) {
                    GameApp.getInstance().getAudioManager().postEvent(bunkerSound, 3218802780L);
                } else if (event.getData().getName().equals("door-open")) {
                    GameApp.getInstance().getAudioManager().postEvent(bunkerSound, 489224008L);
                }
            }

            @Override
            public void complete (com.esotericsoftware.spine.AnimationState.TrackEntry track) {
                super.complete(track);

                // Complete fires each time a loop ends, so track 1 alternates hopar-idle, hopar,
                // hopar-idle and so on, and track 2 alternates between dog idle and barking;
                // tracks 0 and 3 are never swapped here.
                if (track.getAnimation().getName().equals("game-bunker-building-hopar-idle")) {
                    bunkerAnimation.setAnimation("game-bunker-building-hopar", true, 1);
                } else if (track.getAnimation().getName().equals("game-bunker-building-hopar")) {
                    bunkerAnimation.setAnimation("game-bunker-building-hopar-idle", true, 1);
                } else if (track.getAnimation().getName().equals("game-bunker-building-dog-idle")) {
                    bunkerAnimation.setAnimation("game-bunker-building-dog-barking", true, 2);
                } else if (track.getAnimation().getName().equals("game-bunker-building-dog-barking")) {
                    bunkerAnimation.setAnimation("game-bunker-building-dog-idle", true, 2);
                }
            }
        });

        // The view's size comes from the effect, so the bounds match what is drawn.
        this.setWidth(bunkerAnimation.size.x);
        this.setHeight(bunkerAnimation.size.y);

        // Registered for both modes so the view answers taps outside and inside; getBounds picks
        // the hit area for the current mode.
        GameApp.getInstance().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.OUTSIDE);
        GameApp.getInstance().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.BUNKER_BUILDING);
    }

    private void renderFloors (com.badlogic.gdx.graphics.g2d.Batch batch) {
        // Each floor draws through its controller's renderer in list order, so later floors land
        // on top.
        for (BunkerFloorController floor : controller.getFloors()) {
            floor.getRenderer().render(batch);
        }
    }

    private void renderAnimation (com.badlogic.gdx.graphics.g2d.Batch batch) {
        bunkerAnimation.position.x = this.getX();
        bunkerAnimation.position.y = this.getY();
        // The effect is moved to the view's absolute position and advanced by the frame time
        // before it is drawn.
        bunkerAnimation.update(com.badlogic.gdx.Gdx.graphics.getDeltaTime());
        bunkerAnimation.draw(batch, 1);

        // Only x and y follow the effect; z is fixed at 0.
        GameApp.getInstance().getAudioManager().setPosition(bunkerSound, bunkerAnimation.position.x,
                bunkerAnimation.position.y, 0);
    }

    /**
     * Restarts tracks 1 to 3 at once: track 2 begins on the barking loop, and track 3 begins on a
     * loop the constructor does not start; track 0 is left playing.
     */
    public void resetAnimations() {
        bunkerAnimation.setAnimation("game-bunker-building-hopar-idle", true, 1);
        bunkerAnimation.setAnimation("game-bunker-building-dog-barking", true, 2);
        bunkerAnimation.setAnimation("game-bunker-building-prophet", true, 3);
    }

    @Override
    public com.badlogic.gdx.math.Rectangle getBounds () {
        // Outside, the hit area reaches 500 units below the view: a view at y=1000 with height 300
        // accepts taps from y=500 to y=1300. In bunker mode the hit area is the plain view
        // rectangle, and in any other mode it is an empty rectangle at the origin.
        if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
            return new com.badlogic.gdx.math.Rectangle(getX(), getY() - 500, this.getWidth2(), this.getHeight2() + 500);
        }
        if (GameApp.getInstance().getNavigationManager().getLocationMode() ==
            NavigationManager.LocationMode.BUNKER_BUILDING) {
            return new com.badlogic.gdx.math.Rectangle(getX(), getY(), this.getWidth2(), this.getHeight2());
        }
        return new com.badlogic.gdx.math.Rectangle(0, 0, 0, 0);

    }

    @Override
    public void render (com.badlogic.gdx.graphics.g2d.Batch batch) {
        // super.render draws nothing; the building is drawn before the floors, so the floors
        // appear over it.
        super.render(batch);

        renderAnimation(batch);
        if (location == Location.INSIDE) {
            renderFloors(batch);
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

    /**
     * Switches track 1 to the hopar loop at once; after that, the completion listener keeps it
     * alternating with the idle loop.
     */
    public void playHopar() {
        bunkerAnimation.setAnimation("game-bunker-building-hopar", true, 1);
    }
}
