/*
 * Builds and drives the panel for one docks line, swapping among a locked view, a progress view
 * where the player picks cargo to send, a delivered view with a countdown and skip buttons, and a
 * claim view. Each public show method clears the shared row tables (progressTable, infoRow,
 * timerRow, cargoRow) and refills them with widgets made once in the constructor, then starts
 * entry animations. Player actions go back to the controller through setProgress, claimReward,
 * setFinishNowProcess, skipTime and finishNowForFree. While the line's state is PROGRESS, act
 * recomputes the remaining time and the crystal cost on every frame and refreshes the skip button
 * text about once a second. CargoSlot cells are cached per material key and show the required
 * amount and whether the warehouse holds enough.
 */
package com.dralevia.digdeep.ui.controllers;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.quest.QuestProgress;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.Opacity;
import app.reward.TextColor;
import app.event.ui.Tooltip;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.controllers.DocksLineBuildingController;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.data.userdata.TransportLineUserData;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.masters.SkillKeys;
import com.dralevia.digdeep.ui.buttons.CrystalButton;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.ui.buttons.TimerButton;
import com.dralevia.digdeep.ui.widgets.SkillTooltipButton;
import com.dralevia.digdeep.utils.ColorConstants;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.MathHelper;
import com.dralevia.digdeep.utils.MaterialImageCache;
import com.dralevia.digdeep.utils.NumberFormatter;
import com.dralevia.digdeep.utils.SizedTable;
import com.dralevia.digdeep.utils.TimeFormatter;

/**
 * Panel bound to a DocksLineBuildingController; the controller's index selects the skill id, the
 * title number and the skip-time multiplier.
 */
public class DocksLineBuildingPanel extends ControllerPanel<DocksLineBuildingController> {


	private Image infoIcon;
	private NotificationTextButton sendButton;
	private NotificationTextButton claimButton;
	private CrystalButton getNowButton;
	private TimerButton timerButton;

	/**
	 * Crystal price of finishing now, recomputed each PROGRESS frame from remainingTime and pushed
	 * into getNowButton.
	 */
	private int crystalCost;
	/**
	 * True from showDeliveredLayout until its rewardTicket animation ends; while set, act leaves
	 * the delivery timer label untouched.
	 */
	private boolean animating;
	/**
	 * Set by refreshTimer when skipTime fits within remainingTime; finishNow and the timer
	 * button's title both branch on it.
	 */
	private boolean skippableByTime;
	/**
	 * Seconds left on the current cargo, taken from the cargo time provider in act and truncated
	 * to a long.
	 */
	private long remainingTime;

	/**
	 * Slots kept across showProgressLayout calls, so each material key gets one CargoSlot;
	 * refreshMaterialAvailability and onMaterialUpdated find slots here.
	 */
	private ObjectMap<String, CargoSlot> slotsByMaterial = new ObjectMap<>();

	/**
	 * Starts at 1 so the first PROGRESS frame already passes the once-a-second check in act: 1 +
	 * delta is at least 1 + delta/2.
	 */
	private float tickTimer = 1f;
	private final SkillTooltipButton cargoWidget;
	private Table headerTable;
	private Table bodyTable;

	private Table progressBackground;
	private Table progressTable;

	/**
	 * Seconds removed by one ad skip, scaled by the line's position; a configured 600 on index 2
	 * gives 600 * 3 = 1800.
	 */
	private int skipTime;
	private Table cargoRow;
	private Table infoRow;
	private Table timerRow;
	private Table materialsRow;
	private Table sendingRow;
	private AutoFitLabel youGetLabel;
	private final AutoFitLabel titleLabel;
	private AutoFitLabel rewardLabel;
	private AutoFitLabel durationLabel;
	private Table rewardTicket;
	private AutoFitLabel deliveryTimerLabel;
	private Image leftMarker;
	private Image rightMarker;
	private final QuestProgress cargoProgressBar;
	private Image clockIcon;
	private Image masterBoxIcon;
	private Image deliveredStamp;
	private Table deliveredTicket;
	private Table congratsRow;
	private AutoFitLabel claimLabel;

