/*
 * Shows a recipe building's state as a status line, an optional boost area and a list or grid of
 * material icons for the recipe slots in production. The controller drives it. It feeds slots
 * through addMaterial and updateMaterials, toggles the boost area with setBoosted, and picks the
 * visible sections with showMaterials, showBoostAndMaterials, clearPanel and showDefaultState.
 * Those four methods rebuild progressTable from the same prebuilt child tables. The boost area has
 * two prebuilt forms: a button that starts a boost through a booster selection dialog, and a view
 * of the active multiplier with a countdown refreshed every frame from progressValuesProvider.
 */
package com.dralevia.digdeep.ui.controllers;

import app.assets.GameResourceManager;
import app.context.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.NumericConfig;
import app.reward.Opacity;
import app.reward.TextColor;
import app.reward.WidgetFactory;
import app.slot.RecipeSlot;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.controllers.RecipeBuildingController;
import com.dralevia.digdeep.data.gamedata.BuildingBoosterData;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.managers.GameHelperManager;
import com.dralevia.digdeep.ui.buttons.BoostButton;
import com.dralevia.digdeep.ui.buttons.IconStackButton;
import com.dralevia.digdeep.ui.dialogs.ChooseBuildingBoosterDialog;
import com.dralevia.digdeep.ui.widgets.MaterialIconWidget;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.TimeFormatter;

public class RecipeBuildingPanel extends ControllerPanel<RecipeBuildingController> {

    /**
     * Caches one icon widget per recipe slot, so repeated addMaterial calls for the same slot
     * reuse it. selectedWidgets lists the widgets currently selected and holds a widget more than
     * once if addMaterial is called again for the same slot.
     */
    private ObjectMap<RecipeSlot, MaterialIconWidget> materialWidgets = new ObjectMap<>();
    private Array<MaterialIconWidget> selectedWidgets = new Array<>();
    private final AutoFitLabel timerLabel;
    private final NumericConfig progressValuesProvider;
    private AutoFitLabel noProductionLabel;
    private BoostButton startBoostButton;

    private AutoFitLabel titleLabel;
    private final AutoFitLabel smeltLabel;
    private AutoFitLabel boostMultiplierLabel;

    private Table activeBoostTable;
    /**
     * Set by setBoosted; while it is true, act rewrites the countdown label every frame.
     */
    private boolean boosted;
    private Table progressTable;
    private Table boostTable;
    private Table materialsTable;
    private Table startBoostTable;

    public RecipeBuildingPanel(RecipeBuildingController controller) {
        super(controller);
        this.setPrefSize(550, 483);
        contentTable.setBackground(FontFactory.getFontWithColorAndOpacity("ui-white-square", Opacity.OPACITY_50, ColorPalette.DARK_GREY));
        contentTable.top();

        final Table divider = new Table();
        final Image dividerImage = new Image(FontFactory.getFont("ui-divider"));
        divider.add(dividerImage).width(355);

        timerLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE_LIGHT);
        noProductionLabel = LabelFactory.createFormattedLabel(LocalizationKey.RECIPE_NO_PRODUCTION, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.DEEP_CARROT_ORANGE_LIGHT);
        noProductionLabel.setWrap(true);
        noProductionLabel.setAlignment(Align.center);

        titleLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE_LIGHT);
        titleLabel.setAlignment(Align.center);

        smeltLabel = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_36, TextColor.JASMINE_LIGHT);
        smeltLabel.setWrap(true);
        smeltLabel.setAlignment(Align.center);
        this.contentTable.add(smeltLabel).growX().padTop(15).row();
        this.contentTable.add(divider).width(355).height(6).padTop(5).row();

        progressTable = new Table();
        this.contentTable.add(progressTable).grow();

        boostTable = new Table();
        // The initial layout shows the boost strip above the materials, but the tutorial and level
        // checks at the end of the constructor may replace it.
        progressTable.add(boostTable).growX().height(150).pad(5, 0, 15, 0).row();
        boostTable.top();
        materialsTable = new Table();
        materialsTable.top();
        progressTable.add(materialsTable).pad(3, 15, 3, 15).grow();

        // The placeholder text starts in the materials table, and updateMaterials puts it back
        // whenever nothing is selected.
        materialsTable.add(noProductionLabel).growX();

        activeBoostTable = new Table();
        activeBoostTable.bottom();

        boostMultiplierLabel = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_36, TextColor.YELLOW_GREEN_LIGHT);

        // Describes the active boost as a pair of numbers. The long value is the active boost
        // duration times the configured maximum boost multiplier, and the float value is that
        // product minus the booster's remaining time, so long minus float gives back the remaining
        // time. Example: duration 60, multiplier 3 and 50 remaining give 180 and 130, and
        // formatRemainingTime shows 50. Both values are 0 without an active booster.
        progressValuesProvider = new NumericConfig() {
            @Override
            public float getFloatValue() {
                if (controller.hasActiveBooster()) {
                    return (getLongValue() - controller.getActiveBoosterRemainingTime());
                }
                return 0;
            }

            @Override
            public long getLongValue() {
                if (controller.hasActiveBooster()) {
                    return ((long) controller.getActiveBoostDuration()) * GameApp.getInstance().getGameData().getGameConfigData().getMaxBoostMultiplier();
                }
                return 0;
            }
        };

        Table topTextTable = new Table();
        topTextTable.left();

        Actor boostButton = new IconStackButton("ui-secondary-green-button", "ui-boost-icon");
        topTextTable.defaults().pad(5, 50, 5, 50).growX();
        topTextTable.add(boostMultiplierLabel).row();
        topTextTable.add(timerLabel).row();

        activeBoostTable.add(topTextTable).grow();
        activeBoostTable.add(boostButton).size(108).padRight(30);

        // Opens the booster dialog for the active booster, looked up by its ID in the controller's
        // booster map. It passes progressValuesProvider so the dialog reads the same remaining
        // time as this panel.
        boostButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Both buttons post the same global audio event ID before acting.
                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
                BuildingBoosterData activeBooster = controller.getBoostersMap().get(controller.getActiveBoosterID());
                GameApp.getInstance().getDialogManager().showBoosterDialog(activeBooster, progressValuesProvider, controller.getActiveBoosterTimerKey());
            }
        });

        startBoostTable = new Table();

        final Label boostLabel = LabelFactory.createStyledLabel(LocalizationKey.COMMON_BOOST, LabelFactory.FontSize.SIZE_36, TextColor.YELLOW_GREEN);
        boostLabel.setAlignment(Align.center);

        startBoostButton = ButtonFactory.createCloseButton();

        startBoostTable.add(startBoostButton).padTop(5).padBottom(5).row();

        startBoostButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
                // The chosen booster ID goes straight to controller.startBoost, and the dialog
                // offers the controller's available boosters together with its ad goal.
                GameApp.getInstance().getDialogManager().showChooseBuildingBooster(new ChooseBuildingBoosterDialog.BoosterSelectCallback() {
                    @Override
                    public void onBoosterSelected(String boosterID) {
                        controller.startBoost(boosterID);
                    }
                }, controller.getAvailableBoostersList(), controller.getAdGoal());
            }
        });
        GameApp.getInstance().getInteractionManager().registerClickableUIElement(startBoostButton);
        GameApp.getInstance().getInteractionManager().registerClickableUIElement(boostButton);

        // Before the SELL_RESOURCES tutorial step the panel starts empty with a transparent
        // background. If the level check below also holds, showMaterials puts the materials table
        // back, but the background stays transparent.
        if (GameApp.getInstance().getPlayerData().getTutorialStep() < GameHelperManager.TutorialStep.SELL_RESOURCES.getStep()) {
            this.clearPanel();
        }

        // Below level 6 the boost strip is left out and only the materials are shown.
        if (GameApp.getInstance().getPlayerData().getLevel() < 6) {
            this.showMaterials();
        }
    }


    @Override
    public void act(float delta) {
        super.act(delta);

        // The countdown is refreshed only while boosted; otherwise the label keeps its last text.
        if (boosted) {
            if (progressValuesProvider == null) return;

            timerLabel.setKeyedText(LocalizationKey.COMMON_TEXT, formatRemainingTime(progressValuesProvider));
        }

    }

    public void addMaterial(RecipeSlot data) {
        // The widget is created and given the slot's material only on the first call for a slot.
        // Later calls just add the cached widget to the selection again.
        if (!materialWidgets.containsKey(data)) {
            final MaterialData recipeMaterial = data.getRecipe().getMaterialData();

            final MaterialIconWidget materialIcon = WidgetFactory.createMaterialIconWidget();
            materialIcon.setMaterial(recipeMaterial);

            materialWidgets.put(data, materialIcon);
        }

        selectedWidgets.add(materialWidgets.get(data));
    }

    /**
     * Rebuilds the materials table from scratch in two passes: the first counts FILLED slots, and
     * the second lays out the cached icon of each FILLED slot. Slots in any other state get no
     * icon, and neither do FILLED slots that were never passed to addMaterial.
     */
    public void updateMaterials(Array<RecipeSlot> materials) {
        materialsTable.clearChildren();

        int numberOfItems = 0;
        for (RecipeSlot material : materials) {
            if (material.getState() == RecipeSlot.SlotState.FILLED) {
                numberOfItems += 1;
            }
        }

        // index counts every FILLED slot, including those without a cached icon, and it drives
        // both the alternating background colours and the row break.
        int index = 0;
        for (RecipeSlot material : materials) {
            if (material.getState() == RecipeSlot.SlotState.FILLED) {
                MaterialIconWidget icon = materialWidgets.get(material);
                if (icon != null) {

                    icon.setProductionCallback(material);
                    // With more than two filled slots the icons switch to compact attention mode
                    // and sit side by side. With one or two, each icon takes its own full-width
                    // row 90 high. Example: three filled slots put all three icons in one row.
                    icon.setAttention(numberOfItems > 2);
                    icon.setMaterial(material.getRecipe().getMaterialData());
                    if (index % 2 == 0) {
                        icon.setBackground(FontFactory.getFontWithColor("ui-white-square-filled", ColorPalette.BISTRE));
                    } else {
                        icon.setBackground(FontFactory.getFontWithColor("ui-white-square-filled", ColorPalette.DARK_JUNGLE_GREEN));
                    }

                    if (icon.isAttention()) {
                        materialsTable.add(icon).pad(10);
                        // In attention mode a new row starts after the fifth filled slot (index
                        // 4), so at most five icons share the first row. Later icons continue on
                        // the second row with no further breaks.
                        if (index == 4) {
                            materialsTable.row();
                        }
                    } else {
                        materialsTable.add(icon).height(90).growX().padBottom(11).padLeft(11).row();
                    }
                }
                index += 1;
            }
        }
        // The placeholder is shown whenever no widget is selected, however many icons were just
        // added.
        if (selectedWidgets.size == 0) {
            materialsTable.add(noProductionLabel).growX();
        }
    }

    public void showMaterials() {
        // Removing children from progressTable does not discard boostTable or materialsTable, so
        // the show methods can add them back later.
        progressTable.clearChildren();

        progressTable.add(materialsTable).pad(3, 15, 3, 15).grow();
    }

    public void showBoostAndMaterials() {
        progressTable.clearChildren();

        progressTable.add(boostTable).growX().height(150).pad(5, 0, 15, 0).row();
        progressTable.add(materialsTable).pad(3, 15, 3, 15).grow();
    }

    /**
     * Swaps the boost strip between the active-boost view and the start-boost button, refreshing
     * the multiplier text each time a boost is reported active.
     */
    public void setBoosted(boolean hasActiveBooster) {
        this.boosted = hasActiveBooster;

        boostTable.clearChildren();

        if (hasActiveBooster) {
            boostMultiplierLabel.setKeyedText(LocalizationKey.RECIPE_BOOSTED, controller.getActiveBoostMultiplier());
            boostTable.add(activeBoostTable).grow();
        } else {
            boostTable.add(startBoostTable).grow();
        }
    }

    /**
     * Slots without a cached widget are ignored.
     */
    public void setMaterialHighlighted(RecipeSlot key, boolean highlighted) {
        if (materialWidgets.containsKey(key)) {
            if (highlighted) {
                materialWidgets.get(key).showAttention();
            } else {
                materialWidgets.get(key).hideAttention();
            }
        }
    }

    /**
     * Makes the background fully transparent and empties the progress area; showDefaultState
     * reverses both.
     */
    public void clearPanel() {
        contentTable.setBackground(FontFactory.getFontWithColorAndOpacity("ui-white-square", Opacity.OPACITY_0, ColorPalette.DARK_GREY));
        progressTable.clearChildren();
    }

    public void showDefaultState() {
        contentTable.setBackground(FontFactory.getFontWithColorAndOpacity("ui-white-square", Opacity.OPACITY_50, ColorPalette.DARK_GREY));
        progressTable.clearChildren();
        progressTable.add(materialsTable).pad(3, 15, 3, 15).grow();
    }

    public BoostButton getStartBoostButton() {
        return startBoostButton;
    }

    /**
     * Remaining time is the long value minus the float value, truncated to whole units before
     * formatting. With progressValuesProvider this equals the booster's remaining time.
     */
    public String formatRemainingTime(NumericConfig numericConfig) {
        return TimeFormatter.formatTime((int) (numericConfig.getLongValue() - numericConfig.getFloatValue()), true);

    }

    public void deselectMaterial(RecipeSlot key) {
        // Removes only the first matching entry, compared with equals rather than identity, so a
        // widget added twice stays selected once.
        selectedWidgets.removeValue(materialWidgets.get(key), false);
    }

    public NumericConfig getProgressValuesProvider() {
        return progressValuesProvider;
    }

    public void setStatusText(LocalizationKey localizationKey) {
        smeltLabel.setTextKey(localizationKey);
    }

    public void setLevelText(int level) {
        // The displayed level is one higher than the argument, so level 0 shows as 1.
        titleLabel.setKeyedText(LocalizationKey.COMMON_LEVEL_SHORT, level + 1);
    }
}
