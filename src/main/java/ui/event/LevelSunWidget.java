/*
 * Draws a level badge as a rotating sunburst behind a sun graphic, with a localized day caption
 * and the level drawn as one or two digit images. setLevel rebuilds the sun's contents and keeps
 * the level, and layout reads that level to place the digits by hand. spinSunburst starts an
 * endless rotation of the sunburst.
 */
package ui.event;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.assets.GameResourceManager;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class LevelSunWidget extends BackgroundTable {

	private int level ;
	private final Image sunburstImage;
	private final Table sunGroup;
	private final Image dayBackground;
	private final Image onesDigitImage;
	private final Image tensDigitImage;
	private final AutoFitLabel dayLabel;

	public LevelSunWidget () {
		setPrefSize(260, 260);

		sunburstImage = new Image(FontFactory.getFont("ui-event-sun-sunburst"));
		sunGroup = new BackgroundTable();
		sunGroup.setBackground(FontFactory.getFont("ui-event-sun"));

		// The origin must be at the centre, or the rotation in spinSunburst would pivot around the
		// image's corner.
		sunburstImage.setOrigin(Align.center);

		sunburstImage.setScaling(Scaling.fit);

		dayBackground = new Image(FontFactory.getFont("ui-event-sun-day-background"));

		onesDigitImage = new Image();
		tensDigitImage = new Image();

		dayLabel = LabelFactory.createFormattedLabel(LocalizationKey.LTE_DAY, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
		dayLabel.setAlignment(Align.center);

		onesDigitImage.setScaling(Scaling.fit);
		tensDigitImage.setScaling(Scaling.fit);

		// These actors are added with addActor instead of as table cells, so the table never sizes
		// them and their sizes are fixed here.
		onesDigitImage.setSize(65, 65);
		tensDigitImage.setSize(65, 65);
		dayLabel.setSize(200, 50);

		addToBackground(sunburstImage).grow();

		add(sunGroup).size(154);
	}

	public void setLevel (int level) {

		// Clearing first lets setLevel be called again without stacking duplicate actors. For
		// example, going from 12 to 7 drops the old tens digit.
		sunGroup.clearChildren();

		sunGroup.add(dayBackground).expand().bottom().pad(7);

		this.level = level;

		// For example, level 42 gives ones 2 and tens 4, while level 7 gives tens 0, so only the
		// ones digit is added.
		int ones = level % 10;
		int tens = level / 10;

		onesDigitImage.setDrawable(FontFactory.getFont("ui-level-number-" + ones));

		sunGroup.addActor(dayLabel);

		sunGroup.addActor(onesDigitImage);

		if (tens != 0) {
			sunGroup.addActor(tensDigitImage);
			tensDigitImage.setDrawable(FontFactory.getFont("ui-level-number-" + tens));
		}
	}

	public void spinSunburst () {
		sunburstImage.clearActions();
		// clearActions stops an earlier spin from stacking with this one. Turning -10 degrees
		// every 0.1 s is a steady clockwise spin of 100 degrees per second.
		sunburstImage.addAction(Actions.forever(Actions.rotateBy(-10, 0.1f)));
	}

	@Override
	public void layout() {
		// super.layout runs first so that sunGroup already has its final size. The digits and
		// caption are placed inside those bounds.
		super.layout();

		float sunBackgroundWidth = sunGroup.getWidth();
		float sunBackgroundHeight = sunGroup.getHeight();

		float oneCenterX = sunBackgroundWidth / 2f - onesDigitImage.getWidth() / 2f;
		// The digits sit 20 units above the sun's centre, which leaves room for the day caption
		// placed 15 units above the bottom.
		float oneCenterY = sunBackgroundHeight / 2f - onesDigitImage.getHeight() / 2f + 20;

		dayLabel.setPosition(sunBackgroundWidth / 2f - dayLabel.getWidth() / 2f, 15);

		// Two-digit levels move the ones digit 25 units right and the tens digit 25 units left of
		// centre. Single digits stay centred.
		if (level >= 10) {
			onesDigitImage.setPosition(oneCenterX + 25, oneCenterY);
			tensDigitImage.setPosition(oneCenterX - 25, oneCenterY);
		} else {
			onesDigitImage.setPosition(oneCenterX, oneCenterY);
		}

	}

}
