/*
 * Office lab B. It plays a typing sound on the typewriter event and loops a locked animation on
 * index 2 while locked. It switches its lights and four characters between active and idle loops.
 * A one-off unlock animation hands over to the idle set once it completes.
 */
package app.mine;

import app.animation.AnimationEvent;
import app.animation.AnimationState.AnimationListenerAdapter;
import app.animation.AnimationState.TrackEntry;
import com.dralevia.digdeep.controllers.OfficeLabController;
import app.game.GameScreen;

public class OfficeLabBView extends OfficeLabView {

    public OfficeLabBView (OfficeLabController controller, String officeLabAnimationData) {
        super(controller, officeLabAnimationData);

        listener = new AnimationListenerAdapter() {
            @Override
            public void event (TrackEntry entry, AnimationEvent event) {
                super.event(entry, event);

                if (event.getData().getName().equals("office-b-typewriter-typing-start")) {
                    GameScreen.getContext().getAudio().postEvent(sound, 3608073485l);
                }
            }

            @Override
            public void complete (TrackEntry entry) {
                super.complete(entry);

                // Because office-b-unlocked is started without looping, its completion comes once
                // and moves the lab straight to idle.
                if (entry.getAnimation().getName().equals("office-b-unlocked")) {
                    playIdle();
                }
            }
        };

        animation.addListener(listener);

        addWatchAnimation();
    }

    @Override
    public void playLocked () {
        // Uses index 2, the same one the architect loop and the unlock animation use.
        animation.start2("office-b-locked", true, 2);
    }

    @Override
    public void playActive () {
        animation.start2("office-b-lights-on", true, 0);

        animation.start2("office-b-architect", true, 2);
        animation.start2("office-b-lady", true, 3);
        animation.start2("office-b-teacher", true, 4);
        animation.start2("office-b-typewriter", true, 5);
    }

    @Override
    public void playIdle () {
        animation.start2("office-b-lights-on-idle", true, 0);

        animation.start2("office-b-architect-idle", true, 2);
        animation.start2("office-b-lady-idle", true, 3);
        animation.start2("office-b-teacher-idle", true, 4);
        animation.start2("office-b-typewriter-idle", true, 5);
    }

    @Override
    public void playUnlocked () {
        animation.start("office-b-unlocked", false, 2);
    }

    private void addWatchAnimation () {
        // The watch loops on index 1, which none of the state methods use, so state changes do not
        // touch it.
        animation.start2("office-b-watch", true, 1);
    }
}
