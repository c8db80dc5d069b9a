package com.dralevia.digdeep.ui.controllers;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.controllers.MineAreaController;
import com.dralevia.digdeep.controllers.MiningBuildingController;
import com.dralevia.digdeep.data.gamedata.BuildingBoosterData;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.analytics.MiningBuildingBoostStartedEvent;
import com.dralevia.digdeep.ui.buttons.BoostButton;
import com.dralevia.digdeep.ui.buttons.IconButton;
import com.dralevia.digdeep.ui.dialogs.BoosterDialog2;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.MaterialDrawables;
import com.dralevia.digdeep.utils.SpriteCache;
import com.dralevia.digdeep.utils.TimeFormatCache;

import app.game.GameScreen;
import app.media.GameResourceManager;
import app.text.KeyPrefix;
import app.text.StringKey;
import app.ui.ButtonFactory;
import app.ui.MarkupColor;
import app.ui.NamedColor;
import app.ui.Opacity;
import app.ui.ProgressSource;
import app.ui.WidgetRegistry;
import app.ui.WrappedLabel;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.Locale;

/**
 * Info panel for one mine area: a boost section on top of a list of material rates. The boost
 * section holds either the start-boost button or the active-boost labels, switched by
 * setBoostActive.
 */
public class MineAreaInfoController extends BaseControllerUI<MineAreaController> {
    private Table materialsTable;
    private Table statsContainer;
    private Table buttonArea;
    private Table normalButtonsTable;
    private Table boostedButtonsTable;
    private BoostButton startBoostButton;

    private final ProgressSource boostTimer;
    private boolean boostActive;

    private final WrappedLabel boostTimerLabel;

    private WrappedLabel boostMultiplierLabel;
    /**
     * Per-second amount labels from the last populateMaterials call, kept so setBoostActive can
     * recolor them without rebuilding the table.
     */
    private com.badlogic.gdx.utils.Array<Label> materialLabels = new com.badlogic.gdx.utils.Array<>();

