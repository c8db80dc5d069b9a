/*
 * Tutorial overlay that shows a character, a speech box with a tail image, and an arrow that
 * bounces toward a screen point. pointTo places and animates the arrow and, unless firstTime is
 * set, calls showDialog. showDialog positions the character and box on the left or right side.
 * reset removes every child. Every element is re-added with addActor, which detaches an actor from
 * its old parent first, so repeated calls move actors rather than duplicating them. The group is
 * not touchable, so the UI underneath still receives taps.
 */
package com.dralevia.digdeep.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.ParticleEffectActor;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.assets.GameResourceManager;
import app.context.GameApp;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Align;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class TutorialDialog extends Group {

	private final Table dialogLayer;
	private BackgroundTable dialogBox;
	private AutoFitLabel dialogLabel;
	private final Image partImage;
	private final Image arrowImage;
	private ParticleEffectActor guy;

	private String currentGuyName = "";
	/**
	 * Remembered so that each rescheduled animateArrow cycle uses the direction of the latest
	 * pointTo.
	 */
	private int arrowDirection;

	public TutorialDialog () {
		// With transform off, the group skips its own matrix when drawing children. The group's
		// own rotation or scale is therefore not applied.
		setTransform(false);
		// Disabled touch blocks hits on this group and all its children.
		setTouchable(Touchable.disabled);


		// The Dialog Layer
		dialogLayer = new Table();
		dialogLayer.setPosition(0, 0);
		dialogLayer.setFillParent(true);
		dialogLayer.bottom().left();

		// Dialog BOX
		dialogBox = new BackgroundTable();
		dialogBox.setPrefWidthOnly(400);
		dialogLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD_FLAT, TextColor.COFFEE);
		dialogLabel.setAlignment(Align.center);
		dialogLabel.setWrap(true);
		// Text wraps inside a box 200 to 600 px wide with 30 px padding on every side.
		dialogBox.justAdd(dialogLabel).grow().minWidth(200).maxWidth(600).pad(30, 30, 30, 30);
		dialogBox.setBackground(FontFactory.getFont("ui-tutorial-dialog"));


		partImage = new Image(FontFactory.getFont("ui-tutorial-dialog-part"));
		// A centred origin makes the scaleX of -1 in showDialog mirror the tail in place.
		partImage.setOrigin(Align.center);

		// The Arrow
		arrowImage = new Image(FontFactory.getFontWithColor("ui-game-helper-arrow", ColorPalette.WHITE));
		// A centred origin makes the arrow rotate about its middle.
		arrowImage.setOrigin(Align.center);

		setGuy("tutorial-guy");
	}

	public void setGuy(String skinName) {
		// The actor is rebuilt only when the skin changes. The new actor is not shown until
		// showDialog adds it.
		if (!currentGuyName.equals(skinName)) {
			currentGuyName = skinName;
			if (guy != null) guy.remove();
			guy = new ParticleEffectActor(skinName);
		}
	}

	/**
	 * With firstTime set, only the arrow is shown and the dialog is left untouched. Directions
	 * Align.top, topLeft and topRight point from above, left and right from the sides, and bottom,
	 * bottomLeft and bottomRight from below. Any other value keeps the arrow's previous rotation
	 * and position.
	 */
	public void pointTo(LocalizationKey text, boolean firstTime, float x, float y, int arrowDirection, int point, Object... args) {

		// Initiate Guy and Dialog with text
		if (!firstTime) {
			showDialog(text, point, args);
		}

		this.arrowDirection = arrowDirection;

		if (arrowDirection == Align.top) {
			// Top center
			arrowImage.setRotation(0);
			// Centred on x, with the arrow's bottom edge at y. For example, a 60 px wide arrow at
			// x = 300 spans 270 to 330.
			arrowImage.setPosition(x - arrowImage.getWidth() / 2, y );
		} else if (arrowDirection == Align.topLeft) {
			// Top left corner
			arrowImage.setRotation(45);
			arrowImage.setPosition(x - arrowImage.getWidth() , y );
		} else if (arrowDirection == Align.topRight) {
			// Top right corner
			arrowImage.setRotation(315);
			arrowImage.setPosition(x  , y );
		} else if (arrowDirection == Align.left) {
			// Left center
			arrowImage.setRotation(90);
			arrowImage.setPosition(x - arrowImage.getWidth() , y - arrowImage.getHeight() / 2);
		} else if (arrowDirection == Align.right) {
			// Right center
			arrowImage.setRotation(270);
			arrowImage.setPosition(x  , y - arrowImage.getHeight() / 2 );
		} else if (arrowDirection == Align.bottom) {
			// Bottom
			arrowImage.setRotation(180);
			arrowImage.setPosition(x - arrowImage.getWidth() / 2, y - arrowImage.getHeight());
		} else if (arrowDirection == Align.bottomLeft) {
			// bot left corner
			arrowImage.setRotation(135);
			arrowImage.setPosition(x - arrowImage.getWidth() , y - arrowImage.getHeight());
		} else if (arrowDirection == Align.bottomRight) {
			// Bot right corner
			arrowImage.setRotation(225);
			arrowImage.setPosition(x  , y - arrowImage.getHeight());
		}

		// Re-adding also moves the arrow to the end of the child list, so it draws above the
		// dialog.
		addActor(arrowImage);

		// Without clearing, the previous loop would keep running alongside the new one and double
		// the motion.
		arrowImage.clearActions();

		animateArrow();

		GameApp.getInstance().getAudioManager().postGlobalEvent(306773924L);
	}

	/**
	 * The two moves use opposite offsets, so each cycle returns the arrow to its start. For
	 * Align.top it moves 30 px down and back, then pauses 0.2 s.
	 */
	private void animateArrow () {

		float offsetX = 0;
		float offsetY = 0;

		if (arrowDirection == Align.top) {
			offsetX = 0;
			offsetY = 30;
		} else if (arrowDirection == Align.topLeft) {
			offsetX = -15;
			offsetY = -15;
		} else if (arrowDirection == Align.topRight) {
			offsetX = 15;
			offsetY = -15;
		} else if (arrowDirection == Align.left) {
			offsetX = 30;
			offsetY = 0;
		} else if (arrowDirection == Align.right) {
			offsetX = 30;
			offsetY = 0;
		} else if (arrowDirection == Align.bottom) {
			offsetX = 0;
			offsetY = 30;
		} else if (arrowDirection == Align.bottomLeft) {
			offsetX = 15;
			offsetY = -15;
		} else if (arrowDirection == Align.bottomRight) {
			offsetX = -15;
			offsetY = -15;
		}

		// A 0.35 s move plus squash, a 0.35 s return, and a 0.2 s pause make a 0.9 s cycle. The
		// final run step schedules the next cycle, so the loop lasts until the arrow's actions are
		// cleared.
		arrowImage.addAction(
			Actions.sequence(
			Actions.parallel(
				Actions.scaleTo(1f, 0.95f, 0.35f),
				Actions.moveBy(offsetX, -1 * offsetY, 0.35f)
			),
			Actions.parallel(
				Actions.scaleTo(1f, 1f, 0.35f),
				Actions.moveBy(-1 * offsetX, offsetY, 0.35f)
			),
			Actions.delay(0.2f),
			Actions.run(new Runnable() {
				@Override
				public void run () {
					animateArrow();
				}
			})
		));
	}

	/**
	 * Point Align.left places the guy at the left (x = 100) facing right. Any other value mirrors him
	 * against the right edge and flips the speech tail.
	 */
	public void showDialog (LocalizationKey text, int point, Object... args) {
		// The keyed text is formatted with args, and layout refreshes the label before the box is
		// measured.
		dialogLabel.setKeyedText(text, args);

		dialogLabel.layout();

		// Only one dialog box cell ever exists in the layer.
		dialogLayer.clearChildren();

		// Restores the tail to its preferred size before it is positioned.
		partImage.setSize(partImage.getPrefWidth(), partImage.getPrefHeight());

		// Caps the box at 400 px wide, narrower than the label's own 600 px limit, with a minimum
		// of 200 by 200.
		Cell diaCell = dialogLayer.add(dialogBox).minWidth(200).maxWidth(400).minHeight(200);

		if (point == Align.left) {
			// The Guy
			guy.setScale(1, 1);
			partImage.setScaleX(1);
			guy.setX(100);
			guy.setY(0);

			guy.act(Gdx.graphics.getDeltaTime());

			// The layer is anchored bottom-left, so these coordinates end up as the cell's left
			// and bottom padding. For example, a guy 200 wide and 300 tall gives x 300 and y 420,
			// so padLeft is 250 and padBottom is 420.
			dialogBox.setX(guy.getX() + guy.getWidth());
			dialogBox.setY(guy.getY() + guy.getHeight() / 2 + 270);

			diaCell.padLeft(dialogBox.getX() - 50).padBottom(dialogBox.getY());

			// The tail hangs below the box's bottom-left corner and overlaps it by 23 px.
			partImage.setPosition(dialogBox.getX(), dialogBox.getY() - partImage.getHeight() + 23);

		} else {

			// The Guy
			guy.setScale(-1, 1);
			partImage.setScaleX(-1);
			// Mirrored, the guy sits flush with the group's right edge.
			guy.setX(getWidth() - guy.getWidth());
			guy.setY(0);

			guy.act(Gdx.graphics.getDeltaTime());

			dialogBox.setX(guy.getX() - 100);
			dialogBox.setY(guy.getY() + guy.getHeight() / 2 + 275);

			// This works out to padLeft = guy x − preferred width. For example, a 1080 wide group
			// and a guy 200 wide give guy x 880 and padLeft 480, so a 400 px box ends at 880.
			diaCell.padLeft(dialogBox.getX() -dialogBox.getPrefWidth() + 100).padBottom(dialogBox.getY());

			partImage.setPosition(dialogBox.getX() - partImage.getPrefWidth(), dialogBox.getY() - partImage.getHeight() + 23);
		}

		// The order of addActor calls sets the drawing order: the box layer, then the guy over it,
		// then the tail on top.
		addActor(dialogLayer);
		addActor(guy);
		// Plays the talking animation once, then falls back to idle.
		guy.playAnimation("talking");
		guy.queueAnimation("idle");

		addActor(partImage);

		GameApp.getInstance().getAudioManager().postGlobalEvent(306773924L);
	}

	/**
	 * Always shows the dialog together with the arrow.
	 */
	public void show(LocalizationKey text, float x, float y, int arrowDirection, int dialogPoint, Object... args) {
		pointTo(text, false, x, y, arrowDirection, dialogPoint, args);
	}

	public void reset() {
		// Removes the layer, guy, arrow and tail. The guy actor is kept in its field and re-added
		// by the next showDialog.
		clearChildren();
		GameApp.getInstance().getAudioManager().postGlobalEvent(412911044L);
	}
}
