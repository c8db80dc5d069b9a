/*
 * Tab-like text button with a selected state that starts out true. setSelected posts an audio
 * event and fades the highlight table in or out over 0.1 s; the text turns meat brown when
 * selected and jasmine when not. A click listener posts an audio event on every touch down and,
 * after each click, reapplies the current state.
 */
package com.dralevia.digdeep.ui.buttons;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.context.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.dralevia.digdeep.utils.FontFactory;

public class SelectableButton extends NotificationTextButton {

    private boolean selected = true;

    public SelectableButton(LocalizationKey titleKey, LabelFactory.FontSize fontSize, TextColor color) {
        // No background asset is passed to the parent; setSelected supplies the slot background
        // when selecting.
        super(null, titleKey, fontSize, color);

        addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The numeric event IDs are handed to the audio manager as they stand.
                GameApp.getInstance().getAudioManager().postGlobalEvent(2000007007L);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Passes the current flag, so a click replays that state's sound and fade rather
                // than toggling it.
                setSelected(selected);
            }
        });

    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        if(selected) {
            GameApp.getInstance().getAudioManager().postGlobalEvent(277437445L);
            // Alpha is zeroed before the old actions are cleared and the fade-in starts, so the
            // fade always begins from transparent, even if a fade-out was partway through.
            getBackgroundTable().getColor().a = 0f;
            getBackgroundTable().clearActions();
            getBackgroundTable().addAction(Actions.fadeIn(0.1f));
            setBackground(FontFactory.getFont("ui-small-button-slot"));
            getTextLabel().setColor(TextColor.MEAT_BROWN.getColor());
        } else {
            GameApp.getInstance().getAudioManager().postGlobalEvent(2000007007L);

            // Clearing first keeps a running fade-in from competing with the fade-out.
            getBackgroundTable().clearActions();
            getBackgroundTable().addAction(Actions.fadeOut(0.1f));
            getTextLabel().setColor(TextColor.JASMINE.getColor());
        }
    }

    @Override
    protected void addTextRow(AutoFitLabel textLabel) {
        // Overrides the parent's text row: it grows horizontally with 20 side padding and 10
        // bottom padding.
        justAdd(textLabel).growX().pad(0, 20, 10, 20);
    }

    public boolean isSelected() {
        return selected;
    }
}
