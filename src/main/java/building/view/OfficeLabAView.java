/*
 * First office lab view: turns animation events into sounds on the inherited ambient sound object,
 * with the phone ring heard only on some ring events. It switches tracks 0 and 2 to 4 between
 * working and idle loops. Track 1 loops the watch from construction onward, and the locked and
 * unlocked animations do nothing.
 */
package building.view;

import com.dralevia.digdeep.controllers.OfficeLabBuildingController;
import app.context.GameApp;

public class OfficeLabAView extends AbstractOfficeLabView {

    /**
     * Starts at 5 so the very first ring event plays the sound.
     */
    private int phoneRingCount = 5;

    public OfficeLabAView (OfficeLabBuildingController controller, String labName) {
        super(controller, labName);

        animListener = new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {
            @Override
            public void complete (com.esotericsoftware.spine.AnimationState.TrackEntry track) {
                super.complete(track);
            }

            @Override
            public void event (com.esotericsoftware.spine.AnimationState.TrackEntry entry, com.esotericsoftware.spine.Event event) {
                super.event(entry, event);

                if (event.getData().getName().equals("office-a-table-hit")) {
                    GameApp.getInstance().getAudioManager().postEvent(ambientSound, 736689705L);
                } else if (event.getData().getName().equals("office-a-door-open")) {
                    GameApp.getInstance().getAudioManager().postEvent(ambientSound, 751741243L);
                } else if (event.getData().getName().equals("office-a-door-close")) {
                    GameApp.getInstance().getAudioManager().postEvent(ambientSound, 900426184L);
                } else if (event.getData().getName().equals("office-a-phone-ring-start")) {
                    // The counter runs 5 (play, reset to 0), then 1, 2, 3, 4, 5 silently, then
                    // plays again, so one ring event in six is heard.
                    if (phoneRingCount >= 5) {
                        phoneRingCount = 0;
                        GameApp.getInstance().getAudioManager().postEvent(ambientSound, 3243315761L);
                    } else {
                        phoneRingCount++;
                    }
                }
            }
        };
        // animListener and animWidget are inherited fields; adding the listener here is what
        // routes the widget's events to it.
        animWidget.addListener(animListener);

        playWatch();
    }


    @Override
    public void playWorkingAnimations() {
        // Track 0 switches at once; tracks 2 to 4 are queued, so each changes after its current
        // animation.
        animWidget.setAnimation("office-a-siluetes", true, 0);
        animWidget.queueAnimation("office-a-talking", true, 2);
        animWidget.queueAnimation("office-a-walking", true, 3);
        animWidget.queueAnimation("office-a-writer", true, 4);
    }

    @Override
    public void playIdleAnimations () {
        // Same split as the working set: track 0 changes immediately and tracks 2 to 4 are queued.
        animWidget.setAnimation("office-a-siluetes-idle", true, 0);
        animWidget.queueAnimation("office-a-talking-idle", true, 2);
        animWidget.queueAnimation("office-a-walking-idle", true, 3);
        animWidget.queueAnimation("office-a-writer-idle", true, 4);
    }

    private void playWatch() {
        animWidget.queueAnimation("office-a-watch", true, 1);
    }

    @Override
    public void playLockedAnimation () {

    }

    @Override
    public void playUnlockedAnimation () {

    }
}
