/*
 * Second office lab view: queues working or idle loops on tracks 0 and 2 to 5, and loops the watch
 * on track 1. It plays either a looping locked animation or a one-shot unlock on track 2. The
 * listener posts a typing sound on the typewriter event and reacts to the end of the unlock.
 */
package building.view;

import com.dralevia.digdeep.controllers.OfficeLabBuildingController;
import app.context.GameApp;

public class OfficeLabBView extends AbstractOfficeLabView {
    public OfficeLabBView (OfficeLabBuildingController controller, String labName) {
        super(controller, labName);

        animListener = new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {
            @Override
            public void complete (com.esotericsoftware.spine.AnimationState.TrackEntry track) {
                super.complete(track);

                // once the unlock animation ends, switch to the idle animations
                if (track.getAnimation().getName().equals("office-b-unlocked")) {
                    playIdleAnimations();
                }

            }

            @Override
            public void event (com.esotericsoftware.spine.AnimationState.TrackEntry entry, com.esotericsoftware.spine.Event event) {
                super.event(entry, event);

                // Only the typing-start event posts a sound; every other event is ignored.
                if (event.getData().getName().equals("office-b-typewriter-typing-start")) {
                    GameApp.getInstance().getAudioManager().postEvent(ambientSound, 3608073485L);
                }
            }
        };
        animWidget.addListener(animListener);

        playWatch();
    }

    @Override
    public void playWorkingAnimations () {
        // All five animations are queued, so each track changes only after its current animation
        // ends.
        animWidget.queueAnimation("office-b-lights-on", true, 0);
        animWidget.queueAnimation("office-b-architect", true, 2);
        animWidget.queueAnimation("office-b-lady", true, 3);
        animWidget.queueAnimation("office-b-teacher", true, 4);
        animWidget.queueAnimation("office-b-typewriter", true, 5);
    }

    @Override
    public void playIdleAnimations () {
        animWidget.queueAnimation("office-b-lights-on-idle", true, 0);
        animWidget.queueAnimation("office-b-architect-idle", true, 2);
        animWidget.queueAnimation("office-b-lady-idle", true, 3);
        animWidget.queueAnimation("office-b-teacher-idle", true, 4);
        animWidget.queueAnimation("office-b-typewriter-idle", true, 5);
    }

    private void playWatch() {
        animWidget.queueAnimation("office-b-watch", true, 1);
    }

    @Override
    public void playLockedAnimation () {
        // The locked loop is queued on track 2, the same track the unlock plays on.
        animWidget.queueAnimation("office-b-locked", true, 2);
    }

    @Override
    public void playUnlockedAnimation () {
        // set replaces track 2 at once and plays it a single time, so it reaches complete; the
        // idle loops queued from there then follow on their tracks.
        animWidget.setAnimation("office-b-unlocked", false, 2);
    }
}
