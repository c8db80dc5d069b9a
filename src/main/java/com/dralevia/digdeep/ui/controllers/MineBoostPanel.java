/*
 * Shows a mine area's title over a body holding a boost section and a table of materials produced
 * per second. populateMaterials rebuilds that table from a map of material ID to rate and keeps
 * its rate labels. setBoostActive fills the boost section with either the start-boost row or the
 * active-boost row and recolours the kept labels, while showStats and showBoostTimer decide
 * whether the boost section is in the body at all. While the boost flag is set, act rewrites the
 * active row's time label every frame from the shared boostTimer, which the booster dialog also
 * receives.
 */
package com.dralevia.digdeep.ui.controllers;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.controllers.MineAreaController;
import com.dralevia.digdeep.controllers.MiningBuildingController;
import com.dralevia.digdeep.data.gamedata.BuildingBoosterData;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.analytics.MiningBuildingBoostStartedEvent;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.ui.buttons.BoostButton;
import com.dralevia.digdeep.ui.buttons.IconStackButton;
import com.dralevia.digdeep.ui.dialogs.ChooseBuildingBoosterDialog;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.MaterialImageCache;
import com.dralevia.digdeep.utils.TimeFormatter;

import app.assets.GameResourceManager;
import app.context.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.locale.KeyPrefix;
import app.locale.LocalizationKey;
import app.locale.TextVariant;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.NumericConfig;
import app.reward.Opacity;
import app.reward.TextColor;

import java.util.Locale;

public class MineBoostPanel extends ControllerPanel<MineAreaController> {

    /**
     * Set only through setBoostActive; act reads it to decide whether to refresh the remaining
     * boost time.
     */
    private boolean boostActive;
    /**
     * Rate labels made by the latest populateMaterials call, kept so setBoostActive can recolour
     * them; cleared at the start of each rebuild.
     */
    private Array<AutoFitLabel> labels = new Array<>();
    /**
     * Despite the name, this label shows the remaining boost time in the active row, not the mine
     * title.
     */
    private final AutoFitLabel titleLabel;
    private Table statsTable;
    private Table bodyTable;
    private Table boostedTable;
    private Table boostedRow;
    private AutoFitLabel boostedLabel;
    private final NumericConfig boostTimer;
    private Table normalRow;
    private BoostButton boostButton;

    public MineBoostPanel(MineAreaController controller) {
        super(controller);

        setPrefSize(550f, 483f);

        titleLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE_LIGHT);

        contentTable.setBackground(FontFactory.getFontWithColorAndOpacity("ui-white-square", Opacity.OPACITY_50, ColorPalette.DARK_GREY));

        Table divTable = new Table();

        Image divider = new Image(FontFactory.getFont("ui-divider"));
        divTable.add(divider).width(355f);

        Label title = LabelFactory.createStyledLabel(LocalizationKey.lookup(KeyPrefix.MINE_DATA, controller.getMineConfigData().getId(), TextVariant.TITLE), LabelFactory.FontSize.SIZE_36, TextColor.JASMINE_LIGHT);
        title.setWrap(true);
        title.setAlignment(Align.center);

        statsTable = new Table();
        contentTable.top();

        contentTable.add(title).expand().width(0).padTop(15f).row();

        contentTable.add(divTable).width(355f).minHeight(6f).padTop(5).row();

        bodyTable = new Table();

        // The body starts with the same layout as showBoostTimer: boost section on top, stats
        // below.
        contentTable.add(bodyTable).fill();

        boostedTable = new Table();

        bodyTable.add(boostedTable).expand().minHeight(150).pad(5, 0, 15, 0).row();

        bodyTable.add(statsTable).fill().pad(3);

        boostedTable.top();
        statsTable.top();

        boostedRow = new Table();

