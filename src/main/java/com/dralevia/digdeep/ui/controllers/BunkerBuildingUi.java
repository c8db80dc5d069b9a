/*
 * Shows the bunker building: a panel for the current floor's resource, item progress and item
 * icon, content that depends on state, and a bottom area that holds either the action button or
 * floor icons. showInProgress, showPlace and setPassiveView each set a state and rebuild the state
 * content and bottom area. showCompleted instead replaces the upper panel with a message and one
 * icon per floor. act runs a tick about once per second that does work only in the in-progress
 * state: it refreshes the countdown and asks the current floor to update when time runs out.
 * updateCurrentFloor refreshes the icons and the item count text and takes the check mark off
 * again. Clicking the action button moves the view into the bunker at the current floor unless
 * movement is disabled.
 */
package com.dralevia.digdeep.ui.controllers;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.controllers.BunkerBuildingController;
import com.dralevia.digdeep.controllers.BunkerFloorController;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.TimeFormatter;
import app.assets.GameResourceManager;
import app.context.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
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

public class BunkerBuildingUi extends ControllerPanel<BunkerBuildingController>  {

	private final Image checkIcon;
	private final AutoFitLabel timeLabel;
	private final AutoFitLabel floorLabel;
	private final AutoFitLabel progressLabel;

	private final Table progressRow;
	private final BackgroundTable progressPanel;
	private final BackgroundTable slotPanel;
	private final Image resourceIcon;

	/**
	 * Feeds the TIME bar: the float is the current floor's remaining time and the long is the
	 * current item's duration. Both are read from controller.getCurrentFloor() on every call, so
	 * the bar follows floor changes without being rebound.
	 */
	private final NumericConfig progressValuesProvider;

	private final QuestProgress progressBar;

	private final NotificationTextButton actionButton;
	private final Image floorIcon;

	/**
	 * Null until a show or passive method runs; while null, the once-per-second tick does nothing.
	 * showCompleted leaves it unchanged.
	 */
	private BunkerFloorView.State state;

	private final Table stateContent;
	private final Table bottomTable;

	/**
	 * Starting at 1 makes the first act call already pass the threshold, so the tick runs at once
	 * instead of after a second.
	 */
	private float secondsAccumulator = 1.0f;

