/*
 * Shows one bold label that reads either a localized free text on a button background or a
 * short-formatted number with no background. setDeposit picks the mode and keeps the value, and
 * act then re-renders that value's current float every frame, so a changing value updates the text
 * with no further calls.
 */
package com.dralevia.digdeep.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.utils.Align;
import app.assets.GameResourceManager;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.NumericConfig;
import app.reward.TextColor;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.TimeFormatter;

public class FreeCollectButton extends BackgroundTable {

	private AutoFitLabel label;
	private final Cell<AutoFitLabel> labelCell;
	/**
	 * Null means the free state; otherwise act reads this every frame.
	 */
	private NumericConfig amount;

	public FreeCollectButton () {
		label = LabelFactory.createFormattedLabel(LocalizationKey.EMPTY, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
		label.setAlignment(Align.left);
		labelCell = justAdd(label).growX();
	}

	private void showFreeState () {
		this.setBackground(FontFactory.getFont("ui-small-green-button"));
		label.setAlignment(Align.center);

		label.setTextKey(LocalizationKey.COMMON_FREE);
		// showAmount sets this padding back to zero.
		labelCell.pad(0, 20, 10, 20);
	}

	private void showAmount (int amount) {
		label.setKeyedText(LocalizationKey.COMMON_TEXT, TimeFormatter.formatShort(amount));

		// The cast selects the Drawable overload of setBackground, so the null argument is not
		// ambiguous.
		this.setBackground((com.badlogic.gdx.scenes.scene2d.utils.Drawable) null);
		labelCell.pad(0);
	}

	@Override
	public void act (float delta) {
		super.act(delta);

		if (amount != null) {
			// The float is truncated toward zero, so 59.9 shows as 59.
			showAmount((int) amount.getFloatValue());
		}
	}

	public void setDeposit (NumericConfig deposit) {
		if (deposit == null) {
			showFreeState();
		} else {
			showAmount((int) deposit.getFloatValue());
			// Needed because showFreeState centres the label and showAmount does not reset the
			// alignment.
			label.setAlignment(Align.left);
		}
		this.amount = deposit;
	}
}
