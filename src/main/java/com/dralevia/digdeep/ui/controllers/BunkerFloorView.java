package com.dralevia.digdeep.ui.controllers;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.f_2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.e0_2;
import com.badlogic.gdx.utils.g0_2;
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
import app.drawable.ClickListener;
import app.drawable.Drawable2;
import app.locale.KeyPrefix;
import app.locale.LocalizationKey;
import app.quest.QuestProgress;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.ColorPalette;
import widgets.LabelFactory;
import app.reward.NumericConfig;
import widgets.Opacity;
import app.reward.TextColor;
import app.reward.WidgetFactory;

public class BunkerFloorView extends ControllerPanel<BunkerFloorController> {

	private final Table headerTable;
	private final Table stateTable;
	private final Table passiveTable;
	private final Table lockedTable;
	private final Table inProgressTable;
	private final Table placeTable;
	private final Table completedTable;
	private final BunkerFloorView.RewardWidget rewardWidget;
	private final CrystalButton collectButton;

	private final Table craftOverlay;
	private final Table leftColumn;
	private final Table rightColumn;
	private final Table resourceColumn;
	private final Table infoColumn;
	private final QuestProgress progressBar;
	private final NumericConfig progressProvider;
	private final AutoFitLabel progressLabel;
	private final AutoFitLabel progressCountLabel;
	private final AutoFitLabel titleLabel;
	private final AutoFitLabel requiredItemsLabel;
	private final AutoFitLabel timerLabel;
	private final Image resourceIcon;
	private final Image itemIcon;


	private State currentState;

	private NotificationTextButton craftButton;
	private final g0_2<String, TransportContractWidget.MaterialSlot> ingredientWidgets = new g0_2<>();
	private float secondTimer = 1f;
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
		craftOverlay.setBackground(FontFactory.getFont("ui-white-squircle-16", Opacity.OPACITY_50, ColorPalette.BLACK));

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
		timerLabel.g(Align.center);
		requiredItemsLabel.g(Align.center);
		titleLabel.g(Align.center);
		titleLabel.setAutoFit(true);

		stateTable.setBackground(FontFactory.getFont("ui-mining-floor-tile"));
		stateTable.defaults().n().A(30f).F(80f);

		final BackgroundTable resourceSlot = new BackgroundTable();
		final BackgroundTable textColumn = new BackgroundTable();

		resourceColumn.add(resourceSlot).Q(82).F(11);
		resourceColumn.add(textColumn).n().F(10);
		resourceColumn.add(titleLabel).G(11);
		resourceColumn.add(rewardWidget);
		resourceColumn.top();
		resourceSlot.setBackground(FontFactory.getFont("ui-resource-slot"));

		resourceIcon = new Image(FontFactory.getFont(controller.getIconRegion()));
		resourceIcon.setScaling(Scaling.b);

		resourceSlot.add(resourceIcon).A(5f);

		textColumn.add(progressLabel).M();
		textColumn.add(progressCountLabel).H(-20f);

		collectButton = ButtonFactory.createDefaultFinishButton();

		progressCountLabel.setKeyedText(LocalizationKey.COMMON_PROGRESS, controller.getItemIndex() + 1, controller.getItemCount());

		itemIcon = new Image();

