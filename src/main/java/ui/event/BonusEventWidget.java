/*
 * Builds a reward-style card for a positive event bonus: a large value label on top, the bonus
 * type's icon in the middle and its localized stat name at the bottom. The constructor fixes the
 * icon and name from the BonusType, and setBonusValue later fills in the number shown on top.
 */
package ui.event;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.GrowthUtils;

import app.assets.GameResourceManager;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class BonusEventWidget extends RewardCurrencyWidget {

	private final AutoFitLabel valueLabel;

	public BonusEventWidget(BonusType bonusType) {
		super(ColorPalette.LTE_BONUS);

		Image resource = new Image(FontFactory.getFont(bonusType.iconName));
		resource.setScaling(Scaling.fit);

		AutoFitLabel description = LabelFactory.createFormattedLabel(bonusType.statType, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
		description.setAlignment(Align.center);
		valueLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
		valueLabel.setAlignment(Align.center);

		// Aligns the rows to the top of the table, so spare height goes below the stacked cells
		// rather than being split around them.
		top();
		add(valueLabel).growX().padTop(10).row();
		add(resource).expand().pad(20).row();
		description.setAutoFit(true);
		// The zero width on a growX cell keeps the description's text width from widening the
		// card; it still stretches across the full row.
		justAdd(description).growX().width(0).height(90).pad(0, 10, 20, 10);

	}

	public void setBonusValue(float bonus) {
		// Passes 1 + bonus to GrowthUtils.toPercentage, so a bonus of 0.25 is formatted from 1.25,
		// and the result is wrapped as "+ …%".
		String text = "+ " + GrowthUtils.toPercentage(1 + bonus) + "%";
		valueLabel.setKeyedText(LocalizationKey.COMMON_TEXT, text);
	}

	/**
	 * Each constant pairs an icon name, looked up through FontFactory, with the localization key
	 * for the stat's label.
	 */
	public enum BonusType {
		MINING("ui-event-mining-speed-icon", LocalizationKey.LTE_MINING_SPEED),
		PRODUCTION("ui-event-crafting-speed-icon", LocalizationKey.LTE_PRODUCTION_SPEED);

		private final String iconName;
		private final LocalizationKey statType;

		BonusType(String iconName, LocalizationKey statType) {
			this.iconName = iconName;
			this.statType = statType;
		}
	}

}
