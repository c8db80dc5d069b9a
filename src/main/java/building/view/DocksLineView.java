/*
 * Draws one line of the docks. The constructor reads the line's rendering name from the docks data
 * by index and loops it on track 0, loops water on track 2, and leaves track 1 for the line's
 * state animations. The queue methods start one-shot arrival, arrival-claim or departure runs on
 * track 1. The listener chains each into its looping follow-up when it completes, and posts sound
 * events as those runs start and on the bag-drop event. Render keeps the line sound at the
 * camera's x and the animation's vertical centre.
 */
package building.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import com.dralevia.digdeep.audio.AkGameObject;
import com.dralevia.digdeep.controllers.DocksLineBuildingController;
import com.dralevia.digdeep.utils.ParticleEffectController;
import app.context.GameApp;

public class DocksLineView extends BuildingView<DocksLineBuildingController> implements Interactable {

    private final AkGameObject lineSound = new AkGameObject("station line");
    private final String renderingName;

    private ParticleEffectController lineAnim;
    private final AnimationState.AnimationStateAdapter lineListener;

    public DocksLineView (DocksLineBuildingController controller, int index) {
        super(controller);

        // The sound starts at once but is parked far below the scene until the first render moves
        // it into place.
        GameApp.getInstance().getAudioManager().registerAKGameObject(lineSound);
        GameApp.getInstance().getAudioManager().postEvent(lineSound, 1806416946);
        GameApp.getInstance().getAudioManager().setPosition(lineSound, 0, -1000000, 0);


        // index picks the entry in the docks data's line list whose rendering name becomes the
        // track-0 animation.
        renderingName = GameApp.getInstance().getGameData().getBuildingsData().getDocksBuildingData().docksLines.get(index).rendering;

        lineAnim = new ParticleEffectController("docks-line");
        lineAnim.setAnimation(renderingName, true, 0);
        lineAnim.setAnimation("docks-water", true, 2);

        setWidth(lineAnim.size.x);
        setHeight(lineAnim.size.y);


        lineListener = new AnimationState.AnimationStateAdapter() {
            @Override
            public void start (AnimationState.TrackEntry entry) {
                super.start(entry);

                // Arrival and arrival-claim post the same event, so both kinds of arrival sound
                // alike.
                if(entry.getAnimation().getName().equals("docks-arrival")) {
                    GameApp.getInstance().getAudioManager().postEvent(lineSound, 410253677);
                } else if(entry.getAnimation().getName().equals("docks-arrival-claim")) {
                    GameApp.getInstance().getAudioManager().postEvent(lineSound, 410253677);
                }
                if(entry.getAnimation().getName().equals("docks-departure")) {
                    GameApp.getInstance().getAudioManager().postEvent(lineSound, 2275651845L);
                } 
            }

            @Override
            public void event (AnimationState.TrackEntry entry, Event event) {
                super.event(entry, event);
                if(event.getData().getName().equals("bag-drop")) {
                    GameApp.getInstance().getAudioManager().postEvent(lineSound, 836010989);
                }
            }

            @Override
            public void complete (AnimationState.TrackEntry entry) {
                super.complete(entry);
                // Only these three animations are chained; completions of the looping animations
                // match none of the names and are ignored.
                if (entry.getAnimation().getName().equals("docks-arrival")) {
                    lineAnim.setAnimation("docks-load", true, 1);
                } else if (entry.getAnimation().getName().equals("docks-departure")) {
                    lineAnim.setAnimation("docks-idle", true, 1);
                } else if (entry.getAnimation().getName().equals("docks-arrival-claim")) {
                    lineAnim.setAnimation("docks-load-claim", true, 1);
                }
            }
        };

        lineAnim.addListener(lineListener);

    }

    @Override
    public void render (Batch batch) {
        super.render(batch);

        lineAnim.position.x = getX() ;
        lineAnim.position.y = getY() ;

        lineAnim.update(Gdx.graphics.getDeltaTime());
        lineAnim.draw(batch, 1);

        float cameraX = GameApp.getInstance().getCameraController().getViewport().getCamera().position.x;
        float cameraY = lineAnim.position.y + lineAnim.size.y/2f;
        GameApp.getInstance().getAudioManager().setPosition(lineSound, cameraX, cameraY, 0);
    }

    public void playIdleAnimation () {
        lineAnim.setAnimation("docks-idle", true, 1);
    }

    /**
     * Sets idle on track 1 again with looping off, instead of clearing the track.
     */
    public void stopIdleAnimation () {
        lineAnim.setAnimation("docks-idle", false, 1);
    }

    public void playLoadAnimation () {
        lineAnim.setAnimation("docks-load", true, 1);
    }

    @Override
    public void onTap (float x, float y) {
        controller.clicked();
    }

    @Override
    public Rectangle getBounds () {
        return new Rectangle(getX(), getY(), getWidth2(), getHeight2());
    }

    /**
     * Despite the queue prefix, these call setAnimation on track 1 just as the play methods do;
     * passing false for looping makes each run complete, so the listener can chain its follow-up.
     */
    public void queueArrivalClaimAnimation () {
        lineAnim.setAnimation("docks-arrival-claim", false, 1);
    }

    public void playLoadClaimAnimation () {
        lineAnim.setAnimation("docks-load-claim", true, 1);
    }

    public void queueDepartureAnimation () {
        lineAnim.setAnimation("docks-departure", false, 1);
    }

    public void queueArrivalAnimation () {
        lineAnim.setAnimation("docks-arrival", false, 1);
    }
}
