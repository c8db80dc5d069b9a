/*
 * Dialog offering to top up one warehouse material to an amount a station needs, by spending
 * crystals or by watching a rewarded ad. show works out the shortfall between the needed amount
 * and warehouse stock, adjusts the price, picks which of the two buttons stay visible, and fills
 * the material icon and three amount labels. Both paths call refill, which adds the shortfall plus
 * a small bonus to the warehouse and saves; the crystal path then spends the price. A crystal
 * change event refreshes whether the crystal button is shown as affordable.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.events.CrystalsChangeEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.ui.buttons.AnimatedButton;
import com.dralevia.digdeep.ui.buttons.GemButton;
import com.dralevia.digdeep.ui.buttons.TimerButton;
import com.dralevia.digdeep.ui.controllers.TransportContractWidget;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class StationRefillDialog extends BaseDialog implements SaveDialogMarker, IObserver {

	private final TimerButton refillForAdButton;
	private final GemButton refillButton;
	/**
	 * Kept so show can remove or restore each button and collapse its cell to zero width.
	 */
	private final Cell<? extends AnimatedButton<? extends BackgroundTable>> adButtonCell, crystalButtonCell;
	/**
	 * One slot widget per material id, built on the first show for that id and reused afterwards.
	 */
	private final ObjectMap<String, TransportContractWidget.MaterialSlot> widgetCache;
	private final Table materialIconWrapperTable;
	private final AutoFitLabel youHaveAmountLabel, youNeedAmountLabel, refillAmountLabel;

	/**
	 * Target amount from the last show; refill also uses it to pick the bonus size.
	 */
	private int neededAmount;
	/**
	 * Shortfall, needed amount minus current stock; zero or less means nothing to add.
	 */
	private int fillAmount;
	private String materialId;
	/**
	 * Crystal price for the current show, doubled there when the shortfall exceeds stock.
	 */
	private int refillPrice;
	/**
	 * Passed to spendCrystals together with the refill origin type.
	 */
	private Origin origin;

	public StationRefillDialog() {
		EventManager.getInstance().registerObserver(this);

		setPrefSize(1331, 782);
		setupSmallDialog(Align.bottomLeft, Align.bottomRight);

		widgetCache = new ObjectMap<>();

		Label titleLabel = LabelFactory.createFormattedLabel(LocalizationKey.DIALOG_STATION_REFILL_TITLE, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
		titleLabel.setAlignment(Align.center);
		titleLabel.setWrap(true);

		BackgroundTable centerTable = new BackgroundTable();
		centerTable.setBackground(FontFactory.getFont("ui-warehouse-machine-sell-button-background"));

		refillForAdButton = ButtonFactory.createActionButton(LocalizationKey.DIALOG_STATION_REFILL_TEXT);
		refillButton = ButtonFactory.createCoinButton(LocalizationKey.DIALOG_STATION_REFILL_TEXT);

		// When affordable, material is added only for a positive shortfall and the price is spent
		// only in that case; the dialog hides either way. Otherwise the not-enough-crystals dialog
		// opens with the price.
		refillButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				if (GameApp.getInstance().getPlayerData().canAffordCrystals(refillPrice)) {
					if (fillAmount > 0) {
						refill();
						GameApp.getInstance().getPlayerData().spendCrystals(refillPrice, OriginType.refill, origin);
					}
					hide();
				} else {
					GameApp.getInstance().getDialogManager().showNotEnoughCrystals(refillPrice);
				}
			}
		});

		top();

		justAdd(titleLabel).growX().pad(50, 150, 0, 150).height(150).row();
		add(centerTable).size(878, 311).padTop(10).row();

		Table buttonsTable = new Table();

		add(buttonsTable).height(134).padTop(40);

		// Both buttons start present at 420 by 134; show may swap them out per call.
		adButtonCell = buttonsTable.add(refillForAdButton).size(420, 134).pad(0, 10, 0, 10);
		crystalButtonCell = buttonsTable.add(refillButton).size(420, 134).pad(0, 10, 0, 10);

		/**
		 *
		 * table structure in centerTable:
		 *
		 *
		 *   image  |    table
		 * 				row1
		 * 				row2
		 * 				row3
		 *
		 */

		materialIconWrapperTable = new Table();

		Table contentTable = new Table();

		materialIconWrapperTable.right();

		// Icon column of fixed width 244, its contents pushed to the right edge next to the
		// amounts.
		centerTable.add(materialIconWrapperTable).width(244).growY();
		centerTable.add(contentTable).grow().pad(20);

		AutoFitLabel youHaveLabel = LabelFactory.createFormattedLabel(LocalizationKey.DIALOG_STATION_REFILL_YOU_HAVE, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
		AutoFitLabel youNeedLabel = LabelFactory.createFormattedLabel(LocalizationKey.DIALOG_STATION_REFILL_YOU_NEED, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
		AutoFitLabel refillLabel = LabelFactory.createFormattedLabel(LocalizationKey.DIALOG_STATION_REFILL_TEXT, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);

		youHaveAmountLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
		youNeedAmountLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.RED);
		refillAmountLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.YELLOW);

		Table youHave = new Table();
		contentTable.add(youHave).height(90).growX().padRight(20).padBottom(10).row();
		youHave.add(youHaveLabel).growX().padBottom(10).padLeft(20);
		youHave.add(youHaveAmountLabel).padBottom(10).padRight(20);

		Table youNeed = new Table();
		contentTable.add(youNeed).height(90).growX().padRight(20).padBottom(10).row();
		youNeed.add(youNeedLabel).growX().padBottom(10).padLeft(20);
		youNeed.add(youNeedAmountLabel).padBottom(10).padRight(20);

		BackgroundTable refillTable = new BackgroundTable();
		// The refill row gets a tinted background to set it apart from the two rows above.
		refillTable.setBackground(FontFactory.getFontWithColor("ui-white-square", ColorPalette.GRAY_ASPARAGUS));
		contentTable.add(refillTable).height(90).growX().padRight(20);
		refillTable.justAdd(refillLabel).growX().padBottom(10).padLeft(20);
		refillTable.justAdd(refillAmountLabel).padBottom(10).padRight(20);

	}

	/**
	 * Adds the shortfall plus a bonus chosen by the needed amount: above 1000 adds 50, above 100
	 * adds 5, otherwise 2. Example: needed 150, stock 40 gives shortfall 110 and 115 added.
	 */
	private void refill() {
		int amountToAdd = this.fillAmount;

		if (neededAmount > 1000) {
			amountToAdd += 50;
		} else if (neededAmount > 100) {
			amountToAdd += 5;
		} else {
			amountToAdd += 2;
		}

		GameApp.getInstance().getPlayerData().getWarehouse().addMaterial(materialId, amountToAdd);

		// Both save calls run right after the warehouse change so the added material is persisted.
		GameApp.getInstance().getSaveManager().save();
		GameApp.getInstance().getSaveManager().forceSave();
	}

	public void show(MaterialData materialData, int neededAmount, int refillPrice, VideoAdViewEvent.Goal goal, Origin origin) {
		this.refillPrice = refillPrice;
		this.origin = origin;

		// The callback reads fillAmount when the reward fires, not when configured, so it acts on
		// the values of the latest show.
		refillForAdButton.configureAdForGoal(() -> {
			if (fillAmount > 0) {
				refill();
			}
			hide();
		}, goal);

		this.neededAmount = neededAmount;
		this.materialId = materialData.getId();

		int youHave = GameApp.getInstance().getPlayerData().getWarehouse().getMaterialAmount(materialId);

		// Example: needed 100, stock 30 gives a shortfall of 70.
		int youNeed = neededAmount - youHave;

		this.fillAmount = youNeed;

		// nothing to refill
		if (fillAmount <= 0) {
			return;
		}

		// Shortfall larger than stock doubles the price and removes the ad button: needed 100 with
		// stock 30 gives 70 > 30, so price doubles; with stock 60 the shortfall 40 keeps the ad
		// button.
		if (youNeed > youHave) {
			this.refillPrice *= 2;
			adButtonCell.clearActor().width(0);
		} else {

			adButtonCell.setActor(refillForAdButton).width(420);
		}

		// For payers this overrides the choice above: with the no-ads offer only the ad button
		// remains, otherwise only the crystal button.
		if (GameApp.getInstance().getSaveManager().isPayer()) {
			if (GameApp.getInstance().getPlayerData().hasNoAdsOffer()) {
				adButtonCell.setActor(refillForAdButton).width(420);
				crystalButtonCell.clearActor().width(0);
			} else {
				adButtonCell.clearActor().width(0);
				crystalButtonCell.setActor(refillButton).width(420);
			}
		}

		// The button shows the final, possibly doubled price; affordability is set after show
		// using the same value.
		refillButton.setAmount(this.refillPrice);
		super.show();
		refillButton.setAvailable(GameApp.getInstance().getPlayerData().canAffordCrystals(this.refillPrice));

		// setup icon
		if (!widgetCache.containsKey(materialId)) {
			TransportContractWidget.MaterialSlot widget = new TransportContractWidget.MaterialSlot(materialId);
			widget.clearListeners();
			widget.hideIndicators();
			widgetCache.put(materialId, widget);
		}

		TransportContractWidget.MaterialSlot widget = widgetCache.get(materialId);
		widget.setRequiredAmount(neededAmount);

		// Clearing first leaves only the current material's slot in the icon column.
		materialIconWrapperTable.clearChildren();
		materialIconWrapperTable.add(widget).size(219, 185);

		// setup texts
		this.youHaveAmountLabel.setKeyedText(LocalizationKey.COMMON_TEXT, youHave);
		// This is the total needed amount, while the refill label shows only the shortfall.
		this.youNeedAmountLabel.setKeyedText(LocalizationKey.COMMON_TEXT, neededAmount);
		this.refillAmountLabel.setKeyedText(LocalizationKey.COMMON_TEXT, fillAmount);

	}

	@EventHandler
	public void onCrystalChange(CrystalsChangeEvent event) {
		// Uses the price from the latest show, including any doubling.
		refillButton.setAvailable(GameApp.getInstance().getPlayerData().canAffordCrystals(refillPrice));
	}
}
