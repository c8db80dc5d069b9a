/*
 * Provides the common reward card: a tinted background in the given palette and a preferred size
 * of 290 by 375.
 */
package ui.event;

import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import app.reward.ColorPalette;

public class RewardCurrencyWidget extends BackgroundTable {

	public RewardCurrencyWidget(ColorPalette palette) {
		setBackground(FontFactory.getFontWithColor("ui-reward-currency-background", palette));

		setPrefSize(290, 375);
	}

}
