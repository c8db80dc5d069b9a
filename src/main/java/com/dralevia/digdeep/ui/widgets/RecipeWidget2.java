/*
 * Shows a recipe card: a header with the sell price beside a coin icon and the production time
 * beside a clock, a made-from caption, and a row of ingredient widgets. setRecipe fills the price
 * and duration labels and rebuilds the ingredient row from scratch on each call. The widget
 * registers itself with the HUD at construction. onResult swaps the coin icon for the icon the
 * currency registry names for the given game mode.
 */
package com.dralevia.digdeep.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.ResultCallback;
import app.reward.TextColor;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.data.gamedata.RecipeData;
import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.NumberFormatter;
import com.dralevia.digdeep.utils.TimeFormatter;

import java.util.Iterator;
import java.util.Locale;

public class RecipeWidget2 extends BackgroundTable implements ResultCallback {

	private final Table ingredientsTable;
	private final Image coinsIcon;
	/**
	 * These fields hold the value labels; the constructor's locals of the same names are the
	 * caption labels.
	 */
	private AutoFitLabel sellPriceLabel;
	private AutoFitLabel durationLabel;



	public RecipeWidget2() {
		GameApp.getInstance().getHud().registerUiChangeable(this);
		this.bottom();

		Table topTable = new BackgroundTable();
		Table priceTable = new Table();
		Table durationTable = new Table();
		ingredientsTable = new Table();
		this.setBackground(FontFactory.getFontWithColor("ui-white-square", ColorPalette.WENGE));

		Label madeFromLabel = LabelFactory.createFormattedLabel(LocalizationKey.RECIPE_MADE_FROM, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.BONE);

		Label sellPriceLabel = LabelFactory.createFormattedLabel(LocalizationKey.RECIPE_SELL_PRICE, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
		sellPriceLabel.setAlignment(Align.left);

		Label durationLabel = LabelFactory.createFormattedLabel(LocalizationKey.PRODUCTION_SLOT_DURATION, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
		durationLabel.setAlignment(Align.center);
		durationLabel.setEllipsis(true);


		// The this prefix is required because the local caption labels shadow these fields.
		this.sellPriceLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
		this.durationLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);

		madeFromLabel.setAlignment(Align.center);

		coinsIcon = new Image(FontFactory.getFont("ui-coins-icon"));
		Image clockIcon = new Image(FontFactory.getFont("ui-clock-icon"));

		coinsIcon.setScaling(Scaling.fit);
		clockIcon.setScaling(Scaling.fit);

		Table topLeft = new Table();
		Table topRight = new Table();

		madeFromLabel.setEllipsis(true);
		sellPriceLabel.setEllipsis(true);

		topTable.add(topLeft).growX().row();
		// width(0) with growX lets the ellipsized caption shrink to the column instead of widening
		// the table to fit its text.
		topTable.add(madeFromLabel).growX().width(0).row();
		topTable.add(topRight).growX();

		Table sellColumn = new Table();
		sellColumn.add(sellPriceLabel).growX().width(0).padBottom(10).padLeft(5).row();
		sellColumn.add(priceTable).growX();
		priceTable.add(coinsIcon).size(43).padLeft(5).padRight(10);
		priceTable.add(this.sellPriceLabel).growX().padBottom(10);

		Table durationColumn = new Table();
		durationColumn.add(durationLabel).growX().width(0).padBottom(10).row();
		durationColumn.add(durationTable).growX();
		durationTable.add(clockIcon).size(54).padLeft(5);
		durationTable.add(this.durationLabel).growX().padBottom(10);

		// Both columns use width(0) and grow, so they split the row equally whatever their
		// content.
		topLeft.add(sellColumn).grow().width(0).left();
		topLeft.add(durationColumn).grow().width(0).right();

		add(topTable).grow().row();
		add(ingredientsTable).growX().padTop(10).padBottom(15).padLeft(10);
	}

	public void setRecipe(RecipeData recipeData) {
		// Clearing first stops ingredients from an earlier recipe from piling up.
		ingredientsTable.clearChildren();

		durationLabel.setKeyedText(LocalizationKey.COMMON_TEXT,  TimeFormatter.formatTime((int) recipeData.getProduceTime(), true));
		int rawCost = recipeData.getMaterialData().getCost();
		String cost;

		// For example, 9500 is grouped by the US format as "9,500", while 12000 and above go
		// through NumberFormatter.format instead.
		if(rawCost >= 10_000) {
			cost = NumberFormatter.format(rawCost);
		} else {
			cost = String.format(Locale.US, "%,d", rawCost);
		}

		sellPriceLabel.setKeyedText(LocalizationKey.COMMON_TEXT, cost);

		// The keys are copied into an array before iterating, in the map's key order.
		Iterator<String> iterator = recipeData.getIngredientsMap().keys().toArray().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();

			MaterialData materialData = GameApp.getInstance().getGameData().getMaterialById(key);
			MaterialCostWidget widget = new MaterialCostWidget(materialData);
			// A key with no entry shows 0.
			widget.setAmount(recipeData.getIngredientsMap().get(key, 0));

			widget.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
				@Override
				public void clicked (com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
					super.clicked(event, x, y);

					GameApp.getInstance().getTooltipManager().showMaterialTooltip(materialData, widget);

					// Cancelling keeps the tap from also reaching listeners on parent actors.
					event.cancel();
				}
			});
			// Each ingredient gets a preferred size of 130x70 with a 10-unit gap to the next.
			ingredientsTable.add(widget).prefSize(130, 70).padRight(10);
		}
	}

	@Override
	public void onResult (GameMode result) {
		coinsIcon.setDrawable(FontFactory.getFont(GameApp.getInstance().getCurrencyRegistry().getIconNameFor(result)));
	}
}
