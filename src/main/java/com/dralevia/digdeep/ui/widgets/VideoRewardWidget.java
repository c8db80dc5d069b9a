/*
 * Shows a clickable video-reward icon over a green glow. A click opens the cascade video reward
 * dialog and plays the UI sound.
 */
package com.dralevia.digdeep.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.SizedTable;
import app.context.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class VideoRewardWidget extends SizedTable {

    public VideoRewardWidget() {
        setPrefSize(200, 200);

        Actor imageCircle = new Image(FontFactory.getFont("ui-circle-glow"));

        // The 300-square glow is centred on the 200 preferred size, so it starts at -50,-50 and
        // spills 50 past each edge. It is added with addActor, so the table layout does not move
        // it.
        imageCircle.setSize(300, 300);
        imageCircle.setPosition(getPrefWidth() / 2 - imageCircle.getWidth() / 2, getPrefHeight() / 2 - imageCircle.getHeight() / 2);
        imageCircle.setColor(com.badlogic.gdx.graphics.Color.GREEN);

        addActor(imageCircle);

        Image image = new Image(FontFactory.getFont("ui-video-reward"));
        image.setScaling(Scaling.fit);
        add(image);

        image.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getInstance().getDialogManager().showCascadeVideoReward();
                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
            }
        });

        GameApp.getInstance().getInteractionManager().registerClickableUIElement(image);

        // The glow takes no touches, so only the icon's listener reacts to clicks.
        imageCircle.setTouchable(Touchable.disabled);
    }
}