    public MineAreaInfoController (MineAreaController mineAreaController) {
        super(mineAreaController);

        setPrefSize(550, 483);

        boostTimerLabel = WidgetRegistry.newTrackedButton(WidgetRegistry.SizeClass.SIZE_36, GameResourceManager.FontStyle.BOLD, MarkupColor.JASMINE_LIGHT);

        contentTable.setBackground(SpriteCache.getWithTintAndOpacity("ui-white-square", Opacity.OPACITY_50, NamedColor.DARK_GREY));

        com.badlogic.gdx.scenes.scene2d.ui.Table divider = new com.badlogic.gdx.scenes.scene2d.ui.Table();
        divider.add(new com.badlogic.gdx.scenes.scene2d.ui.Image(SpriteCache.get("ui-divider")))
                .width(355);

       final Label mineTitle = WidgetRegistry.newSimpleLabel(controller.getMineConfigData().getTitle(), WidgetRegistry.SizeClass.SIZE_36, MarkupColor.JASMINE_LIGHT);
        mineTitle.setWrap(true);
        mineTitle.setAlignment(1);

        materialsTable = new Table();

        contentTable.top();
        contentTable.add(mineTitle).growX().padTop(15).row();
        contentTable.add(divider).width(355).height(6).padTop(5).row();

        statsContainer = new Table();
        contentTable.add(statsContainer).grow();

        buttonArea = new Table();
        statsContainer.add(buttonArea).growX().height(150).pad(5, 0, 15, 0).row();
        statsContainer.add(materialsTable).grow().pad(3);

        buttonArea.top();
        materialsTable.top();

        boostedButtonsTable = new Table();

        boostMultiplierLabel = WidgetRegistry.newTrackedEmptyButton(WidgetRegistry.SizeClass.SIZE_36, MarkupColor.YELLOW_GREEN_LIGHT);

        // Elapsed/total view of the active booster, handed to the booster dialog and to
        // formatTimer. Both values are 0 when no booster is active.
        boostTimer = new ProgressSource() {
            @Override
            public float getValue() {
                if(controller.hasActiveBooster()) {
                    // Elapsed time is the max minus the remaining time, so the value climbs from 0
                    // toward getMax as the boost runs down.
                    return getMax() - controller.getActiveBoosterRemainingTime();
                }
                return 0;
            }

            @Override
            public long getMax() {
                if(controller.hasActiveBooster()) {
                    // The total is the boost duration times the configured maximum multiplier, not
                    // the duration alone. With a duration of 600 and a max multiplier of 3, getMax
                    // is 1800. The cast to long happens before the multiply, so a fractional
                    // duration is cut off first.
                    return (long) controller.getActiveBoostDuration() * GameScreen.getContext().getGameData().getGameConfigData().getMaxBoostMultiplier();
                }
                return 0;
            }
        };

        Table boostLabels = new Table();
        boostLabels.left();
        com.badlogic.gdx.scenes.scene2d.Actor boostShowButton = new IconButton(
                "ui-secondary-green-button", "ui-boost-icon");

        boostLabels.defaults().pad(5, 50, 5, 50).growX();
        boostLabels.add(boostMultiplierLabel).row();
        boostLabels.add(boostTimerLabel).row();

        boostedButtonsTable.add(boostLabels).grow();
        boostedButtonsTable.add(boostShowButton).size(108).padRight(30);

        boostShowButton.addListener(new ClickListener(){
            @Override
            public void clicked (InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                GameScreen.getContext().getAudioManager().postGlobalEvent(1584507803L);

                BuildingBoosterData data = MineAreaInfoController.this.controller.getActiveBoosterData();
                GameScreen.getContext().getDialogManager().showActiveBoosterDialog(data, boostTimer, MineAreaInfoController.this.controller.getActiveBoosterTimerKey());
            }
        });

        normalButtonsTable = new Table();
        WidgetRegistry.newTrackedPlainButton(StringKey.COMMON_BOOST, WidgetRegistry.SizeClass.SIZE_36, MarkupColor.YELLOW_GREEN_LIGHT).setAlignment(1);
        startBoostButton = ButtonFactory.newBoostButton();
        normalButtonsTable.add(startBoostButton);

        startBoostButton.addListener(new ClickListener(){
            @Override
            public void clicked (InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                GameScreen.getContext().getAudioManager().postGlobalEvent(1584507803L);

                GameScreen.getContext().getDialogManager().showBoosterSelectDialog(new BoosterDialog2.BoosterSelectListener() {
                    @Override
                    public void onBoosterSelected(String id) {

                        // One analytics event is fired per mining building in this mine, before
                        // the boost starts. The reported level is the building level plus one, the
                        // same offset the building panel shows as its level.
                        for (MiningBuildingController buildingController : GameScreen.getContext().getBaseBuildingController().getMineBuildings(MineAreaInfoController.this.controller.getMineConfigData().getId())) {
                            MiningBuildingBoostStartedEvent moneyEvent = EventManager.getInstance().obtainEvent(MiningBuildingBoostStartedEvent.class);
                            moneyEvent.setMineId(MineAreaInfoController.this.controller.getMineConfigData().getId());
                            moneyEvent.setMineLevel(buildingController.getLevel() + 1);
                            moneyEvent.setSegment(buildingController.getSegment());
                            EventManager.getInstance().fireEvent(moneyEvent);
                        }

                        MineAreaInfoController.this.controller.startBoost(id);
                    }
                });
            }
        });

        GameScreen.getContext().getInteractionManager().registerClickableUIElement(startBoostButton);
        GameScreen.getContext().getInteractionManager().registerClickableUIElement(boostShowButton);

        // Only the materials are added when the panel is shown below level 6. The boost area stays
        // out until showBoostPanel is called.
        if(GameScreen.getContext().getPlayerData().getLevel() < 6) {
            // below level 6 the boost panel is hidden
            showMaterialsPanel();
        }
    }

    @Override
    public void act (float delta) {
        super.act(delta);

        // The timer label is only refreshed while a boost is active, so its text is stale
        // otherwise. It is rewritten every frame while active.
        if(boostActive) {
            if(boostTimer == null) return;
            boostTimerLabel.setText(formatTimer(boostTimer));
        }
    }

    public void reset () {

    }

