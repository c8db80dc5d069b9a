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

/**
 * Recipe card showing the sell price with a currency icon, the production time, and one
 * MaterialCostWidget per ingredient. onResult swaps the coin icon to match the game mode.
 */
public class RecipeWidget2 extends BackgroundTable implements ResultCallback {

	private final Table ingredientsTable;
	private final Image coinsIcon;
	private AutoFitLabel sellPriceLabel;
	private AutoFitLabel durationLabel;



	public RecipeWidget2() {
		// Registers this widget with the app in the constructor. onResult is where it reacts.
		GameApp.getInstance().clearTypePools().registerUiChangeable(this);
		this.bottom();

		Table topTable = new BackgroundTable();
		Table priceTable = new Table();
		Table durationTable = new Table();
		ingredientsTable = new Table();
		this.setBackground(FontFactory.getFontWithColor("ui-white-square", ColorPalette.WENGE));

		Label madeFromLabel = LabelFactory.createFormattedLabel(LocalizationKey.RECIPE_MADE_FROM, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.BONE);

		// These local caption labels shadow the sellPriceLabel and durationLabel fields. The
		// fields, assigned through this. below, hold the values that setRecipe updates.
		Label sellPriceLabel = LabelFactory.createFormattedLabel(LocalizationKey.RECIPE_SELL_PRICE, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
		sellPriceLabel.g(Align.left);

		Label durationLabel = LabelFactory.createFormattedLabel(LocalizationKey.PRODUCTION_SLOT_DURATION, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
		durationLabel.g(Align.center);
		durationLabel.i(true);


		this.sellPriceLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
		this.durationLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);

		madeFromLabel.g(Align.center);

		coinsIcon = new Image(FontFactory.getFont("ui-coins-icon"));
		Image clockIcon = new Image(FontFactory.getFont("ui-clock-icon"));

		coinsIcon.d(Scaling.b);
		clockIcon.d(Scaling.b);

		Table topLeft = new Table();
		Table topRight = new Table();

		madeFromLabel.i(true);
		sellPriceLabel.i(true);

		topTable.add(topLeft).o().M();
		topTable.add(madeFromLabel).o().X(0).M();
		topTable.add(topRight).o();

		Table sellColumn = new Table();
		sellColumn.add(sellPriceLabel).o().X(0).E(10).F(5).M();
		sellColumn.add(priceTable).o();
		priceTable.add(coinsIcon).Q(43).F(5).G(10);
		priceTable.add(this.sellPriceLabel).o().E(10);

		Table durationColumn = new Table();
		durationColumn.add(durationLabel).o().X(0).E(10).M();
		durationColumn.add(durationTable).o();
		durationTable.add(clockIcon).Q(54).F(5);
		durationTable.add(this.durationLabel).o().E(10);

		topLeft.add(sellColumn).n().X(0).s();
		topLeft.add(durationColumn).n().X(0).L();

		add(topTable).n().M();
		add(ingredientsTable).o().H(10).E(15).F(10);
	}

	public void setRecipe(RecipeData recipeData) {
		// Ingredient widgets are rebuilt on every call, so calling setRecipe again does not stack
		// duplicates.
		ingredientsTable.clearChildren();

		// The produce time is truncated to whole units before formatting.
		durationLabel.setKeyedText(LocalizationKey.COMMON_TEXT,  TimeFormatter.formatTime((int) recipeData.getProduceTime(), true));
		int rawCost = recipeData.getMaterialData().getCost();
		String cost;

		// Costs of 10,000 and above use the compact formatter. Smaller costs get comma grouping,
		// e.g. 9500 becomes "9,500". Locale.US keeps the separator a comma whatever the device
		// locale.
		if(rawCost >= 10_000) {
			cost = NumberFormatter.format(rawCost);
		} else {
			cost = String.format(Locale.US, "%,d", rawCost);
		}

		sellPriceLabel.setKeyedText(LocalizationKey.COMMON_TEXT, cost);

		Iterator<String> iterator = recipeData.getIngredientsMap().h().g().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();

			// Each ingredient gets its own widget and listener. The listener captures that
			// widget's material, so each tooltip shows the right one.
			MaterialData materialData = GameApp.getInstance().getGameData().getMaterialById(key);
			MaterialCostWidget widget = new MaterialCostWidget(materialData);
			widget.setAmount(recipeData.getIngredientsMap().e(key, 0));

			widget.addListener(new q0.d_2() {
				@Override
				public void l (com.badlogic.gdx.scenes.scene2d.f_2 event, float x, float y) {
					super.l(event, x, y);

					GameApp.getInstance().getTooltipManager().showMaterialTooltip(materialData, widget);

					event.a();
				}
			});
			ingredientsTable.add(widget).I(130, 70).G(10);
		}
	}

	@Override
	public void onResult (GameMode result) {
		coinsIcon.c(FontFactory.getFont(GameApp.getInstance().getCurrencyIcons().getIconName(result)));
	}
}
