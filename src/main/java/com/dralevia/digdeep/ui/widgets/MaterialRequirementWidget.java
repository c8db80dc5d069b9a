/*
 * Shows a material icon in a framed 108-unit square with a count label below it, and opens the
 * material's tooltip when tapped. Amount and required count are set separately, and each setter
 * calls updateAmount. That method picks a frame overlay and a colour prefix, then rebuilds the
 * label text. With showRequired false only the amount is shown; otherwise the label shows the
 * coloured required count, then "/", then the amount.
 */
package com.dralevia.digdeep.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.Opacity;
import app.reward.TextColor;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.MaterialImageCache;
import com.dralevia.digdeep.utils.NumberFormatter;
import com.dralevia.digdeep.utils.SizedTable;

public class MaterialRequirementWidget extends SizedTable {

	/**
	 * Fixed at construction; chooses between the plain amount format and the required/amount
	 * format.
	 */
	private final boolean showRequired;
	private final Image icon;
	private final Table frame;
	private final Table stackFrame;
	private final AutoFitLabel label;
	private int required;
	private final String colorSuffix;
	private int amount;
	/**
	 * Set by applyEnoughStyle or applyLackingStyle. updateAmount always calls one of them before
	 * reading this, so it is set whenever it is used.
	 */
	private String colorPrefix;

	public MaterialRequirementWidget(MaterialData materialData, boolean showRequired) {
		this.showRequired = showRequired;
		this.frame = new Table();
		this.stackFrame = new Table();
		frame.setBackground(FontFactory.getFont("ui-stat-icon-background"));
		this.icon = new Image();
		icon.setScaling(Scaling.fit);

		frame.add(icon).grow().row();

		this.label = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_36, TextColor.JASMINE);
		label.setAlignment(Align.center);
		// stackFrame is stacked over frame, so its overlay background draws above the icon.
		stack(frame, stackFrame).size(108).row();

		setTouchable(Touchable.enabled);

		add(label);


		addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
			@Override
			public void clicked (com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				GameApp.getInstance().getTooltipManager().showMaterialTooltip(materialData, MaterialRequirementWidget.this);

				// Cancelling stops the tap from reaching listeners on parent actors.
				event.cancel();
			}
		});

		// This markup switches back to the default colour after the coloured required number.
		colorSuffix = TextColor.JASMINE.getMarkup();

		icon.setDrawable(MaterialImageCache.getMaterialDrawable(materialData));
	}

	public void setRequired (int required) {
		this.required = required;
		updateAmount();
	}

	public void applyEnoughStyle () {
		// Sets the same overlay at OPACITY_0, so the frame still has a background but nothing
		// shows.
		this.stackFrame.setBackground(FontFactory.getFontWithOpacity("ui-not-enough-frame", Opacity.OPACITY_0));
		colorPrefix = TextColor.JASMINE.getMarkup();
	}

	public void setAmount (int amount) {
		this.amount = amount;
		updateAmount();
	}

	public void applyLackingStyle () {
		this.stackFrame.setBackground(FontFactory.getFont("ui-not-enough-frame"));
		colorPrefix = TextColor.DEEP_CARROT_ORANGE.getMarkup();
	}

	public void updateAmount() {
		if(!showRequired) {
			applyEnoughStyle();

			label.setKeyedText(LocalizationKey.COMMON_TEXT, NumberFormatter.format(amount));
		} else {
			if(amount > required) {
				applyLackingStyle();
			} else {
				applyEnoughStyle();
			}

			// For example, required 5 and amount 3 give the prefix, formatDigits(5, 3), the
			// suffix, then "/3".
			label.setKeyedText(LocalizationKey.COMMON_TEXT, colorPrefix + NumberFormatter.formatDigits(required, 3) + colorSuffix + "/" + amount);

		}
	}
}
