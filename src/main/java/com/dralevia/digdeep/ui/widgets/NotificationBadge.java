/*
 * A 58x58 round badge showing a bold integer count in the centre; setCount replaces the text with
 * the number through the generic text key.
 */
package com.dralevia.digdeep.ui.widgets;

import com.badlogic.gdx.utils.Align;
import app.assets.GameResourceManager;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

public class NotificationBadge extends BackgroundTable {

	private final AutoFitLabel countLabel;

	public NotificationBadge () {
		this.setPrefSize(58,58);
		this.setBackground(FontFactory.getFont("ui-notification-circle"));

		countLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.BONE);

		countLabel.setAlignment(Align.center);

		// The bottom padding lifts the number off the lower edge of the circle.
		add(countLabel).growX().padBottom(10);
	}

	public void setCount (int count) {
		countLabel.setKeyedText(LocalizationKey.COMMON_TEXT, count);
	}
}