	public BunkerBuildingUi(BunkerBuildingController controller) {
		super(controller);
		setPrefSize(590, 483);

		contentTable.setBackground(FontFactory.getFontWithColorAndOpacity("ui-white-square",  Opacity.OPACITY_50, ColorPalette.DARK_GREY));

		Table lineTable = new Table();
		Image line = new Image(FontFactory.getFont("ui-divider"));
		lineTable.add(line).width(355f);

		Label title = LabelFactory.createStyledLabel(LocalizationKey.BUNKER, LabelFactory.FontSize.SIZE_36, TextColor.JASMINE_LIGHT);
		title.setWrap(true);
		title.setAlignment(Align.center);

		actionButton = ButtonFactory.createStyledButton("ui-secondary-yellow-button", LocalizationKey.COMMON_READY_TO, LabelFactory.FontSize.SIZE_36, TextColor.BONE);

		actionButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
			@Override
			public void clicked (com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				// When movement is disabled, the click does nothing and the event goes on;
				// otherwise cancelling it stops the click from reaching other listeners.
				if(!GameApp.getInstance().getNavigationManager().isMoveDisabled()) {
					GameApp.getInstance().getNavigationManager().enterBunkerBuildingAndScrollToCurrentFloor();
					event.cancel();
				}

			}
		});

		contentTable.top();
		contentTable.add(title).growX().width(0f).padTop(5f).row();
		contentTable.add(lineTable).growX().padTop(5f).row();

		checkIcon = new Image(FontFactory.getFont("ui-check-icon"));
		Scaling coloRs = Scaling.fit;

		checkIcon.setScaling(coloRs);
		checkIcon.setSize(60, 60);
		// The check icon is not placed in a table cell. showPlace adds it as a loose actor to
		// slotPanel, so this size and offset are relative to that panel.
		checkIcon.setPosition(-26, 0);


		timeLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
		floorLabel = LabelFactory.createFormattedLabel(LocalizationKey.BUNKER_FLOOR_IN_PROGRESS, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
		progressLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.BONE);

		progressPanel =  new BackgroundTable();
		progressPanel.setBackground(FontFactory.getFontWithColor("ui-white-square", ColorPalette.DARK_JUNGLE_GREEN));

		contentTable.add(progressPanel).growX().height(185f).padTop(20f).row();

		BackgroundTable resourceSlot = new BackgroundTable();
		BackgroundTable progressTable = new BackgroundTable();
		progressRow = new Table();
		progressRow.add(resourceSlot).size(82f).padLeft(11);
		progressRow.add(progressTable).grow().padLeft(10);



		resourceSlot.setBackground(FontFactory.getFont("ui-resource-slot"));
		resourceIcon = new Image();
		resourceIcon.setScaling(coloRs);

		resourceSlot.add(resourceIcon).pad(5f);

		progressTable.add(floorLabel).row();
		// The negative top padding pulls the progress count up 20 units toward the floor label.
		progressTable.add(progressLabel).padTop(-20f);

		progressBar = WidgetFactory.createStyledBar(QuestProgress.ProgressType.TIME, "ui-quest-progress-tile", "ui-quest-progress-fill", false);
		progressBar.setFillColor(ColorPalette.TIGERS_EYE.getColor());
		progressBar.setPadding(5f);

		progressValuesProvider = new NumericConfig() {
			@Override
			public float getFloatValue () {
				return controller.getCurrentFloor().getRemainingTime();
			}

			@Override
			public long getLongValue () {
				return controller.getCurrentFloor().getCurrentItemData().duration;
			}
		};

		Table tableWrapper = new Table();
		slotPanel = new BackgroundTable();
		slotPanel.setBackground(FontFactory.getFont("ui-resource-slot"));
		floorIcon = new Image();
		floorIcon.setScaling(coloRs);
		slotPanel.add(floorIcon).grow().pad(15f);

		tableWrapper.top();
		progressPanel.add(tableWrapper).grow();
		progressPanel.add(slotPanel).size(130).pad(15f);
		tableWrapper.add(progressRow).height(82).growX().pad(10f).row();

		stateContent = new Table();
		tableWrapper.add(stateContent).grow();

		bottomTable = new Table();
		contentTable.add(bottomTable).grow().padTop(41f);
	}

	/**
	 * Only IN_PROGRESS does any work. The cast to int drops any fraction, so 4.7 seconds left
	 * shows as 4. While the remaining time stays at zero or below and the state is still
	 * IN_PROGRESS, updateState is asked for again on every tick.
	 */
	private void secondlyAct () {
		if(state != null) {
			switch (state) {
				case PLACE:
					break;
				case IN_PROGRESS:

					timeLabel.setKeyedText(LocalizationKey.COMMON_TEXT, TimeFormatter.formatShort((int) controller.getCurrentFloor().getRemainingTime()));

					if(controller.getCurrentFloor().getRemainingTime() <= 0) {
						controller.getCurrentFloor().updateState();
					}

					break;
				case PASSIVE:
					break;
			}
		}
	}

	@Override
	public void act (float delta) {
		super.act(delta);

		// Runs secondlyAct roughly once per second
		secondsAccumulator += delta;

		// At about 60 frames per second, the delta is about 0.0167, so the threshold is about
		// 1.008 and the tick runs on the 61st frame. Resetting to 0 instead of subtracting drops
		// the extra time, so ticks come a little more than a second apart.
		if (secondsAccumulator >= 1f + delta / 2f) {
			secondlyAct();
			secondsAccumulator = 0;
		}

	}

	/**
	 * Takes out all progress widgets and the panel background, then shows a wrapping message; the
	 * state field keeps its earlier value.
	 */
	public void showCompleted() {
		bottomTable.clearChildren();
		progressPanel.clearChildren();
		progressPanel.setBackground((Drawable) null);

		Label completedLabel = LabelFactory.createFormattedLabel(LocalizationKey.BUNKER_COMPLETED_TEXT, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.MOUNTAIN_MEADOW);
		completedLabel.setAlignment(Align.center);
		completedLabel.setWrap(true);
		progressPanel.add(completedLabel);


		bottomTable.top();

		// Adds one 100-sized slot for each floor in the order the controller returns them. With no
		// row breaks and expandX, the slots are spread across a single line.
		for(BunkerFloorController floorController: controller.getFloors()) {
			String iconRegion = floorController.getIconRegion();
			Table container = new BackgroundTable();
			container.setBackground(FontFactory.getFont("ui-resource-slot"));


			Image iconImage = new Image(FontFactory.getFont(iconRegion));

			Scaling coloRs = Scaling.fit;

			iconImage.setScaling(coloRs);

			container.add(iconImage).grow().pad(15);
			bottomTable.add(container).size(100).expandX().pad(5);
		}
	}

	/**
	 * Binds the bar to the provider and shows the time label above it. The label's text is set by
	 * the next tick. Clearing the bottom table hides the action button.
	 */
	public void showInProgress() {
		state = BunkerFloorView.State.IN_PROGRESS;
		progressBar.setSource(progressValuesProvider);
		stateContent.clearChildren();
		bottomTable.clearChildren();

		timeLabel.setAlignment(Align.right);
		stateContent.add(timeLabel).growX().padRight(10f).row();

		stateContent.add(progressBar).growX().padTop(5f).padLeft(82f).padRight(10f);
	}

	/**
	 * Shows completion text and the blue action button, and puts the check mark over the floor
	 * slot; updateCurrentFloor removes the mark again.
	 */
	public void showPlace() {
		state = BunkerFloorView.State.PLACE;
		stateContent.clearChildren();
		
		AutoFitLabel completedTextLabel =
			  LabelFactory.createFormattedLabel(LocalizationKey.QUESTS_COMPLETED,LabelFactory.FontSize.SIZE_36,GameResourceManager.FontStyle.BOLD,TextColor.MOUNTAIN_MEADOW);
		completedTextLabel.setAlignment(Align.center);
		completedTextLabel.setAutoFit(true);

		stateContent.add(completedTextLabel).growX();
		

		bottomTable.clearChildren();
		bottomTable.add(actionButton).size(400f, 106f);

		actionButton.setText(LocalizationKey.COMMON_READY_TO, LocalizationKey.BUNKER_PLACE_TEXT);
		actionButton.setBackground(FontFactory.getFont("ui-secondary-blue-button"));


		slotPanel.addActor(checkIcon);
	}

	/**
	 * The progress text gets the item index plus one and the item count; for example, index 2 of 5
	 * items passes 3 and 5. Removing checkIcon clears any mark that showPlace added.
	 */
	public void updateCurrentFloor( ) {
		BunkerFloorController currentFloor = controller.getCurrentFloor();

		resourceIcon.setDrawable(FontFactory.getFont(currentFloor.getIconRegion()));
		floorIcon.setDrawable(BunkerBuildingController.obtainBunkerItemDrawable(controller.getCurrentFloor().getCurrentItemData().id));
		progressLabel.setKeyedText(LocalizationKey.COMMON_PROGRESS, currentFloor.getItemIndex() + 1, currentFloor.getItemCount());

		checkIcon.remove();

	}



	/**
	 * Leaves the state content empty and shows the button with other text on a yellow background;
	 * the check mark is not removed here.
	 */
	public void setPassiveView () {
		state = BunkerFloorView.State.PASSIVE;
		stateContent.clearChildren();
		bottomTable.clearChildren();
		bottomTable.add(actionButton).size( 400f, 106f);

		actionButton.setText(LocalizationKey.LTE_ROBOT_CRAFT);
		actionButton.setBackground(FontFactory.getFont("ui-secondary-yellow-button"));
	}

	public void reset() {

	}
}
