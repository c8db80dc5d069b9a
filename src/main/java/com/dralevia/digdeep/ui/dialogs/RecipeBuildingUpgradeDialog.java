/*
 * Dialog for upgrading a recipe building by one level: it shows the current and next level and
 * production speed and offers a crystal and a coin upgrade button. A RecipeBuildingController must
 * be given through setController before show, which calls setup to read level, speeds, required
 * player level and both prices from the controller and rebuild the button row. Each upgrade click
 * asks the controller to upgrade and then runs setup again, which hides the dialog once no next
 * level exists. As an event observer it refreshes the matching button's affordability when coins
 * or crystals change.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.controllers.RecipeBuildingController;
import com.dralevia.digdeep.events.CoinsChangeEvent;
import com.dralevia.digdeep.events.CrystalsChangeEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.ui.buttons.GemButton;
import com.dralevia.digdeep.ui.buttons.GreenTokenButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class RecipeBuildingUpgradeDialog extends BaseDialog implements IObserver, SaveDialogMarker {
	/**
	 * Read by setup, both click handlers and both event handlers, so it must be non-null whenever
	 * any of them runs.
	 */
	private RecipeBuildingController controller;

	//region Stats
	private final AutoFitLabel titleLabel;
	/**
	 * Display the controller level plus one and its speed; filled in setup.
	 */
	private final AutoFitLabel currentLevelLabel, currentSpeedLabel;
	private final AutoFitLabel levelTextLabel, productionSpeedTextLabel;
	/**
	 * Next-level values, drawn in a different colour from the current ones.
	 */
	private final AutoFitLabel nextLevelLabel, nextSpeedLabel;
	/**
	 * Both use the same upgrade icon, rotated in the constructor.
	 */
	private final Image levelArrowImage, productionArrowImage;
	private final Table statsTable;
	//endregion

	//region button
	private final GemButton crystalUpgradeButton;
	private final GreenTokenButton coinPriceButton;
	/**
	 * Refilled by setup with either the two upgrade buttons or the player-level notice, never
	 * both.
	 */
	private final Table buttonsTable;
	//endregion

	//region Not enough player level
	private final Table notEnoughPlayerLevelTable;
	/**
	 * Set by setup to name the player level the upgrade requires.
	 */
	private AutoFitLabel notEnoughPlayerLevelLabel;
	//endregion


	public RecipeBuildingUpgradeDialog() {
		// Registering here lets the @EventHandler methods below receive coin and crystal change
		// events.
		EventManager.getInstance().registerObserver(this);
		setPrefSize(1260, 900);

		setBackground(FontFactory.getFont("ui-small-dialog-background"));

		titleLabel = LabelFactory.createFormattedLabel(LocalizationKey.DIALOG_RECIPE_BUILDING_UPGRADE_TITLE, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
		titleLabel.setAlignment(Align.center);
		titleLabel.setWrap(true);

		currentLevelLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
		currentSpeedLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);

		levelTextLabel = LabelFactory.createFormattedLabel(LocalizationKey.DIALOG_RECIPE_BUILDING_UPGRADE_LEVEL, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
		productionSpeedTextLabel = LabelFactory.createFormattedLabel(LocalizationKey.DIALOG_RECIPE_BUILDING_UPGRADE_PRODUCTION_SPEED, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);

		nextLevelLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.MOUNTAIN_MEADOW);
		nextSpeedLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.MOUNTAIN_MEADOW);

		levelArrowImage = new Image(FontFactory.getFont("ui-upgrade-small-icon"));
		productionArrowImage = new Image(FontFactory.getFont("ui-upgrade-small-icon"));
		levelArrowImage.setScaling(Scaling.fit);
		productionArrowImage.setScaling(Scaling.fit);
		levelArrowImage.setOrigin(Align.center);
		productionArrowImage.setOrigin(Align.center);
		// Rotation turns about the centre set by setOrigin just above rather than the image's
		// corner.
		levelArrowImage.setRotation(270f);
		productionArrowImage.setRotation(270f);

		statsTable = new BackgroundTable();
		statsTable.setBackground(FontFactory.getFont("ui-warehouse-machine-sell-button-background"));

		crystalUpgradeButton = ButtonFactory.createCoinButton(LocalizationKey.COMMON_UPGRADE);

		coinPriceButton = ButtonFactory.createBadgeButton("ui-main-yellow-button",LocalizationKey.COMMON_UPGRADE);

		//region Not enough player level
		notEnoughPlayerLevelTable = new Table();
		notEnoughPlayerLevelTable.setBackground(FontFactory.getFont("ui-not-enough-frame"));
		notEnoughPlayerLevelLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
		notEnoughPlayerLevelLabel.setAlignment(Align.center);
		notEnoughPlayerLevelLabel.setWrap(true);
		notEnoughPlayerLevelTable.add(notEnoughPlayerLevelLabel).grow();
		//endregion

		add(this.titleLabel).growX().pad(119, 159, 15, 159).row();
		add(statsTable).grow().pad(15, 242, 42, 242).row();

		buttonsTable = new Table();
		// Fixed 800 width; its contents are chosen later by setup.
		add(buttonsTable).padBottom(100).width(800);

		this.crystalUpgradeButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
				// setup runs after the upgrade so labels and prices show the new level, and it
				// closes the dialog if the building has no further level.
				controller.upgradeWithCrystals();
				setup();
			}
		});

		this.coinPriceButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
				controller.upgradeWithCoins();
				setup();
			}
		});

		// build stats table
		Table table = new Table();

		// Stats are two blocks, each a caption row above a row of current value, arrow and next
		// value.
		statsTable.add(table).grow().pad(36, 149, 37, 135);
		Table levelTable = new Table();
		Table productionTable = new Table();

		table.add(levelTextLabel).growX().row();
		table.add(levelTable).row();
		levelTable.left();
		// Fixed widths for the value cells keep the arrows of both rows in the same column.
		levelTable.add(currentLevelLabel).width(136).left();
		levelTable.add(levelArrowImage).size(62).padLeft(50).padRight(50);
		levelTable.add(nextLevelLabel).width(160);

		table.add(productionSpeedTextLabel).growX().row();
		table.add(productionTable).row();
		productionTable.left();
		productionTable.add(currentSpeedLabel).width(136);
		productionTable.add(productionArrowImage).size(62).padLeft(50).padRight(50);
		productionTable.add(nextSpeedLabel).width(160);


		this.setCloseButtonOffset(65);
		addCloseBtn();
	}

	private void setup() {
		// At the last level there is nothing to offer, so the dialog hides; this is also how an
		// upgrade that reaches the last level closes it.
		if (!controller.hasNextLevel()) {
			hide();
			return;
		}
		int currentLevel = controller.getLevel();

		// Speeds are looked up with the controller's level as is, while the labels below add one
		// to it for display.
		float currentSpeed = controller.getProductionSpeedByLevel(currentLevel);
		float nextSpeed = controller.getProductionSpeedByLevel(currentLevel + 1);

		// Example: controller level 3 shows 4 and 5 here, while speeds come from levels 3 and 4.
		this.currentLevelLabel.setKeyedText(LocalizationKey.COMMON_TEXT, (currentLevel + 1));
		this.nextLevelLabel.setKeyedText(LocalizationKey.COMMON_TEXT, (currentLevel + 2));
		// Concatenation prints the float as Java formats it, so 2f shows as "2.0" and 1.5f as
		// "1.5".
		this.currentSpeedLabel.setKeyedText(LocalizationKey.COMMON_TEXT, "" + currentSpeed);
		this.nextSpeedLabel.setKeyedText(LocalizationKey.COMMON_TEXT, "" + nextSpeed);

		int upgradePlayerLevel = controller.getCurrentUpgradePlayerLevel();
		// Meeting the required level exactly is enough; below it the buttons are replaced by the
		// notice.
		if (GameApp.getInstance().getPlayerData().getLevel() >= upgradePlayerLevel) {
			buttonsTable.clearChildren();
			buttonsTable.add(crystalUpgradeButton).size(400, 155).padRight(100);
			buttonsTable.add(coinPriceButton).size(400, 155);
		} else {
			buttonsTable.clearChildren();
			buttonsTable.add(notEnoughPlayerLevelTable).grow();
			notEnoughPlayerLevelLabel.setKeyedText(LocalizationKey.REQUIRED_LEVEL_RECIPE_BUILDING_UPGRADE, upgradePlayerLevel);
		}


		// Both prices and availability are set even when the buttons are not in the table, so they
		// are current if a later setup shows them.
		int upgradePrice = controller.getCurrentUpgradePrice();
		crystalUpgradeButton.setAmount(upgradePrice);
		crystalUpgradeButton.setAvailable(GameApp.getInstance().getPlayerData().canAffordCrystals(controller.getCurrentUpgradePrice()));

		long coinPrice = controller.getCurrentUpgradeCoinPrice();
		coinPriceButton.setAmount(coinPrice);
		coinPriceButton.setAvailable(GameApp.getInstance().getPlayerData().canAffordCoins(coinPrice));
	}

	@EventHandler
	public void onCoinsChangeEvent(CoinsChangeEvent event) {
		// Guarded so no price is requested at the last level; only the coin button is touched
		// here.
		if(controller.hasNextLevel()) {
			this.coinPriceButton.setAvailable(GameApp.getInstance().getPlayerData().canAffordCoins(controller.getCurrentUpgradeCoinPrice()));
		}
	}

	@EventHandler
	public void onCrystalsChange(CrystalsChangeEvent event) {
		// Same guard as the coin handler, updating only the crystal button.
		if(controller.hasNextLevel()) {
			this.crystalUpgradeButton.setAvailable(GameApp.getInstance().getPlayerData().canAffordCrystals(controller.getCurrentUpgradePrice()));
		}
	}

	@Override
	public void show() {
		// setup runs after the base show and may hide the dialog right away when no next level
		// exists.
		super.show();

		setup();
	}

	public void setController(RecipeBuildingController controller) {
		this.controller = controller;
	}
}
