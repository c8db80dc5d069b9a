/*
 * A recipe card that layers the title, the material blueprint and a bottom group that depends on
 * the unlock state. UNLOCKED shows a select button with an info icon. LOCKED shows either a price
 * button, once the level requirement is met, or a level requirement with a lock icon and a red
 * tint. Level and affordability come from the supplied UnlockConditions each time they are needed.
 * setState rebuilds the layout, and setRecipe fills the title and blueprint, then refreshes the
 * lock visuals. setRecipe must come before setState(LOCKED), because the locked path reads the
 * recipe's price or level. Blueprint and select-button taps reach the unlock listener only while
 * UNLOCKED, and price-button taps always reach the buy listener.
 */
package com.dralevia.digdeep.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.gamedata.RecipeData;
import com.dralevia.digdeep.ui.buttons.IconStackButton;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.ui.buttons.RecipeButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.assets.GameResourceManager;
import app.context.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.graphics.Color;
import app.locale.KeyPrefix;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.TextColor;
import app.reward.WidgetFactory;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Align;

public class RecipeWidget extends BackgroundTable {

	/**
	 * Stays null until setState is called. While null, refreshLayout adds neither bottom group.
	 */
	private UnlockState state;
	private ClickListener unlockListener;
	private ClickListener buyListener;
	private RecipeData recipe;
	/**
	 * Queried afresh on every update rather than cached, so changes in level or funds appear at
	 * the next updateUnlockState or showUnlockedState.
	 */
	private final UnlockConditions unlockConditions;
	private final Image lockIcon;

	private final Table contentTable;
	private final Table footerTable;
	private final IconStackButton infoIcon;
	private final NotificationTextButton purchaseButton;
	private final RecipeButton priceButton;

	private Table unlockedGroup;
	private Table lockedGroup;
	private AutoFitLabel requirementLabel;
	private MaterialIconWidget2 blueprint;

	private final AutoFitLabel titleLabel;


