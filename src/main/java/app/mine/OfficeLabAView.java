/*
 * Office lab A. It replaces the base listener with one that maps named animation events to audio
 * events on the lab's sound object, and it starts a looping watch animation at construction. It
 * switches its silhouette, talking, walking and writer loops between active and idle sets; the
 * locked and unlocked states play nothing.
 */
package app.mine;

import app.animation.AnimationEvent;
import app.animation.AnimationState.AnimationListenerAdapter;
import app.animation.AnimationState.TrackEntry;
import com.dralevia.digdeep.controllers.OfficeLabController;
import app.game.GameScreen;

public class OfficeLabAView extends OfficeLabView {

    /**
     * Starting at 5 makes the very first ring play. After that the count climbs from 0 to 5 over
     * the next five rings, so the seventh ring plays again.
     */
    private int phoneRingCount = 5;

    public OfficeLabAView (OfficeLabController controller, String officeLabAnimationData) {
        super(controller, officeLabAnimationData);

        listener = new AnimationListenerAdapter() {
            @Override
            public void event (TrackEntry entry, AnimationEvent event) {
                super.event(entry, event);

                if (event.getData().getName().equals("office-a-table-hit")) {
                    // Each event name is compared in turn; a name that matches none of these
                    // branches makes no sound.
                    GameScreen.getContext().getAudio().postEvent(sound, 736689705L);
                } else if (event.getData().getName().equals("office-a-door-open")) {
                    GameScreen.getContext().getAudio().postEvent(sound, 751741243L);
                } else if (event.getData().getName().equals("office-a-door-close")) {
                    GameScreen.getContext().getAudio().postEvent(sound, 900426184L);
                } else if (event.getData().getName().equals("office-a-phone-ring-start")) {
                    // the ring sound is only played on every sixth ring
                    if (phoneRingCount >= 5) {
                        phoneRingCount = 0;
                        GameScreen.getContext().getAudio().postEvent(sound, 3243315761L);
                    } else {
                        phoneRingCount++;
                    }
                }
            }

            @Override
            public void complete (TrackEntry entry) {
                super.complete(entry);
            }
        };

        // Added after the base constructor, which sets up the animation and sound but attaches no
        // listener.
        animation.addListener(listener);

        addWatchAnimation();
    }

    @Override
    public void playLocked () {
    }

    @Override
    public void playActive () {
        // Active and idle both use indices 0 and 2 to 4 with different animation names, leaving
        // the watch on index 1 alone.
        animation.start("office-a-siluetes", true, 0);

        animation.start2("office-a-talking", true, 2);
        animation.start2("office-a-walking", true, 3);
        animation.start2("office-a-writer", true, 4);
    }

    @Override
    public void playIdle () {
        animation.start("office-a-siluetes-idle", true, 0);

        animation.start2("office-a-talking-idle", true, 2);
        animation.start2("office-a-walking-idle", true, 3);
        animation.start2("office-a-writer-idle", true, 4);
    }

    @Override
    public void playUnlocked () {
    }

    private void addWatchAnimation () {
        animation.start2("office-a-watch", true, 1);
    }
}
