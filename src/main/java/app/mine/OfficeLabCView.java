/*
 * Office lab C. It maps door, stamp and paper events to audio events on the lab's sound object and
 * loops a watch animation on index 0. It switches boss, walking and writer loops between active
 * and idle. The non-looping unlock animation on index 1 completes into the idle set.
 */
package app.mine;

import app.animation.AnimationEvent;
import app.animation.AnimationState.AnimationListenerAdapter;
import app.animation.AnimationState.TrackEntry;
import com.dralevia.digdeep.controllers.OfficeLabController;
import app.game.GameScreen;

public class OfficeLabCView extends OfficeLabView {
    public OfficeLabCView (OfficeLabController controller, String officeLabAnimationData) {
        super(controller, officeLabAnimationData);

        listener = new AnimationListenerAdapter() {
            @Override
            public void event (TrackEntry entry, AnimationEvent event) {
                super.event(entry, event);

                // Event names are checked in order; any other name posts nothing.
                if (event.getData().getName().equals("office-c-door-open")) {
                    GameScreen.getContext().getAudio().postEvent(sound, 751741243L);
                } else if (event.getData().getName().equals("office-c-door-close")) {
                    GameScreen.getContext().getAudio().postEvent(sound, 751741243L);
                } else if (event.getData().getName().equals("office-c-stamp-hit")) {
                    GameScreen.getContext().getAudio().postEvent(sound, 736689705L);
                } else if (event.getData().getName().equals("office-c-paper-move-start")) {
                    GameScreen.getContext().getAudio().postEvent(sound, 2341381848l);
                }
            }

            @Override
            public void complete (TrackEntry entry) {
                super.complete(entry);

                // Completion of the one-shot office-c-unlocked animation triggers playIdle, which
                // replaces it on index 1 with the boss idle loop.
                if (entry.getAnimation().getName().equals("office-c-unlocked")) {
                    playIdle();
                }
            }
        };

        animation.addListener(listener);

        addWatchAnimation();
    }

    @Override
    public void playActive () {
        animation.start2("office-c-boss", true, 1);
        animation.start2("office-c-walking", true, 2);
        animation.start2("office-c-writer", true, 3);
    }

    @Override
    public void playLocked () {
        // Locked shares index 1 with the boss loops and the unlock animation.
        animation.start2("office-c-locked", true, 1);
    }

    @Override
    public void playIdle () {
        animation.start2("office-c-boss-idle", true, 1);
        animation.start2("office-c-walking-idle", true, 2);
        animation.start2("office-c-writer-idle", true, 3);

    }

    @Override
    public void playUnlocked () {
        animation.start("office-c-unlocked", false, 1);
    }

    private void addWatchAnimation () {
        // Index 0 is left to the watch here, while labs A and B use it for state animations.
        animation.start2("office-c-watch", true, 0);
    }
}
