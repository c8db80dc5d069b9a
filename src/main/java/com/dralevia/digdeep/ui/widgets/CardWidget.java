/*
 * Builds a fixed 230 by 313 card placeholder with a card background, a circular frame with its
 * locked variant stacked over it, and a bold question-mark label beneath, all in one inner table
 * added to the pane.
 */
package com.dralevia.digdeep.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.SpriteCache;
import app.media.GameResourceManager;
import app.ui.MarkupColor;
import app.ui.WidgetRegistry;

public class CardWidget extends BackgroundPane {

	/**
	 * All four widgets are assigned once in the constructor, and the shown code has no way to swap
	 * them later.
	 */
	private final Table cardTable;
	private final Label unknownLabel;
	private final Image lockedFrame;
	private final Image frame;

	public CardWidget () {

		setPrefSize(230, 313);

		cardTable = new Table();


		setBackground(SpriteCache.get("ui-card-backgound"));

		unknownLabel = WidgetRegistry.newLabel("?", WidgetRegistry.SizeClass.SIZE_36, GameResourceManager.FontStyle.BOLD, MarkupColor.JASMINE);
		unknownLabel.h(0.85f);


		lockedFrame = new Image(SpriteCache.get("ui-manager-frame-circle-locked"));
		frame = new Image(SpriteCache.get("ui-manager-frame-circle"));

		lockedFrame.setScaling(Scaling.b);
		frame.setScaling(Scaling.b);

		Table overlap = new Table();

		// A scene2d stack draws later children above earlier ones, so the locked frame covers the
		// plain frame.
		overlap.stack(frame, lockedFrame).m();

		cardTable.add(overlap).P(150).K();


		unknownLabel.e(1);

		cardTable.add(unknownLabel).n().C(3).K();

		add(cardTable);

	}
}
