/*
 * A background-only table. Building it registers it as a clickable UI element and adds a listener
 * that asks the dialog manager for the watch-video-coins dialog on each click.
 */
package com.dralevia.digdeep.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import app.context.GameApp;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

/**
 * Fixed-size 180x150 button that opens the TV-coins dialog on every tap.
 */
public class VideoRewardButton extends BackgroundTable {
	public VideoRewardButton () {

		this.setPrefSize(180, 150);
		this.setBackground(FontFactory.getFont("ui-video-reward"));
		this.setTouchable(Touchable.enabled);

		GameApp.getInstance().getInteractionManager().registerClickableUIElement(this);

		this.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
			@Override
			public void clicked (com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
				// Calling the superclass keeps ClickListener's own press handling in step before
				// the dialog opens.
				super.clicked(event, x, y);

				GameApp.getInstance().getDialogManager().showWatchVideoCoins();
			}
		});
		GameApp.getInstance().getInteractionManager().registerClickableUIElement(this);
	}
}
