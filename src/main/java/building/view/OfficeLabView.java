/*
 * Office lab view that plays the concrete animation tracks. It attaches a listener that posts
 * sound events on the door, stamp and paper animation events and switches to the idle set when the
 * unlock animation completes. It then queues the looping watch animation on track 0. Working and
 * idle queue a loop on each of tracks 1 to 3, and locked queues only track 1. Unlock sets its
 * non-looping animation on track 1 directly, so its completion triggers the idle set.
 */
package building.view;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import com.dralevia.digdeep.controllers.OfficeLabBuildingController;
import app.context.GameApp;

public class OfficeLabView extends AbstractOfficeLabView {


    public OfficeLabView(OfficeLabBuildingController controller, String skeleton) {
        super(controller, skeleton);

        // Assigned here because the base constructor leaves animListener null; it takes effect
        // only once it is added to animWidget below.
        animListener = new AnimationState.AnimationStateAdapter(){
            @Override
            public void event (AnimationState.TrackEntry entry, Event animationEvent) {
                super.event(entry, animationEvent);
                if(animationEvent.getData().getName().equals("office-c-door-open")) {
                    // Door open and door close post the same event.
                    GameApp.getInstance().getAudioManager().postEvent(ambientSound, 751741243);
                } else if(animationEvent.getData().getName().equals("office-c-door-close")) {
                    GameApp.getInstance().getAudioManager().postEvent(ambientSound, 751741243);
                } else if(animationEvent.getData().getName().equals("office-c-stamp-hit")) {
                    GameApp.getInstance().getAudioManager().postEvent(ambientSound, 736689705);
                } else if(animationEvent.getData().getName().equals("office-c-paper-move-start")) {
                    GameApp.getInstance().getAudioManager().postEvent(ambientSound, 2341381848L);
                }
            }

            @Override
            public void complete (AnimationState.TrackEntry entry) {
                super.complete(entry);
                // Only the unlock animation is chained this way, so idle follows every unlock.
                if(entry.getAnimation().getName().equals("office-c-unlocked")) {
                    playIdleAnimations();
                }
            }
        };

        animWidget.addListener(animListener);

        // Runs after the listener is attached, so events from the watch animation reach it.
        playWatchAnimation();
    }

    @Override
    public void playWorkingAnimations() {
        animWidget.queueAnimation("office-c-boss", true, 1);
        animWidget.queueAnimation("office-c-walking", true, 2);
        animWidget.queueAnimation("office-c-writer", true, 3);
    }

    @Override
    public void playIdleAnimations() {
        animWidget.queueAnimation("office-c-boss-idle", true, 1);
        animWidget.queueAnimation("office-c-walking-idle", true, 2);
        animWidget.queueAnimation("office-c-writer-idle", true, 3);
    }

    private void playWatchAnimation() {
        animWidget.queueAnimation("office-c-watch", true, 0);
    }

    @Override
    public void playLockedAnimation() {
        animWidget.queueAnimation("office-c-locked", true, 1);
    }

    @Override
    public void playUnlockedAnimation() {
        animWidget.setAnimation("office-c-unlocked", false, 1);
    }
}
