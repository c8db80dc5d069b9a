/*
 * Shows one bunker floor: a fixed header with the floor title and number, plus a state area whose
 * content is rebuilt each time setState is called with one of five states. The state builders
 * share and rearrange the same column tables, labels, item icon and reward widget, detaching them
 * before re-adding them, so only one state layout holds them at a time. act polls the controller:
 * about once a second it updates the countdown and asks the controller to re-evaluate state when
 * time runs out, and every frame it recomputes the crystal cost of finishing early. Warehouse
 * change events refresh ingredient slot availability and the craft button, and refresh updates
 * title, icon and progress count for the current item.
 */
package com.dralevia.digdeep.ui.controllers;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.controllers.BunkerBuildingController;
import com.dralevia.digdeep.controllers.BunkerFloorController;
import com.dralevia.digdeep.data.gamedata.BunkerFloorData;
import com.dralevia.digdeep.events.WarehouseChangeEvent;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.ui.buttons.CrystalButton;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.MathHelper;
import com.dralevia.digdeep.utils.NumberFormatter;
import com.dralevia.digdeep.utils.SizedTable;
import com.dralevia.digdeep.utils.TimeFormatter;
import app.assets.GameResourceManager;
import app.context.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import app.locale.KeyPrefix;
import app.locale.LocalizationKey;
import app.quest.QuestProgress;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.NumericConfig;
import app.reward.Opacity;
import app.reward.TextColor;
import app.reward.WidgetFactory;

/**
 * The constructor creates every shared widget once; buildLayout then places the header and the
 * state area, and nothing state-specific is shown until setState runs.
 */
public class BunkerFloorView extends ControllerPanel<BunkerFloorController> {

	private final Table headerTable;
	/**
	 * Holds one per-state table at a time; setState clears it before the matching builder adds the
	 * new table.
	 */
	private final Table stateTable;
	private final Table passiveTable;
	private final Table lockedTable;
	private final Table inProgressTable;
	private final Table placeTable;
	private final Table completedTable;
	private final BunkerFloorView.RewardWidget rewardWidget;
	private final CrystalButton collectButton;

	/**
	 * Semi-transparent black cover laid over the craft button while ingredients are missing;
	 * buildPassiveView sizes it to the button.
	 */
	private final Table craftOverlay;
	/**
	 * These four columns are reused by the passive, in-progress, place and completed layouts; each
	 * builder clears and refills them, and re-adding a column to a new table detaches it from its
	 * old parent.
	 */
	private final Table leftColumn;
	private final Table rightColumn;
	private final Table resourceColumn;
	private final Table infoColumn;
	private final QuestProgress progressBar;
	/**
	 * Feeds progressBar with the remaining time as the float value and the current item's full
	 * duration as the long value.
	 */
	private final NumericConfig progressProvider;
	private final AutoFitLabel progressLabel;
	private final AutoFitLabel progressCountLabel;
	private final AutoFitLabel titleLabel;
	private final AutoFitLabel requiredItemsLabel;
	private final AutoFitLabel timerLabel;
	private final Image resourceIcon;
	private final Image itemIcon;


	/**
	 * Null until the first setState, so secondlyAct and the cost update in act do nothing before
	 * then.
	 */
	private State currentState;

	private NotificationTextButton craftButton;
	/**
	 * Filled by buildPassiveView with one slot per ingredient id; put replaces any earlier slot
	 * with the same id. onWarehouseChange reads these entries.
	 */
	private final ObjectMap<String, TransportContractWidget.MaterialSlot> ingredientWidgets = new ObjectMap<>();
	/**
	 * Starting at 1 makes the first act with a positive delta reach the threshold, so the timer
	 * label fills on the first frame.
	 */
	private float secondTimer = 1f;
	/**
	 * Recomputed every frame while IN_PROGRESS and read by the collect button's click handler.
	 */
	private int crystalCost;

