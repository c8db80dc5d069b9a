/*
 * A yellow button with one localized label, wrapped and centered, built from a key and optional
 * format arguments, that runs a caller-supplied action when clicked. The action is kept in a field
 * that setOnClick can replace at any time.
 */
package com.dralevia.digdeep.ui.buttons;

import app.assets.GameResourceManager;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.utils.FontFactory;

public class CallbackButton extends AnimatedButton<CallbackButton> {
    private final AutoFitLabel label;
    private Runnable onClick;

    public CallbackButton (LocalizationKey key, Object... args) {
        label = LabelFactory.createFormattedLabel(key, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE, args);
        label.setWrap(true);
        label.setAlignment(Align.center);

        setBackground(FontFactory.getFont("ui-main-yellow-button"));

        add(label).growX().padBottom(10);

        addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // The field is read on every click, so setOnClick must have run before the first
                // click, and a later call replaces the action.
                onClick.run();
            }
        });
    }

    public void setOnClick(Runnable onClick) {
        this.onClick = onClick;
    }
}
