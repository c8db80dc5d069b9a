/*
 * Builds and drives the info panel for one mine area. It shows a title, a button strip that
 * switches between a boost starter and an active-boost readout, and the materials the mine yields
 * per second. The constructor builds both button variants once and keeps them. setBoostActive
 * decides which variant sits in buttonArea and recolors the amount labels that populateMaterials
 * recorded in materialLabels; labels created later take their color from hasActiveBooster instead.
 * showMaterialsPanel and showBoostPanel refill statsContainer with or without buttonArea. While
 * boostActive is set, act rewrites the timer label from boostTimer, which reads the controller's
 * active booster.
 */
package com.dralevia.digdeep.ui.controllers;

import com.badlogic.gdx.scenes.scene2d.f_2;
import com.badlogic.gdx.scenes.scene2d.ui.e_2;
import com.badlogic.gdx.scenes.scene2d.ui.h_2;
import com.badlogic.gdx.scenes.scene2d.ui.q_2;
import com.badlogic.gdx.utils.c0_2;
import com.badlogic.gdx.utils.e0_2;
import com.badlogic.gdx.utils.l0_2;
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

import input.TapListener;

import java.util.Locale;

public class MineAreaInfoController extends BaseControllerUI<MineAreaController> {
    private q_2 materialsTable;
    private q_2 statsContainer;
    private q_2 buttonArea;
    private q_2 normalButtonsTable;
    private q_2 boostedButtonsTable;
    private BoostButton startBoostButton;

    /**
     * Shared by the timer label in act and the active booster dialog, so both read the same
     * remaining time from the controller.
     */
    private final ProgressSource boostTimer;
    /**
     * Set only through setBoostActive; act refreshes the timer label only while this is true.
     */
    private boolean boostActive;

    private final WrappedLabel boostTimerLabel;

    private WrappedLabel boostMultiplierLabel;
    /**
     * Holds only the per-second amount labels, not the material name labels, so setBoostActive
     * recolors amounts alone.
     */
    private com.badlogic.gdx.utils.b_2<h_2> materialLabels = new com.badlogic.gdx.utils.b_2<>();