	public RecipeWidget (UnlockConditions unlockConditions) {


		this.unlockConditions = unlockConditions;

		setPrefSize(303 , 417);

		setTouchable(Touchable.enabled);

		setBackground(FontFactory.getFont("ui-recipe-background"));

		lockIcon = new Image(FontFactory.getFont("ui-lock-icon"));
		lockIcon.setScaling(Scaling.fit);
		lockIcon.setSize(69, 96);

		contentTable = new Table();
		footerTable = new Table();

		infoIcon = ButtonFactory.createWhiteSquare("ui-i-icon");
		purchaseButton = ButtonFactory.createStyledButton("ui-secondary-yellow-button", LocalizationKey.COMMON_SELECT, LabelFactory.FontSize.SIZE_36, TextColor.JASMINE);
		priceButton = ButtonFactory.createBlankButton();

		unlockedGroup = new Table();
		unlockedGroup.add(purchaseButton).size(208f, 106f).padBottom(20f);
		// The info icon is added as a loose actor rather than a cell, so it keeps its manual
		// 180,340 position inside the group. toFront draws it over the button.
		unlockedGroup.addActor(infoIcon);
		infoIcon.toFront();

		lockedGroup = new Table();
		requirementLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
		requirementLabel.setAlignment(Align.center);
		lockedGroup.add(requirementLabel).growX();

		blueprint = WidgetFactory.createRecipeBlueprint();

		blueprint.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				// Taps while LOCKED, or with no listener set, do nothing.
				if (unlockListener != null && state == UnlockState.UNLOCKED) {
					GameApp.getInstance().getAudioManager().postGlobalEvent(3121322963L);
					unlockListener.clicked(event, x, y);
				}
			}
		});

		purchaseButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				if (unlockListener != null && state == UnlockState.UNLOCKED) {
					GameApp.getInstance().getAudioManager().postGlobalEvent(3121322963L);
					unlockListener.clicked(event, x, y);
				}
			}
		});

		priceButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				// Unlike the select button, the price button is not gated on state. It needs only
				// a buy listener.
				if (buyListener != null) {
					GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
					buyListener.clicked(event, x, y);
				}
			}
		});

		titleLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
		titleLabel.setAlignment(Align.center);
		titleLabel.setEllipsis(true);

		infoIcon.setSize(95, 95);
		infoIcon.setPosition(180, 340);

		infoIcon.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				GameApp.getInstance().getAudioManager().postGlobalEvent(2537346545L);

				// Passes the current recipe and unlock listener, which are still null if their
				// setters were not called.
				GameApp.getInstance().getDialogManager().showRecipeInfo(recipe, unlockListener);
			}
		});

		add(contentTable).grow();

		GameApp.getInstance().getInteractionManager().registerClickableUIElement(purchaseButton);
		GameApp.getInstance().getInteractionManager().registerClickableUIElement(infoIcon);

	}

	private void refreshLayout () {

		// Both containers are cleared and rebuilt on every state change, so setState can be called
		// repeatedly without duplicating cells.
		contentTable.clearChildren();

		blueprint.setIconName("ui-recipe-blueprint-background");

		Table topTable = new Table();
		topTable.top();

		footerTable.clearChildren();

		Table bottomTable = new Table();
		bottomTable.bottom();

		// Stacking puts all three layers over the same area, drawn in this order: title layer,
		// then blueprint, then bottom controls on top.
		contentTable.stack(topTable, footerTable, bottomTable).grow();

		topTable.add(titleLabel).growX().width(0).pad(10, 20, 0, 20);

		footerTable.top();

		footerTable.add(blueprint).size(198).padTop(60);


		// The LOCKED path goes through updateUnlockState. That method itself calls
		// showUnlockedState when the level is reached, so such a card stays LOCKED but is tinted
		// white.
		if (state == UnlockState.LOCKED) {
			bottomTable.add(lockedGroup);
			updateUnlockState();
		} else if (state == UnlockState.UNLOCKED) {
			bottomTable.add(unlockedGroup);
			showUnlockedState();
		}


	}

	/**
	 * Sets the colour on the actor and on every descendant. This is needed because scene2d
	 * children do not inherit a parent's tint, only its alpha.
	 */
	private void tintRecursive(Actor actor, Color color) {
		actor.setColor(color);

		if (actor instanceof Group) {
			Group group = (Group) actor;
			for (Actor child : group.getChildren()) {
				tintRecursive(child, color);
			}
		}
	}

	public void startPulseAnimation() {
		// Clearing first restarts the pulse instead of layering a second one. Four cycles of 0.5 s
		// plus 0.4 s run for 3.6 s and end at white. Only this widget's own colour is animated,
		// not its children.
		clearActions();
		Color c2 = Color.WHITE;
		float time = 0.5f;
		float timeBetween = 0.4f;
		addAction(
			Actions.sequence(
				Actions.color(ColorPalette.LIGHT_BROWN.getColor(), time, Interpolation.pow2),
				Actions.color(c2, timeBetween, Interpolation.pow2),
				Actions.color(ColorPalette.LIGHT_BROWN.getColor(), time, Interpolation.pow2),
				Actions.color(c2, timeBetween, Interpolation.pow2),
				Actions.color(ColorPalette.LIGHT_BROWN.getColor(), time, Interpolation.pow2),
				Actions.color(c2, timeBetween, Interpolation.pow2),
				Actions.color(ColorPalette.LIGHT_BROWN.getColor(), time, Interpolation.pow2),
				Actions.color(c2, timeBetween, Interpolation.pow2)
			)
		);
	}


	/**
	 * Returns true only when the level is reached and the recipe is affordable, whatever the state
	 * field holds. Reaching the level alone is enough to show the price button, whose availability
	 * then shows whether it can be bought.
	 */
	public boolean updateUnlockState() {
		boolean unlocked = unlockConditions.isAffordable() && unlockConditions.isLevelUnlocked();

		// lockedGroup is rebuilt on each call, so the price button and the requirement table never
		// both appear.
		lockedGroup.clearChildren();

		if (unlockConditions.isLevelUnlocked()) {
			lockedGroup.add(priceButton).padBottom(20);
			priceButton.setPrice(recipe.getUnlockPrice());
			priceButton.setAvailable(unlockConditions.isAffordable());
			showUnlockedState();
		} else {
			requirementLabel.setKeyedText(LocalizationKey.COMMON_REQ_LEVEL, recipe.getUnlockLevel());

			Table requirementTable = new Table();
			// The info icon leaves the unlocked group here, and showUnlockedState puts it back.
			infoIcon.remove();

			// The lock icon is placed in this widget's own coordinates as a loose actor, over the
			// stacked content.
			lockIcon.setPosition(117, 140);
			addActor(lockIcon);

			requirementTable.add(requirementLabel).growX();
			lockedGroup.add(requirementTable).size(200, 90).padBottom(41);

			showLockedState();
		}

		return unlocked;
	}

	/**
	 * Undoes the locked visuals: removes the lock icon, restores the info icon in front, and
	 * resets the tint to white across the whole tree.
	 */
	public void showUnlockedState() {
		lockIcon.remove();
		unlockedGroup.addActor(infoIcon);
		infoIcon.toFront();
		tintRecursive(this, Color.WHITE);
		priceButton.setAvailable(unlockConditions.isAffordable());
	}

	/**
	 * Supplied by the caller and read live, never stored as a snapshot.
	 */
	public interface UnlockConditions {
		boolean isLevelUnlocked();

		boolean isAffordable();
	}

	/**
	 * Every call triggers a full rebuild of the card's content, even when the state is unchanged.
	 */
	public void setState (UnlockState state) {
		this.state = state;
		refreshLayout();
	}

	/**
	 * The recipe must be non-null and have material data, since the title key and blueprint are
	 * both taken from it.
	 */
	public void setRecipe (RecipeData recipe) {
		this.recipe = recipe;

		titleLabel.setTextKey(LocalizationKey.lookup(KeyPrefix.MATERIAL, recipe.getMaterialData().getId()));
		blueprint.setMaterial(recipe.getMaterialData());

		updateUnlockState();
	}

	public void setUnlockListener (ClickListener unlockListener) {
		this.unlockListener = unlockListener;
	}

	public void setBuyListener (ClickListener buyListener) {
		this.buyListener = buyListener;
	}

	/**
	 * Returns the select button, so callers can target it.
	 */
	public NotificationTextButton getUnlockButton () {
		return purchaseButton;
	}

	public UnlockState getState () {
		return state;
	}


	public enum UnlockState {
		LOCKED, UNLOCKED
	}

	/**
	 * Tints every actor in the card red. Only showUnlockedState resets the tint to white.
	 */
	public void showLockedState() {
		tintRecursive(this, Color.RED);
	}
}