        boostedLabel = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_36, TextColor.YELLOW_GREEN_LIGHT);
        // elapsed and total time of the active booster
        boostTimer = new NumericConfig() {
            @Override
            public float getFloatValue() {
                if (controller.hasActiveBooster()) {
                    // Elapsed time is the scaled total below minus what is left. With a duration
                    // of 300, a multiplier of 2 and 450 remaining, the total is 600 and this
                    // returns 150.
                    return (float) (getLongValue() - controller.getActiveBoosterRemainingTime());
                } else {
                    return 0f;
                }
            }

            @Override
            public long getLongValue() {
                if (controller.hasActiveBooster()) {
                    // The total is the active boost duration times the game config's max boost
                    // multiplier, computed as a long. With no active booster both values are 0, so
                    // formatBoostTime yields 0.
                    return (long) controller.getActiveBoostDuration() * GameApp.getInstance().getGameData().getGameConfigData().getMaxBoostMultiplier();
                } else {
                    return 0;
                }
            }
        };
        Table boostedInfo = new Table();
        boostedInfo.left();

        Actor boostedButton = new IconStackButton("ui-secondary-green-button", "ui-boost-icon");
        // defaults() applies only to cells added after it, which here are the boosted label and
        // the title label.
        boostedInfo.defaults().pad(5, 50, 5, 50).expand();
        boostedInfo.add(boostedLabel).row();
        boostedInfo.add(titleLabel).row();
        boostedRow.add(boostedInfo).fill();
        boostedRow.add(boostedButton).minWidth(108).padRight(30f);

        // Opens the booster dialog for the active booster, passing the same boostTimer this panel
        // uses so both read the same figures.
        boostedButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
                BuildingBoosterData booster = controller.getActiveBoosterData();
                GameApp.getInstance().getDialogManager().showBoosterDialog(booster, boostTimer, controller.getActiveBoosterTimerKey());
            }
        });

        normalRow = new Table();

        Label noBoostLabel = LabelFactory.createStyledLabel(LocalizationKey.COMMON_BOOST, LabelFactory.FontSize.SIZE_36, TextColor.YELLOW_GREEN_LIGHT);
        noBoostLabel.setAlignment(Align.center);
        boostButton = ButtonFactory.createCloseButton();
        normalRow.add(boostButton);

        boostButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
                // On selection, fires one analytics event for each mining building of this mine,
                // carrying the mine ID, the building's level plus one and its segment. Only after
                // that does it start the boost on the controller.
                GameApp.getInstance().getDialogManager().showChooseBuildingBooster(new ChooseBuildingBoosterDialog.BoosterSelectCallback() {
                    @Override
                    public void onBoosterSelected(String boosterID) {
                        for (MiningBuildingController building : GameApp.getInstance().getMiningBuildingsManager().getMiningBuildings(controller.getMineConfigData().getId())) {
                            MiningBuildingBoostStartedEvent event = EventManager.getInstance().obtainEvent(MiningBuildingBoostStartedEvent.class);
                            event.setMineId(controller.getMineConfigData().getId());
                            event.setMineLevel(building.getLevel() + 1);
                            event.setSegment(building.getSegment());
                            EventManager.getInstance().fireEvent(event);
                        }
                        controller.startBoost(boosterID);
                    }
                }, GameApp.getInstance().getGameData().getMineAreaBoosters(), VideoAdViewEvent.Goal.boost_mining_building);
            }
        });

        GameApp.getInstance().getInteractionManager().registerClickableUIElement(boostButton);
        GameApp.getInstance().getInteractionManager().registerClickableUIElement(boostedButton);

        // Below level 6 the body is rebuilt without the boost section; at or above it, the
        // constructor's layout with the boost section stays.
        if (GameApp.getInstance().getPlayerData().getLevel() < 6) {
            showStats();
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (boostActive) {
            if (boostTimer == null) return;

            titleLabel.setKeyedText(LocalizationKey.COMMON_TEXT, formatBoostTime(boostTimer));
        }
    }

    public void populateMaterials(OrderedMap<String, Float> itemsMap) {
        statsTable.left();
        statsTable.clearChildren();

        labels.clear();

        // An empty map shows a single no-production message instead of rows.
        if (itemsMap.size > 0) {
            int i = 0;
            for (ObjectMap.Entry<String, Float> item : itemsMap) {
                // The counter is 1-based: odd rows get the bistre background and even rows the
                // dark jungle green one, so backgrounds alternate.
                i++;

                Table statsRow = new BackgroundTable();
                BackgroundTable iconContainer = new BackgroundTable();
                iconContainer.setBackground(FontFactory.getFont("ui-stat-icon-background"));

                if (i % 2 == 1) {
                    statsRow.setBackground(FontFactory.getFontWithColor("ui-white-square-filled", ColorPalette.BISTRE));
                } else {
                    statsRow.setBackground(FontFactory.getFontWithColor("ui-white-square-filled", ColorPalette.DARK_JUNGLE_GREEN));
                }

                final MaterialData materialConfig = GameApp.getInstance().getGameData().getMaterialById(item.key);

                final Image icon = new Image(MaterialImageCache.getMaterialDrawable(materialConfig));
                icon.setScaling(Scaling.fit);

                Table content = new Table();

                Label materialNameLabel = LabelFactory.createFormattedLabel(LocalizationKey.lookup(KeyPrefix.MATERIAL, item.key), LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE_LIGHT);
                // The starting colour comes from the controller's active-booster check, not the
                // boostActive flag, so rows built before setBoostActive runs already match the
                // booster state.
                AutoFitLabel statCountLabel = LabelFactory.createFormattedLabel(LocalizationKey.EMPTY, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, controller.hasActiveBooster() ? TextColor.YELLOW_GREEN_LIGHT : TextColor.JASMINE_LIGHT);
                // Locale.US fixes the dot as decimal separator, with two places: a rate of 1.5
                // becomes 1.50 on any device locale.
                statCountLabel.setKeyedText(LocalizationKey.COMMON_PER_SECOND, String.format(Locale.US, "%.2f", item.value));
                labels.add(statCountLabel);


                materialNameLabel.setAlignment(Align.left);
                statCountLabel.setAlignment(Align.left);

                statsRow.add(iconContainer).minWidth(80).padLeft(13);


                statsRow.add(content).fill().padLeft(11);

                iconContainer.add(icon).fill().pad(5);

                // With more than two materials, the cells are compact, show only the rate and sit
                // two per table row, since row() is called after each even counter; five materials
                // give rows of 2, 2 and 1. With two or fewer, each row shows the name above the
                // rate.
                if (itemsMap.size > 2) {
                    content.add(statCountLabel).expand();
                    statsTable.add(statsRow).expand().minHeight(90).padBottom(6);
                    if (i % 2 == 0) {
                        statsTable.row();
                    }
                } else {
                    content.add(materialNameLabel).expand().row();
                    content.add(statCountLabel).expand();
                    statsTable.add(statsRow).expand().minHeight(90).padBottom(6).row();
                }

                icon.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        GameApp.getInstance().getTooltipManager().showMaterialTooltip(materialConfig, icon);
                        // cancel() stops the tap from reaching other listeners and parent actors
                        // once the tooltip is shown.
                        event.cancel();
                    }
                });


            }
        } else {

            Label info = LabelFactory.createFormattedLabel(LocalizationKey.RECIPE_NO_PRODUCTION, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.DEEP_CARROT_ORANGE);
            info.setAlignment(Align.center);

            statsTable.add(info).expand().width(0);
        }
    }

    /**
     * Leaves only the stats in the body; the boost section is detached, not cleared, so
     * showBoostTimer can put it back as it was.
     */
    public void showStats() {
        bodyTable.clearChildren();
        bodyTable.add(statsTable).fill().pad(3f);
    }

    public void showBoostTimer() {
        bodyTable.clearChildren();
        bodyTable.add(boostedTable).expand().minHeight(150).pad(5, 0, 15, 0).row();
        bodyTable.add(statsTable).fill().pad(3);
    }

    /**
     * Clears the boost section and refills it either with the active row, whose label shows the
     * controller's multiplier, or with the start row. Labels built later take their colour in
     * populateMaterials instead.
     */
    public void setBoostActive(boolean boostActive) {
        this.boostActive = boostActive;
        boostedTable.clearChildren();
        if (boostActive) {
            boostedLabel.setKeyedText(LocalizationKey.RECIPE_BOOSTED, controller.getActiveBoostMultiplier());
            boostedTable.add(boostedRow).fill();

            for (AutoFitLabel label : labels) {
                label.setColor(TextColor.YELLOW_GREEN_LIGHT.getColor());
            }
        } else {
            boostedTable.add(normalRow).fill();

            for (AutoFitLabel label : labels) {
                label.setColor(TextColor.JASMINE_LIGHT.getColor());
            }
        }
    }

    public String formatBoostTime(NumericConfig timer) {
        // Remaining time is the long total minus the float elapsed, truncated to int; with 600 and
        // 150 it formats 450.
        return TimeFormatter.formatTime((int) (timer.getLongValue() - timer.getFloatValue()), true);
    }

    public void onHide() {

    }
}
