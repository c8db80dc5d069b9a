/*
 * A button with a centered, auto-fitting text label and a count badge that can overhang its
 * top-left corner. The main constructor builds the optional tinted background, the badge and the
 * label, then hands the label to addTextRow, which subclasses may override to lay it out
 * differently. The shorter constructor defaults the tint to white.
 */
package com.dralevia.digdeep.ui.buttons;

import app.assets.GameResourceManager;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class NotificationTextButton extends AnimatedButton<NotificationTextButton> {

	private final AutoFitLabel textLabel;
	private final Table badge;
	private final AutoFitLabel countLabel;

	public NotificationTextButton(String backgroundName, LocalizationKey textKey,
								  LabelFactory.FontSize fontSize, TextColor textColor, Object... args) {
		this(backgroundName, ColorPalette.WHITE, textKey, fontSize, textColor, args);
	}

	protected void addTextRow(AutoFitLabel textLabel) {
		textLabel.setAutoFit(true);
		// growX lets the label fill the row's width less 10 on each side, and the extra 10 at the
		// bottom raises the text.
		add(textLabel).growX().pad(0, 10, 10, 10);
	}

	public void setNotification(int amount) {
		badge.remove();

		if (amount > 0) {
			countLabel.setKeyedText(LocalizationKey.COMMON_TEXT, amount);
			// The badge sits 25 left of the button and 20 below its preferred top. With a
			// preferred height of 144 it starts at y 124 and, being 67 tall, reaches 191.
			badge.setPosition(-25, getPrefHeight() - 20);
			addActor(badge);
		}
	}

	public NotificationTextButton(String backgroundName, ColorPalette color,
								  LocalizationKey textKey, LabelFactory.FontSize fontSize,
								  TextColor textColor, Object... args) {
		// With a null name no background is set and enabledBackground is not assigned here;
		// setHighlighted(false) later restores whatever that field holds.
		if (backgroundName != null) {
			enabledBackground = FontFactory.getFontWithColor(backgroundName, color);
			setBackground(enabledBackground);
		}

		countLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD,
				TextColor.JASMINE);

		badge = new BackgroundTable();
		badge.setSize(67, 67);
		badge.setBackground(FontFactory.getFont("ui-notification-circle"));
		badge.add(countLabel).padBottom(10f);

		textLabel = LabelFactory.createFormattedLabel(textKey, fontSize, GameResourceManager.FontStyle.BOLD,
				textColor, args);
		textLabel.setAlignment(Align.center);

		addTextRow(textLabel);
	}

	public AutoFitLabel getTextLabel() {
		return textLabel;
	}

	public void setText(LocalizationKey key, Object... args) {
		textLabel.setKeyedText(key, args);
	}

	/**
	 * Highlighted shows the yellow main-button background; off restores enabledBackground.
	 */
	public void setHighlighted(boolean highlighted) {
		setBackground(highlighted ? FontFactory.getFont("ui-main-yellow-button") : enabledBackground);
	}

	public void setWrap(boolean wrap) {
		textLabel.setWrap(wrap);
	}

	public void relayout() {
		textLabel.applyUpperCase();
	}

}