    public MineAreaInfoController (MineAreaController mineAreaController) {
        super(mineAreaController);

        setPrefSize(550, 483);

        boostTimerLabel = WidgetRegistry.newTrackedButton(WidgetRegistry.SizeClass.SIZE_36, GameResourceManager.FontStyle.BOLD, MarkupColor.JASMINE_LIGHT);

        contentTable.setBackground(SpriteCache.getWithTintAndOpacity("ui-white-square", Opacity.OPACITY_50, NamedColor.DARK_GREY));

        com.badlogic.gdx.scenes.scene2d.ui.q_2 divider = new com.badlogic.gdx.scenes.scene2d.ui.q_2();
        divider.add(new com.badlogic.gdx.scenes.scene2d.ui.e_2(SpriteCache.get("ui-divider")))
                .W(355);

       final h_2 mineTitle = WidgetRegistry.newSimpleLabel(controller.getMineConfigData().getTitle(), WidgetRegistry.SizeClass.SIZE_36, MarkupColor.JASMINE_LIGHT);
        mineTitle.m(true);
        mineTitle.e(1);

        materialsTable = new q_2();

        contentTable.top();
        contentTable.add(mineTitle).n().F(15).K();
        contentTable.add(divider).W(355).p(6).F(5).K();

        statsContainer = new q_2();
        contentTable.add(statsContainer).m();

        buttonArea = new q_2();
        // buttonArea stays empty until setBoostActive adds one of the two button variants.
        statsContainer.add(buttonArea).n().p(150).z(5, 0, 15, 0).K();
        statsContainer.add(materialsTable).m().y(3);

        buttonArea.top();
        materialsTable.top();

        boostedButtonsTable = new q_2();

        boostMultiplierLabel = WidgetRegistry.newTrackedEmptyButton(WidgetRegistry.SizeClass.SIZE_36, MarkupColor.YELLOW_GREEN_LIGHT);

        // When no booster is active, both value and max are 0, so formatTimer yields 0.
        boostTimer = new ProgressSource() {
            @Override
            public float getValue() {
                if(controller.hasActiveBooster()) {
                    // Value is the part of max already used. For example, a max of 180 with 45
                    // remaining gives 135, and formatTimer turns that back into 45.
                    return getMax() - controller.getActiveBoosterRemainingTime();
                }
                return 0;
            }

            @Override
            public long getMax() {
                if(controller.hasActiveBooster()) {
                    // Max is the active boost duration times the configured maximum boost
                    // multiplier. For example, duration 60 and multiplier 3 give 180.
                    return (long) controller.getActiveBoostDuration() * GameScreen.getContext().getGameData().getGameConfigData().getMaxBoostMultiplier();
                }
                return 0;
            }
        };

        q_2 boostLabels = new q_2();
        boostLabels.left();
        com.badlogic.gdx.scenes.scene2d.b_2 boostShowButton = new IconButton(
                "ui-secondary-green-button", "ui-boost-icon");

        boostLabels.defaults().z(5, 50, 5, 50).n();
        boostLabels.add(boostMultiplierLabel).K();
        boostLabels.add(boostTimerLabel).K();

        boostedButtonsTable.add(boostLabels).m();
        boostedButtonsTable.add(boostShowButton).P(108).E(30);

        // Opens the active booster dialog with the current booster data, the same boostTimer and
        // the controller's timer key, so the dialog counts down in step with this panel.
        boostShowButton.addListener(new TapListener(){
            @Override
            public void l (f_2 event, float x, float y) {
                super.l(event, x, y);

                // Posts a fixed audio event id; the same id is posted by every tap handler in
                // these panels.
                GameScreen.getContext().getAudioController().postGlobalEvent(1584507803L);

                BuildingBoosterData data = MineAreaInfoController.this.controller.getActiveBoosterData();
                GameScreen.getContext().getDialogManager().showActiveBoosterDialog(data, boostTimer, MineAreaInfoController.this.controller.getActiveBoosterTimerKey());
            }
        });

        normalButtonsTable = new q_2();
        WidgetRegistry.newTrackedPlainButton(StringKey.COMMON_BOOST, WidgetRegistry.SizeClass.SIZE_36, MarkupColor.YELLOW_GREEN_LIGHT).e(1);
        startBoostButton = ButtonFactory.newBoostButton();
        normalButtonsTable.add(startBoostButton);

        startBoostButton.addListener(new TapListener(){
            @Override
            public void l (f_2 event, float x, float y) {
                super.l(event, x, y);

                GameScreen.getContext().getAudioController().postGlobalEvent(1584507803L);

                // The boost only starts once a booster is picked in the selection dialog; closing
                // the dialog without a choice starts nothing.
                GameScreen.getContext().getDialogManager().showBoosterSelectDialog(new BoosterDialog2.BoosterSelectListener() {
                    @Override
                    public void onBoosterSelected(String id) {

                        // Fires one MiningBuildingBoostStartedEvent for each mining building of
                        // this mine before the boost starts. With no buildings, no event is fired
                        // but the boost still starts.
                        for (MiningBuildingController buildingController : GameScreen.getContext().getBuildingManager().getMineBuildings(MineAreaInfoController.this.controller.getMineConfigData().getId())) {
                            MiningBuildingBoostStartedEvent moneyEvent = EventManager.getInstance().obtainEvent(MiningBuildingBoostStartedEvent.class);
                            moneyEvent.setMineId(MineAreaInfoController.this.controller.getMineConfigData().getId());
                            // Reports getLevel() + 1, the same offset used for the displayed level
                            // in MiningBuildingPanelController.
                            moneyEvent.setMineLevel(buildingController.getLevel() + 1);
                            moneyEvent.setSegment(buildingController.getSegment());
                            EventManager.getInstance().fireEvent(moneyEvent);
                        }

                        MineAreaInfoController.this.controller.startBoost(id);
                    }
                });
            }
        });

        // Both buttons are registered with the clickable registry so it knows about them.
        GameScreen.getContext().getClickableRegistry().registerClickableUIElement(startBoostButton);
        GameScreen.getContext().getClickableRegistry().registerClickableUIElement(boostShowButton);

        if(GameScreen.getContext().getPlayerData().getLevel() < 6) {
            // below level 6 the boost panel is hidden
            showMaterialsPanel();
        }
    }

    @Override
    public void act (float delta) {
        super.act(delta);

        // The label is rewritten every act call while a boost runs, so the countdown needs no
        // separate timer.
        if(boostActive) {
            if(boostTimer == null) return;
            boostTimerLabel.k(formatTimer(boostTimer));
        }
    }

    public void reset () {

    }

