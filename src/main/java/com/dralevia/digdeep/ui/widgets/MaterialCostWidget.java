/*
 * Pairs a material's icon with a centred amount label in one table row. The icon is taken from the
 * image cache once, at construction, and only the amount can change afterwards, through setAmount.
 */
package com.dralevia.digdeep.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import app.assets.GameResourceManager;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.utils.MaterialImageCache;
import com.dralevia.digdeep.utils.SizedTable;

public class MaterialCostWidget extends SizedTable<MaterialCostWidget>  {

	private final Image icon;
	private final AutoFitLabel amountLabel;

	public MaterialCostWidget(MaterialData materialData) {
		com.badlogic.gdx.scenes.scene2d.utils.Drawable drawable = MaterialImageCache.getMaterialDrawable(materialData);

		this.icon = new Image(drawable);
		this.amountLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);

		icon.setScaling(Scaling.fit);

		amountLabel.setAlignment(Align.center);

		// The icon cell is fixed at 70 units and the label cell grows to fill the rest of the row.
		add(icon).size(70);
		justAdd(amountLabel).growX().padBottom(10);

	}

	public void setAmount (int amount) {
		amountLabel.setKeyedText(LocalizationKey.COMMON_TEXT, amount);
	}
}
