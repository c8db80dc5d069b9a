/*
 * Draws one bunker floor, chosen by its index into the bunker room data, and plays per-room
 * animation states on its tracks. The constructor reads the floor's rendering name and animation
 * name from the game data, builds the effect, and sizes the view to it. The room methods build
 * names such as "<animation>-<number+1>-idle", use the room number as the track, and skip any name
 * the effect lacks. unlockFloor freezes the camera, movement and input, and moves the camera to
 * the floor. Three seconds later it moves the camera back and restores input.
 */
package building.view;

import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.controllers.BunkerFloorController;
import com.dralevia.digdeep.utils.ParticleEffectController;
import app.context.GameApp;

public class BunkerFloorView extends BuildingView<BunkerFloorController> implements Interactable {

    private ParticleEffectController floorAnimation;
    private final com.esotericsoftware.spine.AnimationState.AnimationStateAdapter floorListener;
    private final String renderingName;
    private final String animationName;
    private final int floorIndex;

    public BunkerFloorView (BunkerFloorController controller, int floorIndex) {
        super(controller);

        // floorIndex selects the single room entry that supplies both the rendering name and the
        // animation name.
        renderingName = GameApp.getInstance().getGameData().getBuildingsData().getBunkerBuildingData()
                .getRooms().get(floorIndex).rendering;

        animationName = GameApp.getInstance().getGameData().getBuildingsData().getBunkerBuildingData()
                .getRooms().get(floorIndex).animation;

        this.floorIndex = floorIndex;

        // The view's size comes from the effect, so getBounds matches the drawn floor.
        floorAnimation = new ParticleEffectController(renderingName);
        this.setWidth(floorAnimation.size.x);
        this.setHeight(floorAnimation.size.y);

        floorListener = new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {

            @Override
            public void complete (com.esotericsoftware.spine.AnimationState.TrackEntry track) {
                super.complete(track);
            }

            @Override
            public void event (com.esotericsoftware.spine.AnimationState.TrackEntry entry, com.esotericsoftware.spine.Event event) {
                super.event(entry, event);
            }
        };
        floorAnimation.addListener(floorListener);
    }

    @Override
    public void render (com.badlogic.gdx.graphics.g2d.Batch batch) {
        super.render(batch);

        // The position follows the view's absolute position, which includes any parent offsets.
        floorAnimation.position.x = this.getX();
        floorAnimation.position.y = this.getY();
        floorAnimation.update(com.badlogic.gdx.Gdx.graphics.getDeltaTime());
        floorAnimation.draw(batch, 1);
    }

    public void unlockFloor() {

        // Zoom and position are captured before anything moves, so the return trip can restore
        // exactly this view.
        final float zoom = GameApp.getInstance().getCameraController().getCamera().zoom;
        final float savedX = GameApp.getInstance().getCameraController().getCamera().position.x;
        final float savedY = GameApp.getInstance().getCameraController().getCamera().position.y;

        // Camera, movement, UI and clickables are all frozen before the move, so nothing reacts to
        // input during it.
        GameApp.getInstance().getCameraController().stop();
        GameApp.getInstance().getCameraController().lockHorizontal();
        GameApp.getInstance().getNavigationManager().setMoveDisabled(true);
        GameApp.getInstance().getInteractionManager().disableAllUIElements();
        GameApp.getInstance().getInteractionManager().disableAllClickables();

        controller.getUi().setVisible(false);

        // Targets the floor's centre: a floor at (100, -400) sized 600x300 gives (400, -250). The
        // third argument, 0.3, is in the slot where the return call passes the saved zoom. The
        // callback applies the locks again once the move ends.
        GameApp.getInstance().getCameraController().moveTo(getX() + getWidth2() / 2, getY() + getHeight2() / 2, 0.3f, 0.2f,  new Runnable() {
            @Override
            public void run() {
                GameApp.getInstance().getCameraController().lockHorizontal();
                GameApp.getInstance().getNavigationManager().setMoveDisabled(true);
                GameApp.getInstance().getInteractionManager().disableAllUIElements();
                GameApp.getInstance().getInteractionManager().disableAllClickables();
            }
        });

        GameApp.getInstance().getAudioManager().postGlobalEvent(1896018314L);

        // Three seconds later, the same global event is posted and the camera returns to the saved
        // position and zoom. Only that final callback releases the camera, movement, UI and
        // clickables, and shows the floor UI again.
        Timer.instance().scheduleTask(new Timer.Task() {
            @Override
            public void run () {
                GameApp.getInstance().getAudioManager().postGlobalEvent(1896018314L);

                GameApp.getInstance().getCameraController().moveTo(savedX, savedY, zoom, 0.2f, new Runnable() {
                    @Override
                    public void run () {
                        GameApp.getInstance().getCameraController().unlockHorizontal();
                        GameApp.getInstance().getNavigationManager().setMoveDisabled(false);
                        GameApp.getInstance().getInteractionManager().enableAllUIElements();
                        GameApp.getInstance().getInteractionManager().enableAllClickables();

                        controller.getUi().setVisible(true);
                    }
                });
            }
        }, 3f);
    }

    public void showRoomIdle (int number) {
        // The track is the room number and the name uses number+1: room 0 queues
        // "<animationName>-1-idle" on track 0. Because it is queued, it starts after the track's
        // current animation.
        String fullAnim = animationName + "-" + (number + 1) + "-idle";
        if (floorAnimation.hasAnimation(fullAnim)) {
            floorAnimation.queueAnimation(fullAnim, true, number);
        }
    }

    public void showRoomLocked (int number) {
        // Uses set rather than queue, so the locked animation replaces the track's current one at
        // once and plays a single time.
        String fullAnim = animationName + "-" + (number + 1) + "-locked";
        if (floorAnimation.hasAnimation(fullAnim)) {
            floorAnimation.setAnimation(fullAnim, false, number);
        }
    }

    public void unlockRoom (int number) {
        // The one-shot unlocking animation is queued first, with the idle loop queued behind it;
        // if no unlocking animation exists, the idle loop is still queued.
        String fullAnim = animationName + "-" + (number + 1) + "-unlocking";
        if (floorAnimation.hasAnimation(fullAnim)) {
            floorAnimation.queueAnimation(fullAnim, false, number);
        }
        showRoomIdle(number);     //queue room default animation after unlocking
    }

    @Override
    public void onTap (float relativeX, float relativeY) {
        this.controller.clicked();
    }

    @Override
    public com.badlogic.gdx.math.Rectangle getBounds () {
        // The hit area is the view rectangle in every mode.
        return new com.badlogic.gdx.math.Rectangle(getX(), getY(), this.getWidth2(), this.getHeight2());
    }

    @Override
    public int getRenderLayer () {
        return RenderUtils.defaultRenderLayer(this);
    }
}
