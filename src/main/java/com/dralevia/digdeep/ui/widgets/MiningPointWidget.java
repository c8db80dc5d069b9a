/*
 * Draws a mining-point background with an icon and a centred text label in one stack. Both layers
 * are anchored to the bottom and raised by different bottom paddings, so the icon sits above the
 * label. Only the text can change after construction.
 */
package com.dralevia.digdeep.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import app.assets.GameResourceManager;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.SizedTable;

public class MiningPointWidget extends SizedTable<MiningPointWidget> {

	private final AutoFitLabel label;

	private final Table iconStack;
	private final Table labelStack;

	private final Image icon;

	public MiningPointWidget () {
		this.setBackground(FontFactory.getFont("ui-diging-mine-point"));

		label = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);

		iconStack = new Table();
		labelStack = new Table();

		iconStack.bottom();
		labelStack.bottom();

		// init icon
		icon = new Image(FontFactory.getFont("ui-dig-icon"));
		icon.setSize(56, 56);
		icon.setScaling(Scaling.fit);

		this.label.setAlignment(Align.center);

		// 65 here against 48 on the label sets their vertical offsets inside the shared stack.
		iconStack.add(icon).padBottom(65);

		labelStack.add(label).growX().padBottom(48);

		stack(iconStack, labelStack).grow();

	}

	public void setText(String text) {
		// The text goes through the generic text key unchanged.
		label.setKeyedText(LocalizationKey.COMMON_TEXT, text);
	}
}