    /**
     * Rebuilds the material rows from material id to per-second amount. Rows alternate between two
     * background tints. With more than two materials, only the amount is shown, two per row. With
     * one or two materials, each row also shows the name and takes a full line. An empty map shows
     * a single "no production" label instead.
     */
    public void populateMaterials(OrderedMap<String, Float> materials){
        materialsTable.left();
        materialsTable.clearChildren();
        materialLabels.clear();

        if(materials.size > 0){
            int i = 0;
            for(ObjectMap.Entry<String, Float> materialProbPair : materials){
                i++;
                Table holder = new BackgroundPane();
                Table holder1 = new BackgroundPane();
                holder1.setBackground(SpriteCache.get("ui-stat-icon-background"));
                // The counter starts at 1, so odd rows (the first, third and so on) get the first
                // tint.
                if(i%2 == 1){
                    holder.setBackground(SpriteCache.getWithTint("ui-white-square-filled", NamedColor.BISTRE));
                }
                else{
                    holder.setBackground(SpriteCache.getWithTint("ui-white-square-filled", NamedColor.DARK_JUNGLE_GREEN));
                }

                MaterialData materialData =
                        GameScreen.getContext().getGameData().getMaterialById(materialProbPair.key);
                final Image image = new Image(MaterialDrawables.getDrawable(materialData));
                image.setScaling(Scaling.fit);

                Table materialInfo = new Table();
                Label materialLabel = WidgetRegistry.newTrackedArgButton(StringKey.lookup(KeyPrefix.MATERIAL, materialProbPair.key), WidgetRegistry.SizeClass.SIZE_36, GameResourceManager.FontStyle.BOLD, MarkupColor.JASMINE_LIGHT);
                MarkupColor amountColor = MarkupColor.JASMINE_LIGHT;
                // The amount color follows the booster state when the row is built. setBoostActive
                // later recolors the same labels through materialLabels.
                if(controller.hasActiveBooster()) amountColor = MarkupColor.YELLOW_GREEN_LIGHT;
                WrappedLabel materialAmountLabel = WidgetRegistry.newTrackedArgButton(StringKey.EMPTY, WidgetRegistry.SizeClass.SIZE_36, GameResourceManager.FontStyle.BOLD, amountColor);
                materialAmountLabel.setKeyWithArgs(StringKey.COMMON_PER_SECOND, String.format(Locale.US, "%.2f", materialProbPair.value));

                materialLabels.add(materialAmountLabel);

                materialLabel.setAlignment(8);
                materialAmountLabel.setAlignment(8);

                holder.add(holder1).size(80).padLeft(13);
                holder.add(materialInfo).grow().padLeft(11);
                holder1.add(image).grow().pad(5);
                if(materials.size > 2) {
                    materialInfo.add(materialAmountLabel).growX();
                    materialsTable.add(holder).growX().height(90).padBottom(6);
                    // In the compact layout a row break follows every second cell. With an odd
                    // count, the last row holds one cell.
                    if(i%2 == 0){
                        materialsTable.row();
                    }
                }
                else {
                    materialInfo.add(materialLabel).growX().row();
                    materialInfo.add(materialAmountLabel).growX();
                    materialsTable.add(holder).growX().height(90).padBottom(6).row();
                }


                image.addListener(new ClickListener(){
                    @Override
                    public void clicked (InputEvent event, float x, float y) {
                        super.clicked(event, x, y);

                        GameScreen.getContext().getTooltipManager().showMaterialTooltip(materialData, image);

                        // The tap event is consumed here so it does not also reach the listeners
                        // behind the image.
                        event.cancel();
                    }
                });
            }
        }
        else{
            Label noResourceLable = WidgetRegistry.newTrackedArgButton(StringKey.RECIPE_NO_PRODUCTION, WidgetRegistry.SizeClass.SIZE_40, GameResourceManager.FontStyle.BOLD, MarkupColor.DEEP_CARROT_ORANGE);
            noResourceLable.setAlignment(1);
            materialsTable.add(noResourceLable).growX();
        }

    }

    /**
     * Both panel switches clear statsContainer and re-add the tables in the same order and with
     * the same cell settings as the constructor.
     */
    public void showMaterialsPanel(){
        statsContainer.clearChildren();
        statsContainer.add(materialsTable).grow().pad(3);
    }

    public void showBoostPanel () {
        statsContainer.clearChildren();
        statsContainer.add(buttonArea).growX().height(150).pad(5, 0, 15, 0).row();
        statsContainer.add(materialsTable).grow().pad(3);
    }

    /**
     * Swaps the button area between the boosted and the normal table and recolors the existing
     * amount labels to match. This must run after populateMaterials for the recolor to reach the
     * current rows.
     */
    public void setBoostActive(boolean boostActive){
        this.boostActive = boostActive;
        buttonArea.clearChildren();
        if(boostActive) {
            boostMultiplierLabel.setKeyWithArgs(StringKey.RECIPE_BOOSTED, controller.getActiveBoostMultiplier());
            buttonArea.add(boostedButtonsTable).grow();
            for(Label label: materialLabels){
                label.setColor(MarkupColor.YELLOW_GREEN_LIGHT.getColor());
            }
        }
        else {
            buttonArea.add(normalButtonsTable).grow();
            for(Label label: materialLabels){
                label.setColor(MarkupColor.JASMINE_LIGHT.getColor());
            }
        }
    }

    public String formatTimer(ProgressSource progressSource){
        // Shows the remaining time, max minus value, cut to whole units before formatting.
        return TimeFormatCache.formatTimerCompact((int) (progressSource.getMax() - progressSource.getValue()), true);
    }
}
