/*
 * Draws a semicircular gauge whose needle and caption follow the player's idle time, between one
 * and four hours. The constructor registers the widget as an event observer. It then stacks two
 * mirrored dial halves, a face, four fixed hour marks and the needle, and sets the needle angle
 * from the current idle time. Each IdleTimeChangeEvent rereads idle time from player data,
 * rewrites the caption and animates the needle. Player data, not the event object, supplies the
 * shown value.
 */
package com.dralevia.digdeep.ui.widgets.booster;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.IdleTimeChangeEvent;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.TimeFormatter;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import app.assets.GameResourceManager;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;
import app.context.GameApp;
import app.locale.LocalizationKey;

public class IdleTimeWidget extends BackgroundTable implements IObserver {

	private final AutoFitLabel idleTimeLabel;

	private final Image boosterArrowImage;

	/**
	 * Top of the scale, 14400 seconds or four hours. With the 3600 floor in getArrowPositionRatio
	 * it spans the 140-degree needle sweep.
	 */
	private final int IDLE_TIME_MAX = 14400;

	/**
	 * Needle angle at the one-hour floor. Angles fall by up to 140 degrees from here, reaching -91
	 * at four hours.
	 */
	private final int INITIAL_ROTATION = 49;

	public IdleTimeWidget () {
		EventManager.getInstance().registerObserver(this);

		this.setPrefSize(472, 363);

		int idleTime = GameApp.getInstance().getPlayerData().getIdleTime();

		idleTimeLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE, TimeFormatter.formatShort(idleTime));

		// Fixed scale marks at 1, 2, 3 and 4 hours, matching the 3600 floor and the IDLE_TIME_MAX
		// ceiling used for the needle.
		Actor oneHourLabel = LabelFactory.createTextLabel(TimeFormatter.formatTime(3600, true), LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);

		Actor twoHourLabel = LabelFactory.createTextLabel(TimeFormatter.formatTime(7200, true), LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);

		Actor threeHourLabel = LabelFactory.createTextLabel(TimeFormatter.formatTime(10800, true), LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);

		Actor fourHourLabel = LabelFactory.createTextLabel(TimeFormatter.formatTime(14400, true), LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);

		Image gaugeBackground = new Image(FontFactory.getFont("ui-boosters-timer-background"));
		Actor gaugeBackground2 = new Image(FontFactory.getFont("ui-boosters-timer-background"));
		Actor gaugeBackgroundPart = new Image(FontFactory.getFont("ui-boosters-timer-background-part"));
		gaugeBackgroundPart.setPosition(425, 100);

		// The copy is mirrored about its centre, so the two images form both halves
		// of the dial.
		gaugeBackground2.setOrigin(Align.center);
		gaugeBackground2.setScaleX(-1);

		this.addToBackground(gaugeBackground);
		this.addToBackground(gaugeBackground2);
		this.addActor(gaugeBackgroundPart);

		Image gaugeFrame = new Image(FontFactory.getFont("ui-boosters-timer-frame"));
		Image gaugeFrame2 = new Image(FontFactory.getFont("ui-boosters-timer-frame"));
		// Each frame half is 202 wide. Placed at x 2 and x 200, with the second one mirrored, they
		// join into the 404-wide container given to the table cell below.
		gaugeFrame.setSize(202, 279);
		gaugeFrame2.setSize(202, 279);
		gaugeFrame2.setOrigin(Align.center);
		gaugeFrame2.setScaleX(-1);
		gaugeFrame2.setScaling(Scaling.fit);
		gaugeFrame.setScaling(Scaling.fit);



		boosterArrowImage = new Image(FontFactory.getFont("ui-boosters-timer-arrow"));
		boosterArrowImage.setScaling(Scaling.fit);
		// The pivot sits on the needle's horizontal centre, 15 units above its base, so rotation
		// swings the tip around the hub rather than around the image corner.
		boosterArrowImage.setOrigin(boosterArrowImage.getWidth() / 2, 15);
		boosterArrowImage.setPosition(222, 115);
		// Example: an idle time of 7200 gives a ratio of 1/3, so the rotation is 49 - 46.7, about
		// 2.3 degrees.
		boosterArrowImage.setRotation(INITIAL_ROTATION - getArrowPositionRatio() * 140);

		Actor gaugeDigitalMap = new Image(FontFactory.getFont("ui-boosters-timer-face"));
		gaugeDigitalMap.setSize(376,188);
		gaugeDigitalMap.setPosition(47,112);

		idleTimeLabel.setPosition(80,55);
		idleTimeLabel.setSize(310,54);
		idleTimeLabel.setAlignment(Align.center);

		Group gaugeFrameContainer = new Table();

		gaugeFrame.setPosition(2,0);
		gaugeFrame2.setPosition(200,0);

		gaugeFrameContainer.addActor(gaugeFrame);
		gaugeFrameContainer.addActor(gaugeFrame2);


		this.addActor(gaugeDigitalMap);
		this.addActor(boosterArrowImage);
		// The frame pair is the only actor added as a table cell, so only it takes part in table
		// layout. The other actors are placed absolutely with addActor and keep the positions set
		// here.
		this.add(gaugeFrameContainer).size(404, 279).padTop(12).expandX();
		this.addActor(idleTimeLabel);

		// These positions trace the dial arc from left to right, in step with the needle's sweep
		// from the one-hour to the four-hour end.
		oneHourLabel.setPosition(49,250);
		twoHourLabel.setPosition(206,315);
		threeHourLabel.setPosition(375,250);
		fourHourLabel.setPosition(441,124);

		this.addActor(oneHourLabel);
		this.addActor(twoHourLabel);
		this.addActor(threeHourLabel);
		this.addActor(fourHourLabel);

	}

	@EventHandler
	public void onIdleTimeChange(IdleTimeChangeEvent event) {
		idleTimeLabel.setKeyedText(LocalizationKey.COMMON_TEXT, TimeFormatter.formatTime(GameApp.getInstance().getPlayerData().getIdleTime(), true));
		// rotateTo eases from the current angle to the newly computed one over 0.3 seconds instead
		// of jumping.
		boosterArrowImage.addAction(Actions.rotateTo(INITIAL_ROTATION - getArrowPositionRatio() * 140, 0.3f));
	}

	/**
	 * In order to make the arrow start at 0 position, we are calculating the current ratio by deducting the minimum
	 * idle time of 3600.
	 */
	private float getArrowPositionRatio () {
		// Maps idle time linearly onto 0..1: 3600 gives 0, 9000 gives 0.5 and 14400 gives 1.
		// Values outside that range are not clamped, so the needle turns past either end.
		// Multiplying by 1.f makes the division float, so fractional ratios survive.
		float progress = ((GameApp.getInstance().getPlayerData().getIdleTime() - 3600) * 1.f) / (IDLE_TIME_MAX - 3600);

		return progress;
	}
}