	public BunkerFloorView (BunkerFloorController controller) {
		super(controller);

		setPrefHeightOnly(450f);
		headerTable = new Table();
		stateTable = new BackgroundTable();
		passiveTable = new Table();
		lockedTable = new Table();
		inProgressTable = new Table();
		placeTable = new Table();
		completedTable = new Table();
		rewardWidget = new BunkerFloorView.RewardWidget();

		craftOverlay = new BackgroundTable();
		craftOverlay.setBackground(FontFactory.getFontWithColorAndOpacity("ui-white-squircle-16", Opacity.OPACITY_50, ColorPalette.BLACK));

		leftColumn = new Table();
		rightColumn = new Table();
		resourceColumn = new Table();
		infoColumn = new BackgroundTable();

		progressBar = WidgetFactory.createStyledBar(QuestProgress.ProgressType.TIME, "ui-quest-progress-tile", "ui-quest-progress-fill", false);
		progressBar.setFillColor(ColorPalette.TIGERS_EYE.getColor());
		progressBar.setPadding(5f);

		this.progressProvider = new NumericConfig() {
			@Override
			public float getFloatValue () {
				return controller.getRemainingTime();
			}

			@Override
			public long getLongValue () {
				return controller.getCurrentItemData().duration;
			}
		};

		progressLabel = LabelFactory.createFormattedLabel(LocalizationKey.BUNKER_FLOOR_IN_PROGRESS, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
		progressCountLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.BONE);

		titleLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.YELLOW);
		requiredItemsLabel = LabelFactory.createFormattedLabel(LocalizationKey.BUNKER_REQUIRED_ITEMS, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.YELLOW);
		timerLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.YELLOW);
		timerLabel.setAlignment(Align.center);
		requiredItemsLabel.setAlignment(Align.center);
		titleLabel.setAlignment(Align.center);
		titleLabel.setAutoFit(true);

		stateTable.setBackground(FontFactory.getFont("ui-mining-floor-tile"));
		// Every cell of the state area grows, with 30 padding on three sides and 80 on the left.
		stateTable.defaults().grow().pad(30f).padLeft(80f);

		final BackgroundTable resourceSlot = new BackgroundTable();
		final BackgroundTable textColumn = new BackgroundTable();

		// Row order: icon slot, progress text, title, reward. The builders later move the title
		// and reward elsewhere.
		resourceColumn.add(resourceSlot).size(82).padLeft(11);
		resourceColumn.add(textColumn).grow().padLeft(10);
		resourceColumn.add(titleLabel).padRight(11);
		resourceColumn.add(rewardWidget);
		resourceColumn.top();
		resourceSlot.setBackground(FontFactory.getFont("ui-resource-slot"));

		resourceIcon = new Image(FontFactory.getFont(controller.getIconRegion()));
		resourceIcon.setScaling(Scaling.fit);

		resourceSlot.add(resourceIcon).pad(5f);

		textColumn.add(progressLabel).row();
		// Negative top padding pulls the count up against the progress label.
		textColumn.add(progressCountLabel).padTop(-20f);

		collectButton = ButtonFactory.createDefaultFinishButton();
		collectButton.addListener(new ClickListener(){
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);

				// Uses the cost last set in act: if affordable, it spends the crystals and moves
				// the controller to PLACE; otherwise it shows the not-enough-crystals dialog with
				// that same amount.
				if(GameApp.getInstance().getPlayerData().canAffordCrystals(crystalCost)){
					GameApp.getInstance().getPlayerData().spendCrystals(crystalCost, OriginType.finish_now, Origin.bunker);
					controller.setState(State.PLACE);
				} else {
					GameApp.getInstance().getDialogManager().showNotEnoughCrystals(crystalCost);
				}
			}
		});

		// Index is zero-based, so item index 0 of 3 is passed as 1 and 3.
		progressCountLabel.setKeyedText(LocalizationKey.COMMON_PROGRESS, controller.getItemIndex() + 1, controller.getItemCount());

		itemIcon = new Image();

		buildLayout();
	}

	/**
	 * Puts the wide left column and a 342-wide right column side by side, with a clock, timer and
	 * time bar in the info area and the item card on the right.
	 */
	private void buildInProgressView () {
		inProgressTable.clearChildren();
		inProgressTable.add(leftColumn).grow();
		inProgressTable.add(rightColumn).width(342f).growY();
		leftColumn.clearChildren();

		rightColumn.clearChildren();
		leftColumn.add(resourceColumn).height(67).growX().row();
		leftColumn.add(infoColumn).grow();

		infoColumn.clearChildren();
		infoColumn.center();

		// Detaching the title and reward first lets the title move into the item card below and
		// puts the reward back at the end of the resource row.
		titleLabel.remove();
		rewardWidget.remove();
		resourceColumn.add(rewardWidget);

		// Rebinds the bar to the shared provider on every build.
		progressBar.setSource(progressProvider);

		final Image clock = new Image(FontFactory.getFont("ui-clock-icon"));
		clock.setScaling(Scaling.fit);
		infoColumn.add(clock).size(101, 144).row();
		((BackgroundTable) infoColumn).justAdd(timerLabel).row();
		infoColumn.add(progressBar).growX().pad(10, 50, 0, 50).height(25);

		BunkerFloorData.BunkerFloorItemData item = controller.getCurrentItemData();

		final BackgroundTable backgroundTable = new BackgroundTable();
		backgroundTable.setBackground(FontFactory.getFont("ui-resource-slot"));
		backgroundTable.top();
		final Drawable regionDrawable = BunkerBuildingController.obtainBunkerItemDrawable(item.id);
		itemIcon.setDrawable(regionDrawable);
		itemIcon.setScaling(Scaling.fit);
		backgroundTable.add(titleLabel).padTop(5f).padBottom(10).row();
		backgroundTable.add(itemIcon).size(180);

		// The collect button is laid as a free actor at the bottom-left of the right column, not
		// in a cell, so it sits over the card's lower part.
		collectButton.setSize(342, 134);
		collectButton.setPosition(0, 0);

		rightColumn.add(backgroundTable).grow().pad(0, 37, 0, 37);
		rightColumn.addActor(collectButton);
	}

	/**
	 * Uses only the left column. The progress label's text and colour change here, and refresh
	 * returns early in COMPLETED, so they stay that way.
	 */
	private void buildCompletedView () {
		completedTable.clearChildren();
		completedTable.add(leftColumn).grow();

		progressLabel.setTextKey(LocalizationKey.BUNKER_FLOOR_COMPLETED);
		progressLabel.setColor(TextColor.MOUNTAIN_MEADOW.getColor());

		titleLabel.remove();
		rewardWidget.remove();
		// Shows the full count on both sides, e.g. 3 of 3.
		progressCountLabel.setKeyedText(LocalizationKey.COMMON_PROGRESS, controller.getItemCount(), controller.getItemCount());

		leftColumn.clearChildren();
		leftColumn.add(resourceColumn).height(67).growX().row();
		leftColumn.add(infoColumn).grow().pad(0, 150, 0, 150);

		infoColumn.clearChildren();
		infoColumn.top();

		// Replaces the floor icon in the resource slot with a check mark.
		resourceIcon.setDrawable(FontFactory.getFont("ui-check-icon"));

		final Image floorIcon = new Image(FontFactory.getFont(controller.getIconRegion()));
		floorIcon.setScaling(Scaling.fit);

		final AutoFitLabel autoFitLabel = LabelFactory.createFormattedLabel(controller.getTitle(), LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.YELLOW);
		autoFitLabel.setAlignment(Align.center);

		final Label completedInfoLabel = LabelFactory.createFormattedLabel(LocalizationKey.BUNKER_FLOOR_COMPLETED_INFO, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE, controller.getTitle());
		completedInfoLabel.setAlignment(Align.center);
		completedInfoLabel.setWrap(true);

		infoColumn.add(floorIcon).size(80).row();
		infoColumn.add(autoFitLabel).growX().row();
		((BackgroundTable) infoColumn).justAdd(completedInfoLabel).growX().padTop(20);
	}

	/**
	 * Called once from buildLayout; the header never changes afterwards.
	 */
	private void buildHeaderView () {

		final Label floorNameLabel = LabelFactory.createStyledLabel(controller.getTitle(), LabelFactory.FontSize.SIZE_36, TextColor.JASMINE);
		// The index is shown one-based with a hash, so index 2 reads "#3".
		final Label indexLabel = LabelFactory.createStyledFormattedLabel(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_36, TextColor.JASMINE, "#" + (controller.getIndex() + 1));
		final Table dividerTable = new Table();

		floorNameLabel.setAlignment(Align.center);
		indexLabel.setAlignment(Align.center);

		final Image leftDevider = new Image(FontFactory.getFont("ui-mine-left-devider"));
		final Image rightDevider = new Image(FontFactory.getFont("ui-mine-right-devider"));
		final Image dividerDecor = new Image(FontFactory.getFont("ui-mine-devider-decor"));

		dividerDecor.setScaling(Scaling.fit);

		headerTable.top();

		// Negative top padding lifts the floor name above the header table's top edge.
		headerTable.add(floorNameLabel).growX().padTop(-70).row();
		headerTable.add(dividerTable).growX().height(37).padTop(-10).row();
		dividerTable.add(leftDevider).grow();
		dividerTable.add(indexLabel).pad(3);
		dividerTable.add(rightDevider).grow();
		headerTable.add(dividerDecor).growX().padTop(10);
	}

	/**
	 * Shows only a large locked caption above a lock icon.
	 */
	private void buildLockedView () {

		final Label lockText = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_LOCKED, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
		lockText.setAlignment(Align.center);

		final Image lockIcon = new Image(FontFactory.getFont("ui-lock-icon"));
		lockIcon.setScaling(Scaling.fit);

		lockedTable.clearChildren();
		lockedTable.add(lockText).growX().row();
		lockedTable.add(lockIcon).width(56).padTop(33).padBottom(33).row();
	}

	/**
	 * Same two-column frame as the in-progress view, but the info area lists required materials at
	 * the bottom and the right column holds the item card and the craft button.
	 */
	private void buildPassiveView () {
		passiveTable.clearChildren();
		passiveTable.add(leftColumn).grow();
		passiveTable.add(rightColumn).width(342f).growY();
		leftColumn.clearChildren();

		rightColumn.clearChildren();
		leftColumn.add(resourceColumn).height(67).growX().row();
		leftColumn.add(infoColumn).grow();

		titleLabel.remove();
		rewardWidget.remove();
		resourceColumn.add(rewardWidget);

		infoColumn.clearChildren();
		infoColumn.bottom();

		infoColumn.add(requiredItemsLabel).row();
		final Table materialsTable = new Table();
		infoColumn.add(materialsTable).growX().height(190);
		// MATERIALS START

		materialsTable.bottom();
		BunkerFloorData.BunkerFloorItemData item = controller.getCurrentItemData();
		// One material slot per ingredient entry, labelled with its required amount.
		for (ObjectIntMap.Entry<String> ingredient : item.ingredientsMap) {
			final TransportContractWidget.MaterialSlot materialSlot = new TransportContractWidget.MaterialSlot(ingredient.key);
			materialSlot.setRequiredAmount(ingredient.value);
			// Drops the slot's default listeners so only the tooltip handler below reacts to taps.
			materialSlot.clearListeners();
			materialSlot.addListener(new ClickListener() {
				// copied here because the map entry object is reused while iterating
				private final int amountNeeded = ingredient.value;
				private final String materialId = ingredient.key;
				@Override
				public void clicked (InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);

					final int available = GameApp.getInstance().getPlayerData().getWarehouse().getMaterialAmount(materialId);

					// The tooltip appears only when short, e.g. 3 available and 5 needed shows it
					// with "3" and "5"; with 5 or more nothing is shown.
					if(available < amountNeeded){
						GameApp.getInstance().getTooltipManager().showMaterialAttentionTooltip(GameApp.getInstance().getGameData().getMaterialById(materialId),
								materialSlot, LocalizationKey.PRODUCE_MORE_MATERIALS, LocalizationKey.lookup(KeyPrefix.MATERIAL, materialId), NumberFormatter.format(available), NumberFormatter.format(amountNeeded));
					}

					// Cancelling stops the tap from reaching parent actors.
					event.cancel();
				}
			});
			ingredientWidgets.put(ingredient.key, materialSlot);
			materialsTable.add(materialSlot).pad(0, 11, 0, 11).expandX();
		}
		// MATERIALS END


		BackgroundTable backgroundTable = new BackgroundTable();
		backgroundTable.top();
		backgroundTable.setBackground(FontFactory.getFont("ui-resource-slot"));

		backgroundTable.add(titleLabel).pad(5, 10, 10, 10).growX().row();

		final Drawable regionDrawable = BunkerBuildingController.obtainBunkerItemDrawable(item.id);
		itemIcon.setDrawable(regionDrawable);
		itemIcon.setScaling(Scaling.fit);
		backgroundTable.add(itemIcon).size(180);

		// region Button
		this.craftButton = ButtonFactory.createStyledButton("ui-main-yellow-button", LocalizationKey.LTE_ROBOT_CRAFT, LabelFactory.FontSize.SIZE_40, TextColor.BONE);
		// A new craft button is made on every passive build and laid as a free actor at the right
		// column's bottom-left.
		this.craftButton.setSize(342, 112);
		this.craftButton.setPosition(0, 0);
		// Sizing the overlay to the button lets it cover the button exactly when attached.
		craftOverlay.setSize(craftButton.getWidth(), craftButton.getHeight());
		craftOverlay.setPosition(0,0);

		this.craftButton.addListener(new ClickListener(){
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Ingredients are checked again at click time; the item only starts, and the sound
				// only plays, when they are present.
				if(controller.hasIngredients()){
					controller.startItem();
					GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
				}
			}
		});
		// endregion
		rightColumn.add(backgroundTable).grow().pad(0,37,0, 37);
		rightColumn.addActor(craftButton);

		// Relies on currentState already being PASSIVE, which setState assigns before building.
		updateCraftButton();
	}

	/**
	 * A 400-wide left column holds only the resource row, and the right column shows the finished
	 * item next to a completion note and a place button.
	 */
	private void buildPlaceView () {
		placeTable.clearChildren();
		placeTable.add(leftColumn).growY().width(400);
		placeTable.add(rightColumn).grow();
		leftColumn.clearChildren();
		rightColumn.clearChildren();

		leftColumn.add(resourceColumn).height(67).growX();
		leftColumn.top();

		titleLabel.remove();
		rewardWidget.remove();
		// The reward widget becomes a free actor at its preferred 146 by 86 size, 50 right of the
		// resource column's x and 150 below its origin.
		rewardWidget.setSize(rewardWidget.getPrefWidth(), rewardWidget.getPrefHeight());
		rewardWidget.setPosition(resourceColumn.getX() + 50, -150);
		resourceColumn.addActor(rewardWidget);

		BackgroundTable iconHolder = new BackgroundTable();
		iconHolder.setBackground(FontFactory.getFont("ui-resource-slot"));

		String id = controller.getCurrentItemData().id;

		final Drawable regionDrawable = BunkerBuildingController.obtainBunkerItemDrawable(id);
		itemIcon.setDrawable(regionDrawable);
		itemIcon.setScaling(Scaling.fit);
		iconHolder.add(itemIcon).padTop(30).size(200);

		// The key joins the controller ID and the item id with an underscore, e.g. "f1" and "lamp"
		// give "f1_lamp" under the material prefix; refresh builds the same key.
		AutoFitLabel floorName = LabelFactory.createFormattedLabel(LocalizationKey.lookup(KeyPrefix.MATERIAL, controller.getID() + "_" + id), LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.YELLOW);
		floorName.setAlignment(Align.center);
		floorName.setAutoFit(true);

		final Table nameHolder = new Table();
		// Filling the icon holder lets the name sit over the top of the icon card.
		nameHolder.setFillParent(true);
		iconHolder.addActor(nameHolder);
		nameHolder.top();
		// width(0) with growX takes the cell width from the available space instead of the text
		// length.
		nameHolder.add(floorName).pad(15).growX().width(0);

		final Table textHolder = new Table();
		final Label completedInfoLabel = LabelFactory.createFormattedLabel(LocalizationKey.QUESTS_COMPLETED, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.MOUNTAIN_MEADOW);
		completedInfoLabel.setAlignment(Align.center);

		final Image completedIcon = new Image(FontFactory.getFont("ui-check-icon"));

		final Label placeLabel = LabelFactory.createStyledLabel(LocalizationKey.BUNKER_PLACE_ITEM, LabelFactory.FontSize.SIZE_36, TextColor.BONE);
		placeLabel.setWrap(true);
		placeLabel.setAlignment(Align.center);
		final com.badlogic.gdx.scenes.scene2d.Actor imageButton = ButtonFactory.createStyledButton("ui-secondary-blue-button", LocalizationKey.BUNKER_PLACE_TEXT, LabelFactory.FontSize.SIZE_40, TextColor.BONE);

		imageButton.addListener(new ClickListener(){
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
				// Placing is left to the controller; this view does not change state itself.
				controller.placeItem();
			}
		});

		Table placeTextHolder = new Table();
		placeTextHolder.add(completedIcon).size(50);
		placeTextHolder.add(completedInfoLabel);

		textHolder.add(placeTextHolder).row();
		textHolder.add(placeLabel).growX().expandY().row();
		textHolder.add(imageButton).size(337, 134);

		rightColumn.add(iconHolder).size(280,331).expandY().bottom();
		rightColumn.add(textHolder).grow();
	}

	private void showCompletedView () {
		buildCompletedView();
		stateTable.add(completedTable);
	}

	private void showInProgressView () {
		buildInProgressView();
		stateTable.add(inProgressTable);
	}

	private void showLockedView () {
		buildLockedView();
		stateTable.add(lockedTable);
	}

	private void showPlaceView () {
		// setState has just reset the finished flag to false, so PLACE is the only state that
		// leaves it true.
		this.controller.setCurrentItemFinished(true);
		buildPlaceView();
		stateTable.clearChildren();
		stateTable.add(placeTable);
	}

	private void updateCraftButton () {
		// craftButton is null until the first passive build, so this guard also keeps it from
		// being used before it exists.
		if(this.currentState != State.PASSIVE) return;
		if(controller.hasIngredients()){
			this.craftButton.setTouchable(Touchable.enabled);
			craftOverlay.remove();
		} else {
			this.craftButton.setTouchable(Touchable.disabled);
			this.craftButton.addActor(craftOverlay);
		}
	}

	private void secondlyAct () {
		// Only IN_PROGRESS does anything here; other states fall through the switch.
		if (currentState == null) return;
		switch (currentState) {
			case IN_PROGRESS:
				// The remaining time is truncated to an int before formatting.
				this.timerLabel.setKeyedText(LocalizationKey.COMMON_TEXT, TimeFormatter.formatTime((int)controller.getRemainingTime(), true));
				if(controller.getRemainingTime() <= 0){
					// Once the time reaches zero or less, the controller decides the next state.
					controller.updateState();
				}
				break;
		}
	}

	private void setPassiveView () {
		buildPassiveView();
		stateTable.add(passiveTable);
	}

	@Override
	public void act (float delta) {
		super.act(delta);

		// runs secondlyAct roughly once per second
		secondTimer += delta;
		// The half-frame margin keeps the interval near one second: with delta 0.5 the threshold
		// is 1.25, so from 0 the timer reaches 1.5 on the third frame, fires and resets to 0.
		if (secondTimer >= 1f + delta/2f) {
			secondlyAct();
			secondTimer = 0;
		}

		if(currentState == BunkerFloorView.State.IN_PROGRESS) {
			// Cost follows the shrinking remaining time every frame; the button shows it and is
			// marked available only when the player can pay.
			crystalCost = MathHelper.scaleToInt(controller.getRemainingTime());
			collectButton.setCost(crystalCost);
			collectButton.setAvailable(GameApp.getInstance().getPlayerData().canAffordCrystals(crystalCost));
		}
	}

	/**
	 * Header and state area share contentTable; the header is 1300 wide and the state area takes
	 * the rest.
	 */
	public void buildLayout () {
		contentTable.add(headerTable).width(1300).growY();
		contentTable.add(stateTable).grow().pad(5, 20, 0, 0);
		buildHeaderView();
	}

	public void setState (BunkerFloorView.State state) {
		// The state is stored before building because updateCraftButton reads it; the area is
		// cleared and the finished flag reset before any builder runs.
		this.currentState = state;
		stateTable.clearChildren();
		this.controller.setCurrentItemFinished(false);
		switch (state) {
			case PASSIVE:
				setPassiveView();
				break;
			case IN_PROGRESS:
				showInProgressView();
				break;
			case PLACE:
				showPlaceView();
				break;
			case COMPLETED:
				showCompletedView();
				break;
			case LOCKED:
				showLockedView();
				break;
		}
	}

	/**
	 * Marks each ingredient slot available when the warehouse holds at least the required amount,
	 * e.g. 4 held for 5 needed is unavailable, then re-evaluates the craft button.
	 */
	public void onWarehouseChange (WarehouseChangeEvent event) {
		for (ObjectMap.Entry<String, TransportContractWidget.MaterialSlot> entry: this.ingredientWidgets) {
			entry.value.setAvailable(GameApp.getInstance().getPlayerData().getWarehouse().getMaterialAmount(entry.key) >= entry.value.getRequiredAmount());
		}
		updateCraftButton();
	}

	public void refresh () {
		// Completed floors keep the texts set by buildCompletedView.
		if (this.currentState == State.COMPLETED) return;
		String id = controller.getCurrentItemData().id;
		LocalizationKey localizationKey = LocalizationKey.lookup(KeyPrefix.MATERIAL, controller.getID() + "_" + id);
		titleLabel.setTextKey(localizationKey);
		final Drawable regionDrawable = BunkerBuildingController.obtainBunkerItemDrawable(controller.getCurrentItemData().id);
		itemIcon.setDrawable(regionDrawable);
		// Same one-based count as the constructor, so it tracks the controller's current item
		// index.
		progressCountLabel.setKeyedText(LocalizationKey.COMMON_PROGRESS, controller.getItemIndex() + 1, controller.getItemCount());
	}

	public BunkerFloorView.RewardWidget getRewardWidget () {
		return rewardWidget;
	}

	/**
	 * setState has a view builder for each value.
	 */
	public enum State {
		PASSIVE, IN_PROGRESS, PLACE, COMPLETED, LOCKED
	}

	/**
	 * Preferred size 146 by 86: a reward caption above a token icon and a fixed amount of 15.
	 */
	public static final class RewardWidget extends SizedTable<BunkerFloorView.RewardWidget> {
		public RewardWidget () {
			setPrefSize(146, 86);
			final Label rewardLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_REWARD, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
			rewardLabel.setAlignment(Align.center);
			Label amountLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.BONE, NumberFormatter.format(15L));
			amountLabel.setAlignment(Align.center);

			final Image rewardIcon = new Image(FontFactory.getFont("ui-token-icon"));
			rewardIcon.setScaling(Scaling.fit);

			final Table tableContainer = new Table();
			justAdd(rewardLabel).grow().row();
			add(tableContainer).growX().height(50);
			tableContainer.add(rewardIcon).size(43).pad(5);
			tableContainer.add(amountLabel).pad(5).padBottom(15);
		}
	}
}