		buildLayout();
	}

	private void buildInProgressView () {
		inProgressTable.clearChildren();
		inProgressTable.add(leftColumn).n();
		inProgressTable.add(rightColumn).X(342f).p();
		leftColumn.clearChildren();

		rightColumn.clearChildren();
		leftColumn.add(resourceColumn).q(67).o().M();
		leftColumn.add(infoColumn).n();

		infoColumn.clearChildren();
		infoColumn.center();

		titleLabel.remove();
		rewardWidget.remove();
		resourceColumn.add(rewardWidget);

		progressBar.setProgressProvider(progressProvider);

		final Image clock = new Image(FontFactory.getFont("ui-clock-icon"));
		clock.setScaling(Scaling.b);
		infoColumn.add(clock).R(101, 144).M();
		((BackgroundTable) infoColumn).justAdd(timerLabel).M();
		infoColumn.add(progressBar).o().B(10, 50, 0, 50).q(25);

		BunkerFloorData.BunkerFloorItemData item = controller.getCurrentItemData();

		final BackgroundTable backgroundTable = new BackgroundTable();
		backgroundTable.setBackground(FontFactory.getFont("ui-resource-slot"));
		backgroundTable.top();
		final Drawable2 regionDrawable = BunkerBuildingController.obtainBunkerItemDrawable(item.id);
		itemIcon.setDrawable(regionDrawable);
		itemIcon.setScaling(Scaling.b);
		backgroundTable.add(titleLabel).H(5f).E(10).M();
		backgroundTable.add(itemIcon).Q(180);

		collectButton.setSize(342, 134);
		collectButton.setPosition(0, 0);
		collectButton.addListener(new ClickListener(){
			@Override
			public void clicked (f_2 event, float x, float y) {
				super.clicked(event, x, y);
				GameApp.getInstance().getAudioController().postGlobalEvent(1584507803L);

				if(GameApp.getInstance().getUserData().canAffordCrystals(crystalCost)){
					GameApp.getInstance().getUserData().spendCrystals(crystalCost, OriginType.finish_now, Origin.bunker);
					controller.setState(State.PLACE);
				} else {
					GameApp.getInstance().getUiController().showNotEnoughCrystals(crystalCost);
				}
			}
		});

		rightColumn.add(backgroundTable).n().B(0, 37, 0, 37);
		rightColumn.addActor(collectButton);
	}

	private void buildCompletedView () {
		completedTable.clearChildren();
		completedTable.add(leftColumn).n();

		progressLabel.setTextKey(LocalizationKey.BUNKER_FLOOR_COMPLETED);
		progressLabel.setColor(TextColor.MOUNTAIN_MEADOW.getColor());

		titleLabel.remove();
		rewardWidget.remove();
		progressCountLabel.setKeyedText(LocalizationKey.COMMON_PROGRESS, controller.getItemCount(), controller.getItemCount());

		leftColumn.clearChildren();
		leftColumn.add(resourceColumn).q(67).o().M();
		leftColumn.add(infoColumn).n().B(0, 150, 0, 150);

		infoColumn.clearChildren();
		infoColumn.top();

		resourceIcon.setDrawable(FontFactory.getFont("ui-check-icon"));

		final Image floorIcon = new Image(FontFactory.getFont(controller.getIconRegion()));
		floorIcon.setScaling(Scaling.b);

		final AutoFitLabel autoFitLabel = LabelFactory.createFormattedLabel(controller.getTitle(), LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.YELLOW);
		autoFitLabel.g(Align.center);

		final Label completedInfoLabel = LabelFactory.createFormattedLabel(LocalizationKey.BUNKER_FLOOR_COMPLETED_INFO, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE, controller.getTitle());
		completedInfoLabel.g(Align.center);
		completedInfoLabel.n(true);

		infoColumn.add(floorIcon).Q(80).M();
		infoColumn.add(autoFitLabel).o().M();
		((BackgroundTable) infoColumn).justAdd(completedInfoLabel).o().H(20);
	}

	private void buildHeaderView () {

		final Label floorNameLabel = LabelFactory.createStyledLabel(controller.getTitle(), LabelFactory.FontSize.SIZE_36, TextColor.JASMINE);
		final Label indexLabel = LabelFactory.createStyledFormattedLabel(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_36, TextColor.JASMINE, "#" + (controller.getIndex() + 1));
		final Table dividerTable = new Table();

		floorNameLabel.g(Align.center);
		indexLabel.g(Align.center);

		final Image leftDevider = new Image(FontFactory.getFont("ui-mine-left-devider"));
		final Image rightDevider = new Image(FontFactory.getFont("ui-mine-right-devider"));
		final Image dividerDecor = new Image(FontFactory.getFont("ui-mine-devider-decor"));

		dividerDecor.setScaling(Scaling.b);

		headerTable.top();

		headerTable.add(floorNameLabel).o().H(-70).M();
		headerTable.add(dividerTable).o().q(37).H(-10).M();
		dividerTable.add(leftDevider).n();
		dividerTable.add(indexLabel).A(3);
		dividerTable.add(rightDevider).n();
		headerTable.add(dividerDecor).o().H(10);
	}

	private void buildLockedView () {

		final Label lockText = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_LOCKED, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
		lockText.g(Align.center);

		final Image lockIcon = new Image(FontFactory.getFont("ui-lock-icon"));
		lockIcon.setScaling(Scaling.b);

		lockedTable.clearChildren();
		lockedTable.add(lockText).o().M();
		lockedTable.add(lockIcon).X(56).H(33).E(33).M();
	}

	private void buildPassiveView () {
		passiveTable.clearChildren();
		passiveTable.add(leftColumn).n();
		passiveTable.add(rightColumn).X(342f).p();
		leftColumn.clearChildren();

		rightColumn.clearChildren();
		leftColumn.add(resourceColumn).q(67).o().M();
		leftColumn.add(infoColumn).n();

		titleLabel.remove();
		rewardWidget.remove();
		resourceColumn.add(rewardWidget);

		infoColumn.clearChildren();
		infoColumn.bottom();

		infoColumn.add(requiredItemsLabel).M();
		final Table materialsTable = new Table();
		infoColumn.add(materialsTable).o().q(190);
		// MATERIALS START

		materialsTable.bottom();
		BunkerFloorData.BunkerFloorItemData item = controller.getCurrentItemData();
		for (e0_2.b_2<String> ingredient : item.ingredientsMap) {
			final TransportContractWidget.MaterialSlot materialSlot = new TransportContractWidget.MaterialSlot(ingredient.a);
			materialSlot.setRequiredAmount(ingredient.b);
			materialSlot.clearListeners();
			materialSlot.addListener(new ClickListener() {
				// copied here because the map entry object is reused while iterating
				private final int amountNeeded = ingredient.b;
				private final String materialId = ingredient.a;
				@Override
				public void clicked (f_2 event, float x, float y) {
					super.clicked(event, x, y);
					GameApp.getInstance().getAudioController().postGlobalEvent(1584507803L);

					final int available = GameApp.getInstance().getUserData().getWarehouse().getMaterialAmount(materialId);

					if(available < amountNeeded){
						GameApp.getInstance().getTooltipManager().showMaterialAttentionTooltip(GameApp.getInstance().getGameData().getMaterialById(materialId),
								materialSlot, LocalizationKey.PRODUCE_MORE_MATERIALS, LocalizationKey.lookup(KeyPrefix.MATERIAL, materialId), NumberFormatter.format(available), NumberFormatter.format(amountNeeded));
					}

					event.a();
				}
			});
			ingredientWidgets.l(ingredient.a, materialSlot);
			materialsTable.add(materialSlot).B(0, 11, 0, 11).j();
		}
		// MATERIALS END


		BackgroundTable backgroundTable = new BackgroundTable();
		backgroundTable.top();
		backgroundTable.setBackground(FontFactory.getFont("ui-resource-slot"));

		backgroundTable.add(titleLabel).B(5, 10, 10, 10).o().M();

		final Drawable2 regionDrawable = BunkerBuildingController.obtainBunkerItemDrawable(item.id);
		itemIcon.setDrawable(regionDrawable);
		itemIcon.setScaling(Scaling.b);
		backgroundTable.add(itemIcon).Q(180);

		// region Button
		this.craftButton = ButtonFactory.createStyledButton("ui-main-yellow-button", LocalizationKey.LTE_ROBOT_CRAFT, LabelFactory.FontSize.SIZE_40, TextColor.BONE);
		this.craftButton.setSize(342, 112);
		this.craftButton.setPosition(0, 0);
		craftOverlay.setSize(craftButton.getWidth(), craftButton.getHeight());
		craftOverlay.setPosition(0,0);

		this.craftButton.addListener(new ClickListener(){
			@Override
			public void clicked (f_2 event, float x, float y) {
				super.clicked(event, x, y);
				if(controller.hasIngredients()){
					controller.startItem();
					GameApp.getInstance().getAudioController().postGlobalEvent(1584507803L);
				}
			}
		});
		// endregion
		rightColumn.add(backgroundTable).n().B(0,37,0, 37);
		rightColumn.addActor(craftButton);

		updateCraftButton();
	}

	private void buildPlaceView () {
		placeTable.clearChildren();
		placeTable.add(leftColumn).p().X(400);
		placeTable.add(rightColumn).n();
		leftColumn.clearChildren();
		rightColumn.clearChildren();

		leftColumn.add(resourceColumn).q(67).o();
		leftColumn.top();

		titleLabel.remove();
		rewardWidget.remove();
		rewardWidget.setSize(rewardWidget.getPrefWidth(), rewardWidget.getPrefHeight());
		rewardWidget.setPosition(resourceColumn.getX() + 50, -150);
		resourceColumn.addActor(rewardWidget);

		BackgroundTable iconHolder = new BackgroundTable();
		iconHolder.setBackground(FontFactory.getFont("ui-resource-slot"));

		String id = controller.getCurrentItemData().id;

		final Drawable2 regionDrawable = BunkerBuildingController.obtainBunkerItemDrawable(id);
		itemIcon.setDrawable(regionDrawable);
		itemIcon.setScaling(Scaling.b);
		iconHolder.add(itemIcon).H(30).Q(200);

		AutoFitLabel floorName = LabelFactory.createFormattedLabel(LocalizationKey.lookup(KeyPrefix.MATERIAL, controller.getID() + "_" + id), LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.YELLOW);
		floorName.g(Align.center);
		floorName.setAutoFit(true);

		final Table nameHolder = new Table();
		nameHolder.setFillParent(true);
		iconHolder.addActor(nameHolder);
		nameHolder.top();
		nameHolder.add(floorName).A(15).o().X(0);

		final Table textHolder = new Table();
		final Label completedInfoLabel = LabelFactory.createFormattedLabel(LocalizationKey.QUESTS_COMPLETED, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.MOUNTAIN_MEADOW);
		completedInfoLabel.g(Align.center);

		final Image completedIcon = new Image(FontFactory.getFont("ui-check-icon"));

		final Label placeLabel = LabelFactory.createStyledLabel(LocalizationKey.BUNKER_PLACE_ITEM, LabelFactory.FontSize.SIZE_36, TextColor.BONE);
		placeLabel.n(true);
		placeLabel.g(Align.center);
		final com.badlogic.gdx.scenes.scene2d.b_2 imageButton = ButtonFactory.createStyledButton("ui-secondary-blue-button", LocalizationKey.BUNKER_PLACE_TEXT, LabelFactory.FontSize.SIZE_40, TextColor.BONE);

		imageButton.addListener(new ClickListener(){
			@Override
			public void clicked (f_2 event, float x, float y) {
				super.clicked(event, x, y);
				GameApp.getInstance().getAudioController().postGlobalEvent(1584507803L);
				controller.placeItem();
			}
		});

		Table placeTextHolder = new Table();
		placeTextHolder.add(completedIcon).Q(50);
		placeTextHolder.add(completedInfoLabel);

		textHolder.add(placeTextHolder).M();
		textHolder.add(placeLabel).o().k().M();
		textHolder.add(imageButton).R(337, 134);

		rightColumn.add(iconHolder).R(280,331).k().b();
		rightColumn.add(textHolder).n();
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
		this.controller.setCurrentItemFinished(true);
		buildPlaceView();
		stateTable.clearChildren();
		stateTable.add(placeTable);
	}

	private void updateCraftButton () {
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
		if (currentState == null) return;
		switch (currentState) {
			case IN_PROGRESS:
				this.timerLabel.setKeyedText(LocalizationKey.COMMON_TEXT, TimeFormatter.formatTime((int)controller.getRemainingTime(), true));
				if(controller.getRemainingTime() <= 0){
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
		if (secondTimer >= 1f + delta/2f) {
			secondlyAct();
			secondTimer = 0;
		}

		if(currentState == BunkerFloorView.State.IN_PROGRESS) {
			crystalCost = MathHelper.scaleToInt(controller.getRemainingTime());
			collectButton.setCost(crystalCost);
			collectButton.setAvailable(GameApp.getInstance().getUserData().canAffordCrystals(crystalCost));
		}
	}

	public void buildLayout () {
		contentTable.add(headerTable).X(1300).p();
		contentTable.add(stateTable).n().B(5, 20, 0, 0);
		buildHeaderView();
	}

	public void setState (BunkerFloorView.State state) {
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

	public void onWarehouseChange (WarehouseChangeEvent event) {
		for (g0_2.b_2<String, TransportContractWidget.MaterialSlot> entry: this.ingredientWidgets) {
			entry.b.setAvailable(GameApp.getInstance().getUserData().getWarehouse().getMaterialAmount(entry.a) >= entry.b.getRequiredAmount());
		}
		updateCraftButton();
	}

	public void refresh () {
		if (this.currentState == State.COMPLETED) return;
		String id = controller.getCurrentItemData().id;
		LocalizationKey localizationKey = LocalizationKey.lookup(KeyPrefix.MATERIAL, controller.getID() + "_" + id);
		titleLabel.setTextKey(localizationKey);
		final Drawable2 regionDrawable = BunkerBuildingController.obtainBunkerItemDrawable(controller.getCurrentItemData().id);
		itemIcon.setDrawable(regionDrawable);
		progressCountLabel.setKeyedText(LocalizationKey.COMMON_PROGRESS, controller.getItemIndex() + 1, controller.getItemCount());
	}

	public BunkerFloorView.RewardWidget getRewardWidget () {
		return rewardWidget;
	}

	public enum State {
		PASSIVE, IN_PROGRESS, PLACE, COMPLETED, LOCKED
	}

	public static final class RewardWidget extends SizedTable<BunkerFloorView.RewardWidget> {
		public RewardWidget () {
			setPrefSize(146, 86);
			final Label rewardLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_REWARD, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
			rewardLabel.g(Align.center);
			Label amountLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.BONE, NumberFormatter.format(15L));
			amountLabel.g(Align.center);

			final Image rewardIcon = new Image(FontFactory.getFont("ui-token-icon"));
			rewardIcon.setScaling(Scaling.b);

			final Table tableContainer = new Table();
			justAdd(rewardLabel).n().M();
			add(tableContainer).o().q(50);
			tableContainer.add(rewardIcon).Q(43).A(5);
			tableContainer.add(amountLabel).A(5).E(15);
		}
	}
}