	public DocksLineBuildingPanel(DocksLineBuildingController master) {
		super(master);


		// Only the preferred height is fixed; the width is left to the parent layout.
		setPrefHeightOnly(450);

		cargoWidget = new SkillTooltipButton();
		// The tooltip skill is keyed by this docks line's index, so each line shows its own
		// docks-count skill.
		cargoWidget.setSkillId(SkillKeys.docksCount.of(master.getIndex()));
		cargoWidget.setSkillBinding(Tooltip.Direction.DOWN);


		headerTable = new Table();
		bodyTable = new Table();

		// The header column is fixed at 1350 wide and the body takes the remaining space.
		contentTable.add(headerTable).width(1350).growY();
		contentTable.add(bodyTable).grow();

		// Both init methods fill tables and fields created above, so they have to run after
		// headerTable and bodyTable exist.
		initDocksHeader();
		initButtons();


		progressBackground = new Table();
		progressTable = new Table();

		// Multiplying by index + 1 makes each later line's skip proportionally longer.
		skipTime = GameApp.getInstance().getGameData().getGameConfigData().getStationAdSkipTime() * (master.getIndex() + 1);

		progressBackground.setBackground(FontFactory.getFont("ui-mining-floor-tile"));
		// Stacking puts the floor tile behind progressTable, which every show method clears and
		// rebuilds.
		bodyTable.stack(progressBackground, progressTable).grow();

		cargoRow = new Table();
		infoRow = new Table();
		timerRow = new Table();
		timerRow.left();
		materialsRow = new Table();
		sendingRow = new Table();

		Label sendingLabel = LabelFactory.createStyledLabel(LocalizationKey.SENDING_ITEMS, LabelFactory.FontSize.SIZE_36, TextColor.JASMINE);
		sendingLabel.setAlignment(Align.left);
		sendingRow.add(sendingLabel).growX();

		youGetLabel = LabelFactory.createFormattedLabel(LocalizationKey.YOU_GET, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
		titleLabel = LabelFactory.createFormattedLabel(LocalizationKey.DOCKS_TITLE, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE, master.getIndex());
		rewardLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
		durationLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
		durationLabel.setAlignment(Align.center);

		rewardTicket = new Table();
		rewardTicket.top();
		rewardTicket.pad(20,46,0,30);
		rewardTicket.setBackground(FontFactory.getFont("ui-blue-ticket-background"));

		AutoFitLabel sentToCityLabel = LabelFactory.createStyledLabel(LocalizationKey.CARGO_SENT_TO_CITY, LabelFactory.FontSize.SIZE_36, TextColor.JASMINE);
		Image deliveryClockIcon = new Image(FontFactory.getFont("ui-clock-icon"));

		// The clock icon is added with addActor, outside the table's cell layout, so act
		// re-centres it on the tile's right edge each frame to follow width changes from layout.
		Table deliveryProgressLockedTile = new Table(){
			@Override
			public void act(float delta) {
				super.act(delta);

				deliveryClockIcon.setPosition(getWidth() - deliveryClockIcon.getWidth() / 2f, 0);
			}
		};
		deliveryProgressLockedTile.setBackground(FontFactory.getFont("ui-resource-slot-left-tile-locked"));
		deliveryTimerLabel = LabelFactory.createStyledLabel(LocalizationKey.EMPTY, LabelFactory.FontSize.SIZE_36, TextColor.JASMINE);
		deliveryProgressLockedTile.add(deliveryTimerLabel).growX();

		deliveryProgressLockedTile.addActor(deliveryClockIcon);

		leftMarker = new Image(FontFactory.getFont("ui-marker-icon"));
		leftMarker.setScaling(Scaling.fit);

		rightMarker = new Image(FontFactory.getFont("ui-sub-icon"));
		rightMarker.setScaling(Scaling.fit);


		// The subclass pins the left marker centred on the bar's start and moves the right marker
		// to the end of the fill. Width is clamped to half of both marker widths so the markers
		// never overlap: with two 40-wide markers and 10% of a 300-wide bar, 30 rises to 40, the
		// right marker sits at x = 20 and the left at -20, edges touching.
		cargoProgressBar = new QuestProgress(QuestProgress.ProgressType.TIME, "ui-quest-progress-tile", "ui-quest-progress-fill", false){
			@Override
			public void act(float delta) {
				super.act(delta);
				float width = getPercent() * getWidth();
				float minWidth = (rightMarker.getWidth() / 2f) + (leftMarker.getWidth() / 2f);
				if (width < minWidth) {
					width = minWidth;
				}

				leftMarker.setPosition(0 - leftMarker.getWidth() / 2f, getHeight());
				rightMarker.setPosition(width - rightMarker.getWidth() / 2f, getHeight());
			}
		};
		cargoProgressBar.setFillColor(ColorPalette.TIGERS_EYE.getColor());
		cargoProgressBar.setPadding(5f);
		// The bar reads the same cargo time provider that act uses for remainingTime, so the bar
		// and the text countdown agree.
		cargoProgressBar.setSource(master.getCargoTimeProvider());

		cargoProgressBar.addActor(leftMarker);
		cargoProgressBar.addActor(rightMarker);

		rewardTicket.add(sentToCityLabel).pad(0, 5, 12, 0).growX().row();
		rewardTicket.add(deliveryProgressLockedTile).height(60).padRight(35).growX().row();
		rewardTicket.add(cargoProgressBar).growX().height(25).pad(100, 20, 0, 50);


		clockIcon = new Image(FontFactory.getFont("ui-clock-icon"));
		clockIcon.setScaling(Scaling.fit);

		masterBoxIcon = new Image(FontFactory.getFont("ui-master-box-closed"));
		masterBoxIcon.setScaling(Scaling.fit);

		// Clicking the box plays the shared click sound and leaves the docks building screen.
		masterBoxIcon.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);

				GameApp.getInstance().getNavigationManager().exitDocksBuilding();
			}
		});

		deliveredStamp = new Image(FontFactory.getFont("ui-delivered-stamp"));
		deliveredStamp.setScaling(Scaling.fit);

		// The stamp is a free actor on the ticket, so act keeps it 10 from the right and 20 from
		// the top as the ticket is resized or slides in.
		deliveredTicket = new Table(){
			@Override
			public void act(float delta) {
				super.act(delta);

				deliveredStamp.setX(deliveredTicket.getWidth() - deliveredStamp.getWidth() - 10);
				deliveredStamp.setY(deliveredTicket.getHeight() - deliveredStamp.getHeight() - 20);

			}
		};
		deliveredTicket.top();
		deliveredTicket.pad(20,46,0,30);
		deliveredTicket.setBackground(FontFactory.getFont("ui-blue-ticket-background"));

		deliveredTicket.add(LabelFactory.createStyledLabel(LocalizationKey.CARGO_DELIVERED, LabelFactory.FontSize.SIZE_36, TextColor.JASMINE)).growX().row();

		Table pineBackground = new Table();

		Image checkIcon = new Image(FontFactory.getFont("ui-sub-icon"));
		checkIcon.setScaling(Scaling.fit);
		checkIcon.setY(20);

		pineBackground.setBackground(FontFactory.getFontWithColor("ui-quest-progress-fill", ColorPalette.PINE_TREE));
		pineBackground.addActor(checkIcon);

		deliveredTicket.add(pineBackground).pad(170, 30, 0, 20).height(20).growX();

		deliveredTicket.addActor(deliveredStamp);


		congratsRow = new Table();
		Actor decor1 = new Image(FontFactory.getFont("ui-warehouse-machine-material-window-decor"));
		// Flipping decor1 about its horizontal centre mirrors it, so the two identical decorations
		// face each other around the label.
		decor1.setOriginX(decor1.getWidth() / 2f);
		decor1.setScaleX(-1f);
		Image decor2 = new Image(FontFactory.getFont("ui-warehouse-machine-material-window-decor"));


		Label congratsLabel = LabelFactory.createFormattedLabel(LocalizationKey.CONGRATULATIONS, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
		congratsLabel.setAlignment(Align.center);

		congratsRow.add(decor1).padTop(10);
		congratsRow.add(congratsLabel);
		congratsRow.add(decor2).padTop(10);


		claimLabel = LabelFactory.createFormattedLabel(LocalizationKey.CLAIM_REWARD, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
		claimLabel.setWrap(true);
		claimLabel.setAlignment(Align.center);

	}

	private void initButtons() {
		infoIcon = new Image(FontFactory.getFont("ui-i-icon"));
		// The onCreated hook runs only for players holding the no-ads offer.
		if (GameApp.getInstance().getPlayerData().hasNoAdsOffer()) {
			onCreated();
		}
		sendButton = ButtonFactory.createStyledButton("ui-main-yellow-button", LocalizationKey.SEND, LabelFactory.FontSize.SIZE_40, TextColor.JASMINE);
		claimButton = ButtonFactory.createStyledButton("ui-main-green-button", LocalizationKey.COMMON_CLAIM, LabelFactory.FontSize.SIZE_40, TextColor.JASMINE);
		// The button's label is built from skipTime as it stands at this point.
		timerButton = ButtonFactory.createSkipTimeButton("- " + TimeFormatter.formatTime(skipTime, true));
		// When the ad completes, the button calls finishNow; the reported reward kind depends on
		// skippableByTime.
		timerButton.configureAd(this::finishNow, VideoAdViewEvent.Goal.reduce_docks_cargo_time, skippableByTime ? VideoAdViewEvent.Reward.reduce_time : VideoAdViewEvent.Reward.finish_now, 0);

		// Sending hands the cargo off to the controller, which moves the line's progress forward.
		sendButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// send call
				controller.setProgress();

				GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);

			}
		});

		// Claiming lets the controller pay out the delivered reward.
		claimButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// claim call
				controller.claimReward();
				GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);


			}
		});

		infoIcon.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);

				GameApp.getInstance().getNavigationManager().exitDocksBuilding();
			}
		});

		// Its cost and whether the player can afford it are refreshed every PROGRESS frame in act.
		getNowButton = ButtonFactory.createFinishButton(LocalizationKey.GET_NOW);
		getNowButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
				super.clicked(event, x, y);
				// The controller handles the purchase; this listener only starts it.
				controller.setFinishNowProcess();
			}
		});
	}

	/**
	 * Lays out the header: the docks title over the line's name, which sits between two dividers,
	 * then a decoration below. The negative top pads pull the labels up into the header art.
	 */
	private void initDocksHeader() {
		Label mineLabel = LabelFactory.createStyledLabel(LocalizationKey.DOCKS, LabelFactory.FontSize.SIZE_36, TextColor.JASMINE);
		Label mineNameLabel = LabelFactory.createTextLabel(controller.getName(), LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.REGULAR, TextColor.JASMINE);
		Table nameLabelTable = new Table();

		mineLabel.setAlignment(Align.center);
		mineNameLabel.setAlignment(Align.center);

		Image leftDevider = new Image(FontFactory.getFont("ui-mine-left-devider"));
		Image rightDevider = new Image(FontFactory.getFont("ui-mine-right-devider"));

		Image bottomDecor = new Image(FontFactory.getFont("ui-mine-devider-decor"));
		bottomDecor.setScaling(Scaling.fit);

		headerTable.top();
		headerTable.add(mineLabel).growX().padTop(-70).row();
		headerTable.add(nameLabelTable).growX().height(37).padTop(-10).row();
		nameLabelTable.add(leftDevider).grow();
		nameLabelTable.add(mineNameLabel).pad(3);
		nameLabelTable.add(rightDevider).grow();
		headerTable.add(bottomDecor).growX().padTop(10);

	}

	/**
	 * Chooses the skip button text. With skipTime 1800 and remainingTime 1200, the skip does not
	 * fit, so the button offers GET_NOW; with 3600 remaining it shows "- " plus 1800 formatted.
	 */
	private void refreshTimer() {
		skippableByTime = skipTime <= remainingTime;

		if (!skippableByTime) {
			timerButton.setTitleText(LocalizationKey.GET_NOW);
		} else {
			timerButton.setTitleText(LocalizationKey.COMMON_TEXT, "- " + TimeFormatter.formatTime(skipTime, true));
		}
	}

	/**
	 * Checks every contract material against the warehouse, marking each existing slot and ANDing
	 * the results. The send button is touchable and opaque only if every amount is covered;
	 * otherwise it is disabled and drawn at half alpha. Contract materials without a slot yet
	 * still count toward the result, and an empty contract leaves sending enabled.
	 */
	private void refreshMaterialAvailability() {
		// Outside START there is nothing to send, so availability is left as it is.
		if (controller.getDocksLineUserData().state != TransportLineUserData.State.START) { // for safe
			return;
		}
		boolean sendAvailable = true;
		for (ObjectIntMap.Entry<String> entry : controller.getDocksLineUserData().contractData.materials) {
			boolean available = GameApp.getInstance().getPlayerData().getWarehouse().getMaterialAmount(entry.key) >= entry.value;
			sendAvailable &= available;

			CargoSlot slot = slotsByMaterial.get(entry.key, null);

			if (slot != null) {
				slot.setAvailable(available);
			}
		}

		if (sendAvailable) {
			sendButton.setTouchable(Touchable.enabled);
			sendButton.getColor().a = 1f;
		} else {
			sendButton.setTouchable(Touchable.disabled);
			sendButton.getColor().a = 0.5f;
		}

	}

	/**
	 * Creates a material's slot on first request and returns the cached one afterwards; the refill
	 * cap is read from the controller only at creation.
	 */
	private CargoSlot getOrCreateSlot(String material) {
		if (!slotsByMaterial.containsKey(material)) {
			CargoSlot cargoSlot = new CargoSlot(material);
			cargoSlot.setMaxRefill(controller.getRefillPrice());
			slotsByMaterial.put(material, cargoSlot);
		}

		return slotsByMaterial.get(material);
	}

	/**
	 * Runs when the skip ad completes: a skip that fits shortens the cargo time, otherwise the
	 * cargo finishes for free. Resetting tickTimer to 1 makes the next PROGRESS frame refresh the
	 * button text at once.
	 */
	private void finishNow() {
		if (skippableByTime) {
			skipTime();
		} else {
			controller.finishNowForFree();
		}

		tickTimer = 1f;
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		// Timers, cost and countdown text only matter while the cargo is travelling.
		if (controller.getDocksLineUserData().state == TransportLineUserData.State.PROGRESS) {
			// The provider's long value minus its float value gives the time still to go.
			remainingTime = (long) (controller.getCargoTimeProvider().getLongValue() - controller.getCargoTimeProvider().getFloatValue());

			tickTimer += delta;
			// The half-frame margin absorbs float drift: at 60 fps (delta about 0.0167) the
			// refresh fires once tickTimer reaches about 1.008. Resetting to 0 drops the excess,
			// so the interval is one second plus up to a frame.
			if (tickTimer >= 1f + (delta / 2f)) {
				secondlyAct();
				tickTimer = 0f;
			}

			// The cost follows remaining time with a 0.7 factor, so it falls as the cargo nears
			// arrival.
			crystalCost = MathHelper.scaleToIntWithFactor(remainingTime, 0.7f);
			getNowButton.setAvailable(GameApp.getInstance().getPlayerData().canAffordCrystals(crystalCost));
			getNowButton.setCost(crystalCost);

			// Skipped during the delivered-layout entry animation.
			if (!animating) {
				deliveryTimerLabel.setKeyedText(LocalizationKey.WILL_BE_DELIVERED_IN_TIMER, TimeFormatter.formatTime((int) remainingTime, false));
			}
		}
	}

	/**
	 * Refreshes availability only when the line is in START, the changed material is part of the
	 * contract and its slot already exists, that is, once showProgressLayout has run.
	 */
	public void onMaterialUpdated(String materialKey, int amount) {
		if (controller.getDocksLineUserData().state != TransportLineUserData.State.START) {
			// nothing, not in start
		} else {
			if (controller.getDocksLineUserData().contractData.materials.containsKey(materialKey)) {
				if (slotsByMaterial.containsKey(materialKey)) {
					refreshMaterialAvailability();
				}
			}
		}
	}

	/**
	 * The reward text takes the formatted amount and a colour string as arguments; a boosted
	 * reward uses YELLOW_GREEN instead of JASMINE.
	 */
	public void updateRewardText() {
		int rewardAmount = controller.getRewardAmount();
		TextColor textColor = controller.isRewardBoosted() ? TextColor.YELLOW_GREEN : TextColor.JASMINE;
		rewardLabel.setKeyedText(LocalizationKey.COMMON_ITEMS_AMOUNT, NumberFormatter.format(rewardAmount), textColor.getColor().toString());

	}

	/**
	 * Rebuilds the rows for claiming: congratulations over the delivered ticket on the left, the
	 * claim text, box icon and claim button on the right. Adding the shared masterBoxIcon to a new
	 * table moves it out of the row that held it before.
	 */
	public void showClaimLayout() {
		progressTable.clearChildren();
		timerRow.clearChildren();
		infoRow.clearChildren();
		cargoRow.clearChildren();

		progressTable.pad(32, 50, 32, 32);


		timerRow.add(congratsRow).growX();


		infoRow.add(timerRow).growX().padBottom(50).row();
		infoRow.add(deliveredTicket).grow();
		progressTable.add(infoRow).grow().padRight(30);

		cargoRow.add(claimLabel).growX().padBottom(10).row();


		Table claimCargoTile = new Table();

		claimCargoTile.add(masterBoxIcon).size(150).padRight(20);


		cargoRow.add(claimCargoTile).growX().padBottom(10).row();
		cargoRow.add(claimButton).size(343, 144);

		progressTable.add(cargoRow).growY();

		// The claim button starts invisible, drops 100 down after 0.2 s, waits 0.55 s, then rises
		// the 100 back over 0.2 s while fading in over 0.3 s, ending at its layout position.
		claimButton.getColor().a = 0f;
		claimButton.clearActions();
		claimButton.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
				com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.2f),
				com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(0, -100f, 0),
				com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.55f),
				com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(
						com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(0, 100, 0.2f, com.badlogic.gdx.math.Interpolation.pow2),
						com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.3f)
				)
		));

		// The ticket jumps 200 left after 0.2 s, then slides back while fading in, so it enters
		// from the left.
		deliveredTicket.getColor().a = 0f;
		deliveredTicket.clearActions();
		deliveredTicket.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
				com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.2f),
				com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(-200, 0, 0),
				com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(
						com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(200, 0, 0.2f),
						com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.3f)
				)
		));

		// The stamp starts transparent at five times its size; the sound plays at once while it
		// shrinks to normal size and fades in over 0.3 s, giving a slam effect.
		deliveredStamp.clearActions();
		deliveredStamp.getColor().a = 0f;
		deliveredStamp.setScale(5f);
		deliveredStamp.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(
				com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
					@Override
					public void run() {
						GameApp.getInstance().getAudioManager().postGlobalEvent(2385551555L);
					}
				}),
				com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.3f, com.badlogic.gdx.math.Interpolation.pow2),
				com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1f, 1f, 0.3f, com.badlogic.gdx.math.Interpolation.pow2)
		));
	}

	/**
	 * Rebuilds the rows for a cargo in transit: the reward line above the ticket with the progress
	 * bar, and the ad-skip and buy buttons on the right. animating holds act off the timer label
	 * until the entry animation ends, and tickTimer = 1 forces a timer refresh on the next frame.
	 */
	public void showDeliveredLayout() {
		tickTimer = 1f;
		animating = true;
		progressTable.clearChildren();
		timerRow.clearChildren();
		infoRow.clearChildren();
		cargoRow.clearChildren();

		progressTable.pad(32, 50, 32, 32);
		updateRewardText();

		timerRow.add(youGetLabel);
		timerRow.add(masterBoxIcon).size(110).pad(0, 20, 0,20);
		timerRow.add(rewardLabel);

		infoRow.add(timerRow).growX().padBottom(0).row();
		infoRow.add(rewardTicket).grow();
		progressTable.add(infoRow).grow().padRight(30);

		cargoRow.bottom();
		cargoRow.add(timerButton).padBottom(34).size(340, 126).row();
		cargoRow.add(getNowButton).size(340, 140);

		progressTable.add(cargoRow).growY();

		// After 0.2 s the reward row jumps 200 right while hidden, then slides back over 0.2 s as
		// it fades in.
		timerRow.clearActions();
		timerRow.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
				com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.2f),
				com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(
						com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(0f),
						com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(200, 0, 0)
				),
				com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(
						com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.2f),
						com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(-200, 0, 0.2f, com.badlogic.gdx.math.Interpolation.pow2)
				)
		));

		cargoRow.getColor().a = 0f;
		cargoRow.clearActions();
		cargoRow.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.7f));

		rewardTicket.getColor().a = 0f;
		rewardTicket.clearActions();
		rewardTicket.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
				com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.2f),
				com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(-200, 0, 0),
				com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(
						com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(200, 0, 0.2f),
						com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.3f)
				),
				com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
					@Override
					public void run() {
						// The run action fires only after the ticket's slide and fade finish, so
						// the countdown text starts once the ticket is in place.
						animating = false;

						// Applies the same rule as refreshTimer (skippable when skipTime <=
						// remaining) using the controller's remaining time, because remainingTime
						// may not have been updated yet.
						if (controller.getRemainingTime() < skipTime) {
							timerButton.setTitleText(LocalizationKey.GET_NOW);
						} else {
							timerButton.setTitleText(LocalizationKey.COMMON_TEXT, "- " + TimeFormatter.formatTime(skipTime, true));
						}
					}
				})
		));
	}

	/**
	 * Replaces the body with a locked title, a lock icon and the required level. Only
	 * progressTable is cleared, because this layout uses none of the shared rows, and its widgets
	 * are rebuilt on every call.
	 */
	public void showLockedLayout(int requiredLevel) {
		progressTable.clearChildren();
		Label lockedLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_LOCKED, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
		lockedLabel.setAlignment(Align.center);

		Image lockIcon = new Image(FontFactory.getFont("ui-lock-icon"));
		lockIcon.setScaling(Scaling.fit);

		Table requiredTile = new Table();
		requiredTile.setBackground(FontFactory.getFontWithOpacity("ui-required-background", Opacity.OPACITY_80));
		AutoFitLabel requiredLabel = LabelFactory.createFormattedLabel(LocalizationKey.EMPTY, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
		requiredLabel.setAlignment(Align.center);
		requiredLabel.setKeyedText(LocalizationKey.COMMON_REQUIRED_LEVEL, requiredLevel);

		requiredTile.add(requiredLabel).growX().pad(5, 20, 15, 20);

		progressTable.add(lockedLabel).growX().row();
		progressTable.add(lockIcon).width(56).padTop(33).padBottom(33).row();
		progressTable.add(requiredTile);

	}

	/**
	 * Rebuilds the send view: reward line with info and skill buttons, the list of materials to
	 * send, and the duration with the send button. Availability is checked before the rows are
	 * cleared, so the send button's state is ready when it reappears.
	 */
	public void showProgressLayout() {
		refreshMaterialAvailability();

		progressTable.clearChildren();
		timerRow.clearChildren();
		infoRow.clearChildren();
		cargoRow.clearChildren();
		materialsRow.clearChildren();

		progressTable.pad(32, 50, 32, 32);
		updateRewardText();

		// Shows the full trip length, not the remaining time, since nothing has been sent yet.
		durationLabel.setKeyedText(LocalizationKey.COMMON_TEXT, TimeFormatter.formatTime((int) controller.getCargoDuration(), false));

		timerRow.add(youGetLabel);
		timerRow.add(masterBoxIcon).size(110).pad(0, 5, 0,20);
		timerRow.add(infoIcon).size(60).pad(-45, -45, 0,0);
		timerRow.add(rewardLabel).padLeft(20);
		timerRow.add(cargoWidget).right().size(70).padTop(20).padRight(20).padLeft(10);

		infoRow.add(timerRow).growX().padBottom(20).row();
		infoRow.add(sendingRow).growX().padBottom(13).row();
		infoRow.add(materialsRow).grow();

		materialsRow.defaults().space(20);

		progressTable.add(infoRow).grow().padRight(30);

		timerButton.reset();

		cargoRow.add(clockIcon).row();
		cargoRow.add(durationLabel).padTop(32).padBottom(32).growX().row();
		cargoRow.add(sendButton).size(300, 125);

		progressTable.add(cargoRow).growY();

		// Slots are placed by position: the first is left-aligned and expanding, the second
		// centred, the third right-aligned and expanding. Materials past the third get slots but
		// are not added to the row.
		int i = 1;
		for (ObjectIntMap.Entry<String> entry : controller.getDocksLineUserData().contractData.materials) {
			CargoSlot cargoSlot = getOrCreateSlot(entry.key);
			cargoSlot.setAmount(entry.value);
			// Availability is set straight from the warehouse here, since slots created in this
			// loop did not exist when refreshMaterialAvailability ran.
			slotsByMaterial.get(entry.key).setAvailable(GameApp.getInstance().getPlayerData().getWarehouse().getMaterialAmount(entry.key) >= entry.value);

			if (i == 1) {
				materialsRow.add(cargoSlot).left().expandX();
			} else if (i == 2) {
				materialsRow.add(cargoSlot).center();
			} else if (i == 3) {
				materialsRow.add(cargoSlot).right().expandX();
			}

			i++;
		}

		// fill the rest of the three slots with empty ones
		for (int j = 0; j < 3 - controller.getDocksLineUserData().contractData.materials.size; j++) {
			CargoSlot cargoSlot = new CargoSlot("empty");

			if (i == 1) {
				materialsRow.add(cargoSlot).left().expandX();
			} else if (i == 2) {
				materialsRow.add(cargoSlot).center();
			} else if (i == 3) {
				materialsRow.add(cargoSlot).right().expandX();
			}

			i++;
		}

		// The same entry slide used by the delivered layout, so the reward row animates the same
		// way in both views.
		timerRow.clearActions();
		timerRow.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
				com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.2f),
				com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(
						com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(0f),
						com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(200, 0, 0)
				),
				com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(
						com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.2f),
						com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(-200, 0, 0.2f, com.badlogic.gdx.math.Interpolation.pow2)
				)
		));

		// The sending label drops 50 while hidden after 0.2 s, then rises back as it fades in.
		sendingRow.clearActions();
		sendingRow.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
				com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.2f),
				com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(
						com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(0f),
						com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(0, -50, 0)
				),
				com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(
						com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.2f),
						com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(0, 50, 0.2f, com.badlogic.gdx.math.Interpolation.pow2)
				)
		));

		// The right column jumps 100 up while hidden, then slides down into place as it fades in.
		cargoRow.clearActions();
		cargoRow.getColor().a = 0f;
		cargoRow.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
				com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.2f),
				com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(0, 100, 0)),
				com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(
						com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(0, -100, 0.2f, com.badlogic.gdx.math.Interpolation.pow2),
						com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.2f)
				)
		));

		// Staggers the slot fade-ins: child j waits j * 0.1 s, so three slots start at 0.1, 0.2
		// and 0.3 s and each fades over 0.15 s.
		int j = 1;

		for (Actor actor : materialsRow.getChildren()) {
			actor.clearActions();
			actor.getColor().a = 0f;
			actor.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
					com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(j * 0.1f),
					com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.15f)
			));
			j++;
		}
	}

	/**
	 * Runs about once a second from act; for now it only refreshes the skip button text.
	 */
	private void secondlyAct() {
		refreshTimer();
	}

	/**
	 * Asks the controller to cut the cargo time by this line's configured skip amount.
	 */
	private void skipTime() {
		controller.skipTime(skipTime);
	}

	public void onCreated() {

	}

	/**
	 * Fixed 220 by 185 cell that stacks a slot background, the material icon and a right-aligned
	 * amount, with a check or attention icon overlaid in the top-right corner. The icon and amount
	 * label are built only when the material id resolves to game data.
	 */
	public static class CargoSlot extends SizedTable<CargoSlot> implements ColorConstants {
		private int amount;
		private int maxRefill;
		private Table background;
		private Table contentStack;
		private Table bottomRow;
		private Image materialIcon;
		private AutoFitLabel amountLabel;
		private Image checkIcon;

		public CargoSlot(String material) {

			setPrefSize(220, 185);

			setTouchable(Touchable.enabled);

			background = new Table();
			background.setBackground(FontFactory.getFont("ui-resource-slot"));

			contentStack = new Table();

			bottomRow = new Table();
			bottomRow.bottom();

			MaterialData materialData = GameApp.getInstance().getGameData().getMaterialById(material);

			if (materialData != null) {
				materialIcon = new Image(MaterialImageCache.getMaterialDrawable(materialData));
				materialIcon.setScaling(Scaling.fit);
				contentStack.add(materialIcon).pad(25);

				amountLabel = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_40, TextColor.JASMINE);
				amountLabel.setAlignment(Align.right);
				bottomRow.add(amountLabel).growX().pad(0, 0, 10, 10);
			}

			stack(background, contentStack, bottomRow).grow();

			checkIcon = new Image(FontFactory.getFont("ui-check-icon"));
			checkIcon.setScaling(Scaling.fit);
			checkIcon.setWidth(70);
			// Placed from the preferred size because the cell has not been laid out yet.
			checkIcon.setPosition(getPrefWidth() - checkIcon.getWidth(), getPrefHeight() - checkIcon.getHeight());

			addActor(checkIcon);

			// A tap opens the refill dialog only when the warehouse holds less than the required
			// amount, passing the refill cap. Cancelling the event keeps it from reaching parent
			// listeners.
			addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					if (GameApp.getInstance().getPlayerData().getWarehouse().getMaterialAmount(material) < amount) {
						GameApp.getInstance().getDialogManager().showStationRefill(materialData, amount, maxRefill, VideoAdViewEvent.Goal.docks_cargo_refill, Origin.docks_cargo);
					}
					event.cancel();
				}
			});
		}

		/**
		 * Stores the requirement the click handler compares against and shows it as formatted
		 * digits.
		 */
		public void setAmount(int amount) {
			this.amount = amount;
			amountLabel.setKeyedText(LocalizationKey.COMMON_TEXT , NumberFormatter.formatDigits(amount, 4));
		}

		/**
		 * Available slots show a check with a bone-coloured amount; short ones show an attention
		 * icon with a carrot-orange amount.
		 */
		public void setAvailable(boolean available) {
			if (available) {
				checkIcon.setDrawable(FontFactory.getFont("ui-check-icon"));
				amountLabel.setColor(ColorConstants.boneColor);
			} else {
				checkIcon.setDrawable(FontFactory.getFont("ui-attention-icon"));
				amountLabel.setColor(ColorConstants.deepCarrotOrangeColor);
			}
		}

		/**
		 * Upper limit passed to the refill dialog when the slot is clicked.
		 */
		public void setMaxRefill(int maxRefill) {
			this.maxRefill = maxRefill;
		}
	}
}
