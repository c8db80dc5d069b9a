/*
 * Two black halves that slide over a fixed area from above and below, with a wrapped, centred
 * message in the lower half. Both halves start just outside the area. show slides each half inward
 * by a sixth of the height over 1.5 seconds, collapse closes them until they meet in the middle,
 * and hide sends them back out. collapse and hide run their callback once the bottom half has
 * arrived.
 */
package app.reward;

import app.locale.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.digdeep.utils.FontFactory;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

public class SlidingPanel extends Group {

	private Table topPanel;
	private Table bottomPanel;
	private AutoFitLabel label;

	public SlidingPanel (int x, int y, float width, float height) {
		setTransform(false);
		// Only the panels and the label receive touches, never the group itself.
		setTouchable(Touchable.childrenOnly);
		setX(x);
		setY(y);
		setWidth(width);
		setHeight(height);

		topPanel = new Table();
		topPanel.setBackground(FontFactory.getFontWithColorAndOpacity("ui-white-square-filled", Opacity.OPACITY_100, ColorPalette.BLACK));
		topPanel.setWidth(width);
		topPanel.setHeight(getHeight() / 2);

		addActor(topPanel);


		bottomPanel = new Table();
		bottomPanel.setBackground(FontFactory.getFontWithColorAndOpacity("ui-white-square-filled", Opacity.OPACITY_100, ColorPalette.BLACK));
		bottomPanel.setWidth(width);
		bottomPanel.setHeight(getHeight() / 2);
		bottomPanel.top();

		addActor(bottomPanel);

		// The label is set through setLabelText, which forwards to setKeyedText so the text is
		// wrapped from its key.
		label = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_60, TextColor.WHITE);
		label.setWrap(true);
		label.setAlignment(Align.center);

		bottomPanel.add(label).growX().width(getWidth() / 2).pad(30, 0, 20, 0);

		// Start positions: the top half sits directly above the area and the bottom half directly
		// below it.
		topPanel.setY(getHeight());
		bottomPanel.setY(-1 * bottomPanel.getHeight());
	}

	/**
	 * callback must not be null; it runs when the bottom panel's one-second move ends, which is
	 * when the two halves meet.
	 */
	public void collapse (final Runnable callback) {
		topPanel.addAction(Actions.sequence(Actions.moveTo(0, getHeight() / 2, 1, Interpolation.pow3Out)));
		bottomPanel.addAction(Actions.sequence(Actions.moveTo(0, 0, 1, Interpolation.pow3Out), Actions.run(new Runnable() {
			@Override
			public void run () {
				callback.run();
			}
		})));
	}

	public void hide (final Runnable callback) {
		topPanel.addAction(Actions.sequence(Actions.moveTo(0, getHeight(), 1, Interpolation.pow3Out)));
		bottomPanel.addAction(Actions.sequence(Actions.moveTo(0, -1 * bottomPanel.getHeight(), 1, Interpolation.pow3Out), Actions.run(new Runnable() {
			@Override
			public void run () {
				callback.run();
			}
		})));
	}

	public void show () {
		// Example: a height of 600 moves the top half to 500 and the bottom half to -200, leaving
		// a 100-unit strip inside each edge.
		topPanel.addAction(Actions.sequence(Actions.moveTo(0, getHeight() - getHeight() / 6, 1.5f, Interpolation.pow3Out)));
		bottomPanel.addAction(Actions.sequence(Actions.moveTo(0, -1 * bottomPanel.getHeight() + getHeight() / 6, 1.5f, Interpolation.pow3Out)));
	}

	public void setLabelText (LocalizationKey localizationKey, Object... arguments) {
		label.setKeyedText(localizationKey, arguments);
	}
}
