/*
 * A menu tab button switches between an active look (dialog-tab background, active icon) and an
 * inactive look (transparent background, inactive icon). It can also lay an animated copy of the
 * active icon over its icon cell, and show a count badge in its corner. The pulse image and badge
 * are built once and reused, attached and detached as needed. Both state changes remove the pulse
 * image and clear the wrapper's actions, so leftover animation does not carry over between states.
 */
package com.dralevia.digdeep.ui.menu;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.SpriteCache;

import app.game.GameScreen;

import app.media.GameResourceManager;

import app.ui.MarkupColor;
import app.ui.Opacity;
import app.ui.WidgetRegistry;

import t2.f_2;

import w2.a_2;

public class MenuButton extends BackgroundPane {

	private Image iconImage;

	private final Label badgeLabel;
	private final Table badgeTable;
	private final Table iconWrapper;
	private final Image pulseImage;

	private String activeIconName;
	private String inactiveIconName;

	/**
	 * The button starts with the inactive icon; the badge and pulse image stay detached until
	 * setNotification or pulse attaches them.
	 */
	public MenuButton (String activeIconName, String inactiveIconName) {
		this.activeIconName = activeIconName;
		this.inactiveIconName = inactiveIconName;

		iconImage = new Image();
		setTouchable(Touchable.enabled);

		iconImage.setDrawable(SpriteCache.get(inactiveIconName));

		iconWrapper = new Table();
		iconWrapper.add(iconImage).Q(139, 138);

		add(iconWrapper);

		badgeLabel = WidgetRegistry.newLabel("", WidgetRegistry.SizeClass.SIZE_40, GameResourceManager.FontStyle.BOLD, MarkupColor.JASMINE);
		badgeTable = new BackgroundPane();
		badgeTable.setSize(67, 67);
		badgeTable.setBackground(SpriteCache.get("ui-notification-circle"));
		badgeTable.add(badgeLabel).C(10);

		pulseImage = new Image(SpriteCache.get(activeIconName));
		// In libGDX, alignment 1 is center, so the 1.75 starting scale grows around the image's
		// middle.
		pulseImage.setOrigin(1);
	}

	/**
	 * Cancels any running pulse and shows a fully transparent background, the inactive look. The
	 * next layout puts the icon back in its cell.
	 */
	public void deactivate () {
		pulseImage.remove();
		setBackground(SpriteCache.getWithOpacity("ui-white-square", Opacity.OPACITY_0));

		iconImage.setDrawable(SpriteCache.get(inactiveIconName));

		iconWrapper.clearActions();
		invalidate();
	}

	/**
	 * Clearing actions first makes a repeated call restart the sequence instead of running two at
	 * once; the final runnable detaches the image when the sequence ends.
	 */
	public void pulse () {
		iconWrapper.addActor(pulseImage);

		pulseImage.getColor().d = 0;
		pulseImage.setScale(1.75f);

		pulseImage.clearActions();

		pulseImage.addAction(a_2.F(new Action[] {

			a_2.q(a_2.z(1.0f, 1.0f, 0.2f, f_2.f), a_2.h(0.2f, f_2.f)),
			a_2.j(0.4f, f_2.f),
			a_2.h(0.3f, f_2.f),
			a_2.j(0.4f, f_2.f),
			a_2.h(0.3f, f_2.f),
			a_2.j(0.4f, f_2.f),
			a_2.h(0.3f, f_2.f),
			a_2.j(0.4f, f_2.f),
			a_2.w(new Runnable() {
				@Override
				public void run () {
					pulseImage.remove();
				}
			})})
		);
	}

	public void activate () {
		pulseImage.remove();
		setBackground(SpriteCache.get("ui-dialog-tab"));

		iconImage.setDrawable(SpriteCache.get(activeIconName));

		iconWrapper.clearActions();

		iconWrapper.addAction(a_2.l(25, 0, 0.1f));

		// Posts a fixed global audio event on every activation.
		GameScreen.getContext().getAudioController().postGlobalEvent(1432588725L);
	}

	/**
	 * Removing first keeps the badge from being added twice; a count of zero or below leaves it
	 * hidden.
	 */
	public void setNotification (int notifications) {
		badgeTable.remove();

		if (notifications > 0) {
			badgeLabel.l(notifications);

			badgeTable.setPosition(85, 85);

			// addActor places the badge at its own position, outside the table's cell layout.
			addActor(badgeTable);
		}
	}


}