    /**
     * Rebuilds materialsTable from scratch from the given material ids and per-second amounts, and
     * records each new amount label in materialLabels.
     */
    public void populateMaterials(e0_2<String, Float> materials){
        materialsTable.left();
        // Clearing both the table and materialLabels keeps stale labels from being recolored by
        // setBoostActive.
        materialsTable.clearChildren();
        materialLabels.clear();

        if(materials.d > 0){
            int i = 0;
            for(c0_2.b_2<String, Float> materialProbPair : materials){
                i++;
                q_2 holder = new BackgroundPane();
                q_2 holder1 = new BackgroundPane();
                holder1.setBackground(SpriteCache.get("ui-stat-icon-background"));
                // i starts at 1 for the first entry, so odd rows get the BISTRE background and
                // even rows the DARK_JUNGLE_GREEN one.
                if(i%2 == 1){
                    holder.setBackground(SpriteCache.getWithTint("ui-white-square-filled", NamedColor.BISTRE));
                }
                else{
                    holder.setBackground(SpriteCache.getWithTint("ui-white-square-filled", NamedColor.DARK_JUNGLE_GREEN));
                }

                MaterialData materialData =
                        GameScreen.getContext().getGameData().getMaterialById(materialProbPair.a);
                final e_2 image = new e_2(MaterialDrawables.getDrawable(materialData));
                image.c(l0_2.b);

                q_2 materialInfo = new q_2();
                h_2 materialLabel = WidgetRegistry.newTrackedArgButton(StringKey.lookup(KeyPrefix.MATERIAL, materialProbPair.a), WidgetRegistry.SizeClass.SIZE_36, GameResourceManager.FontStyle.BOLD, MarkupColor.JASMINE_LIGHT);
                MarkupColor amountColor = MarkupColor.JASMINE_LIGHT;
                // The amount color is fixed at build time from hasActiveBooster, matching what
                // setBoostActive would apply.
                if(controller.hasActiveBooster()) amountColor = MarkupColor.YELLOW_GREEN_LIGHT;
                WrappedLabel materialAmountLabel = WidgetRegistry.newTrackedArgButton(StringKey.EMPTY, WidgetRegistry.SizeClass.SIZE_36, GameResourceManager.FontStyle.BOLD, amountColor);
                // Locale.US forces a dot decimal with two places, so 1.5 prints as 1.50 on every
                // device.
                materialAmountLabel.setKeyWithArgs(StringKey.COMMON_PER_SECOND, String.format(Locale.US, "%.2f", materialProbPair.b));

                materialLabels.a(materialAmountLabel);

                materialLabel.e(8);
                materialAmountLabel.e(8);

                holder.add(holder1).P(80).D(13);
                holder.add(materialInfo).m().D(11);
                holder1.add(image).m().y(5);
                // With more than two materials only the amount is shown next to each icon. Holders
                // are then paired, with row() called after every second one, so four materials
                // give two rows of two.
                if(materials.d > 2) {
                    materialInfo.add(materialAmountLabel).n();
                    materialsTable.add(holder).n().p(90).C(6);
                    if(i%2 == 0){
                        materialsTable.row();
                    }
                }
                else {
                    // With one or two materials, each holder shows the material name above its
                    // amount.
                    materialInfo.add(materialLabel).n().K();
                    materialInfo.add(materialAmountLabel).n();
                    materialsTable.add(holder).n().p(90).C(6).K();
                }


                // Tapping a material icon shows that material's tooltip anchored to the icon.
                image.addListener(new TapListener(){
                    @Override
                    public void l (f_2 event, float x, float y) {
                        super.l(event, x, y);

                        GameScreen.getContext().getTooltipManager().showMaterialTooltip(materialData, image);

                        event.a();
                    }
                });
            }
        }
        else{
            // Shown when materials.d is 0 or less, in place of any material rows.
            h_2 noResourceLable = WidgetRegistry.newTrackedArgButton(StringKey.RECIPE_NO_PRODUCTION, WidgetRegistry.SizeClass.SIZE_40, GameResourceManager.FontStyle.BOLD, MarkupColor.DEEP_CARROT_ORANGE);
            noResourceLable.e(1);
            materialsTable.add(noResourceLable).n();
        }

    }

    /**
     * Drops buttonArea from statsContainer, leaving only the materials; the constructor calls this
     * for players below level 6.
     */
    public void showMaterialsPanel(){
        statsContainer.clearChildren();
        statsContainer.add(materialsTable).m().y(3);
    }

    /**
     * Restores the layout the constructor first built, with buttonArea above materialsTable.
     */
    public void showBoostPanel () {
        statsContainer.clearChildren();
        statsContainer.add(buttonArea).n().p(150).z(5, 0, 15, 0).K();
        statsContainer.add(materialsTable).m().y(3);
    }

    /**
     * Swaps buttonArea between the boosted readout and the start button, and recolors existing
     * amount labels to match. When activating, the multiplier label is filled from the
     * controller's active multiplier.
     */
    public void setBoostActive(boolean boostActive){
        this.boostActive = boostActive;
        buttonArea.clearChildren();
        if(boostActive) {
            boostMultiplierLabel.setKeyWithArgs(StringKey.RECIPE_BOOSTED, controller.getActiveBoostMultiplier());
            buttonArea.add(boostedButtonsTable).m();
            for(h_2 label: materialLabels){
                label.setColor(MarkupColor.YELLOW_GREEN_LIGHT.getColor());
            }
        }
        else {
            buttonArea.add(normalButtonsTable).m();
            for(h_2 label: materialLabels){
                label.setColor(MarkupColor.JASMINE_LIGHT.getColor());
            }
        }
    }

    /**
     * getMax minus getValue is the remaining time. With boostTimer this equals the controller's
     * remaining booster time, truncated to whole units by the int cast.
     */
    public String formatTimer(ProgressSource progressSource){
        return TimeFormatCache.formatTimerCompact((int) (progressSource.getMax() - progressSource.getValue()), true);
    }
}
