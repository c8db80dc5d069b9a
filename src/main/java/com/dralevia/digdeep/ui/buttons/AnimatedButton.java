/*
 * Base for the game's buttons: a background table that is touchable from construction and carries
 * a click listener which shrinks it to 95% while the first pointer is down and springs it back to
 * full size on release. Transform is turned on only for the press animation and turned off again
 * once the release scale completes. The self-referencing type parameter lets each subclass name
 * its own type.
 */
package com.dralevia.digdeep.ui.buttons;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.math.Interpolation;
import com.dralevia.digdeep.utils.BackgroundTable;

public class AnimatedButton<T extends AnimatedButton<T>> extends BackgroundTable {

    // Scales the button down while pressed and back up on release.
    private final ClickListener clickAnimationListener = new ClickListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            if(pointer == 0) {
                pushStartAnimation();
            }
            return super.touchDown(event, x, y, pointer, button);
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
            if(pointer == 0) {
                pushEndAnimation();
            }
        }
    };

    protected Drawable enabledBackground;

    public AnimatedButton() {
        super();
        setTouchable(Touchable.enabled);

        addListener(clickAnimationListener);
    }

    /**
     * The origin is re-centred from the current size before scaling back to 1 over 0.3 s.
     * Transform is switched off only in the trailing run action, after the scale finishes, because
     * a group without transform draws ignoring scale.
     */
    private void pushEndAnimation() {
        setOrigin(getWidth() / 2f, getHeight() / 2f);
        addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.3f, Interpolation.swingOut), Actions.run(new Runnable() {
            @Override
            public void run() {
                setTransform(false);
            }
        })));
    }

    /**
     * Transform must be on before the scale action, since a group without transform ignores its
     * scale when drawing.
     */
    private void pushStartAnimation() {
        setTransform(true);
        addAction(Actions.scaleTo(0.95f, 0.95f, 0.3f, Interpolation.swingOut));
        setOrigin(getWidth() / 2f, getHeight() / 2f);
    }

    /**
     * Disabling touch stops both the press animation and any subclass listeners from reacting.
     * enable and disable both apply enabledBackground.
     */
    public void disable() {
        setTouchable(Touchable.disabled);
        setBackground(enabledBackground);
    }

    public void enable() {
        setTouchable(Touchable.enabled);
        setBackground(enabledBackground);
    }

    /**
     * Returns the same listener instance that the constructor registered.
     */
    public ClickListener getClickAnimationListener() {
        return clickAnimationListener;
    }
}
