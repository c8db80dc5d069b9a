/*
 * Builds the panel for one mining building: a floor header with the segment number, then three
 * columns holding the assigned master, the production stats and the upgrade controls. The
 * constructor creates the long-lived widgets and wires the master-slot and upgrade taps. It then
 * calls layoutContent and the three refresh methods, each of which clears and refills its own
 * sub-container so it can be rerun after a change. updateSpeed adds to speedAccumulator, which the
 * progress source on speedProgress reads and wraps. updateProduction and onCoinsChange refresh the
 * production line and the upgrade button's availability.
 */
package com.dralevia.digdeep.ui.controllers;

import com.badlogic.gdx.scenes.scene2d.f_2;
import com.badlogic.gdx.scenes.scene2d.ui.e_2;
import com.badlogic.gdx.scenes.scene2d.ui.h_2;
import com.badlogic.gdx.scenes.scene2d.ui.q_2;
import com.badlogic.gdx.utils.l0_2;
import com.dralevia.digdeep.controllers.MiningBuildingController;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.events.CoinsChangeEvent;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.firebase.MasterUnassignFromMineEvent;
import com.dralevia.digdeep.ui.buttons.CurrencyButton;
import com.dralevia.digdeep.ui.buttons.IconTextButton;
import com.dralevia.digdeep.ui.dialogs.ManagerDialogListener;
import com.dralevia.digdeep.ui.widgets.MaterialStatsWidget;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.SpriteCache;

import app.game.GameScreen;
import app.media.GameResourceManager;
import app.text.StringKey;
import app.ui.ButtonFactory;
import app.ui.MarkupColor;
import app.ui.NamedColor;
import app.ui.ProgressSource;
import app.ui.UiFactory;
import app.ui.WidgetRegistry;
import app.ui.WrappedLabel;
import app.ui.master.MasterView;

import progress.ProgressBar3;

import input.TapListener;

import java.util.Locale;

public class MiningBuildingPanelController extends BaseControllerUI<MiningBuildingController> {

    private final h_2 speedLabel;
    private final ProgressBar3 speedProgress;
    private final q_2 segmentHeaderTable;
    private final q_2 mineTable;
    private final WrappedLabel productionLabel;
    private final WrappedLabel currentSpeedLabel;
    private final e_2 spacerIcon;
    private final WrappedLabel levelLabel;
    private final MasterView masterWidget;
    private final q_2 masterSlotTable;
    private final IconTextButton assignButton;
    private final WrappedLabel speedIncreaseLabel;
    private final e_2 upgradeArrowIcon;
    private final CurrencyButton upgradeButton;
    private final q_2 upgradeTable;
    private final q_2 statsTable;
    private final MaterialStatsWidget probabilityWidget;
    private final q_2 productionTable;
    private MiningBuildingController miningController;
    /**
     * Scales how fast speedAccumulator fills for the current speed tier; updateSpeed sets it on
     * every call.
     */
    private float speedMultiplier = 1;
    /**
     * Grows in updateSpeed and is reset to 0 only inside the progress source's getValue.
     */
    private float speedAccumulator;


    public MiningBuildingPanelController (MiningBuildingController miningBuildingController) {

        super(miningBuildingController);

        miningController = miningBuildingController;

        setPrefHeightOnly(388);

        segmentHeaderTable = new q_2();

        mineTable = new q_2();

        spacerIcon = new e_2();
        spacerIcon.c(l0_2.b);

        upgradeArrowIcon = new e_2(SpriteCache.get("ui-small-green-arrow-up"));
        upgradeArrowIcon.c(l0_2.b);

        final WidgetRegistry.SizeClass defaultSize = WidgetRegistry.SizeClass.SIZE_40;

        masterSlotTable = new q_2();
        upgradeTable = new q_2();
        statsTable = new q_2();
        productionTable = new q_2();

        speedLabel = WidgetRegistry.newLabel("", defaultSize, GameResourceManager.FontStyle.BOLD, MarkupColor.BONE);
        speedProgress = UiFactory.createColorGradientBar(ProgressBar3.ProgressType.VALUE, NamedColor.DARK_BISTRE, NamedColor.TIGERS_EYE, false);
        speedProgress.setPadding(5);
        // runs from 1 down to 0 while the accumulator fills up, then wraps
        speedProgress.setProgressSource(new ProgressSource() {
            @Override
            public float getValue () {

                // The wrap happens only when the bar reads its value, and any overshoot is
                // dropped: an accumulator of 1.2 becomes 0, not 0.2.
                if(speedAccumulator >= getMax()) {
                    speedAccumulator = 0;
                }

                return getMax() - speedAccumulator;
            }

            @Override
            public long getMax () {
                return 1;
            }
        });

        productionTable.left();

        masterSlotTable.setTouchable(com.badlogic.gdx.scenes.scene2d.i_2.enabled);

        productionLabel = WidgetRegistry.newTrackedEmptyButton(defaultSize, MarkupColor.JASMINE);
        currentSpeedLabel = WidgetRegistry.newTrackedPlainButton(StringKey.MINE_CURRENT_SPEED, WidgetRegistry.SizeClass.SIZE_36, MarkupColor.JASMINE);
        levelLabel = WidgetRegistry.newTrackedArgButton(StringKey.EMPTY, defaultSize, GameResourceManager.FontStyle.BOLD, MarkupColor.JASMINE);
        speedIncreaseLabel = WidgetRegistry.newTrackedEmptyButton(WidgetRegistry.SizeClass.SIZE_36, MarkupColor.JASMINE);

        assignButton = ButtonFactory.newLabeledButton("ui-secondary-yellow-button", StringKey.EMPTY, WidgetRegistry.SizeClass.SIZE_36, MarkupColor.JASMINE);

        upgradeButton = ButtonFactory.newNamedButton("ui-main-yellow-button", StringKey.COMMON_UPGRADE);

        probabilityWidget = UiFactory.createCellWidget();

        masterWidget = new MasterView(null);

        GameScreen.getContext().getClickableRegistry().registerClickableUIElement(masterSlotTable);
        GameScreen.getContext().getClickableRegistry().registerClickableUIElement(upgradeButton);

        updateSpeedLabel();

        // Tapping the master slot opens the assign dialog with the current master and the
        // controller's sources; each callback changes the controller first, then rebuilds the
        // slot.
        masterSlotTable.addListener(new TapListener(){
            @Override
            public void l (f_2 event, float x, float y) {
                super.l(event, x, y);

                GameScreen.getContext().getAudioController().postGlobalEvent(1584507803L);

                GameScreen.getContext().getDialogManager().showMasterAssignDialog(new ManagerDialogListener(){
                    @Override
                    public void onMasterSelected (String masterId) {
                        controller.addMaster(masterId);
                        refreshMasterSlot();
                    }

                    @Override
                    public void onMasterUpgrade (String masterId) {
                        // The upgrade is skipped silently when the player data says the master
                        // cannot be upgraded.
                        if(GameScreen.getContext().getPlayerData().canUpgradeMaster(masterId)) {
                            GameScreen.getContext().getPlayerData().upgradeMasterLevel(masterId);
                        }
                    }

                    @Override
                    public void onMasterRemoved (String masterId) {
                        controller.removeMaster(masterId);

                        // The unassign event carries the master, the mine id and this building's
                        // segment, and is fired after removeMaster has run.
                        MasterUnassignFromMineEvent masterUnassignFromMineEvent = EventManager.getInstance().obtainEvent(MasterUnassignFromMineEvent.class);
                        masterUnassignFromMineEvent.setMasterId(masterId);
                        masterUnassignFromMineEvent.setMineId(controller.getMineAreaData().getId());
                        masterUnassignFromMineEvent.setSegmentIndex(controller.getSegment());
                        EventManager.getInstance().fireEvent(masterUnassignFromMineEvent);

                        refreshMasterSlot();
                    }
                }, controller.getMaster(), controller.getSources());
            }
        });

        upgradeButton.addListener(new TapListener(){
            @Override
            public void l (f_2 event, float x, float y) {
                super.l(event, x, y);

                updateSpeedLabel();

                // Upgrades only while a next level exists. If this upgrade reached the last level,
                // the upgrade section switches to the max-level view at once. The audio event is
                // posted only for a real upgrade.
                if(controller.hasNextLevel()) {
                    controller.upgradeMine();

                    GameScreen.getContext().getAudioController().postGlobalEvent(1584507803L);

                    if(!controller.hasNextLevel()) {
                        showMaxLevel();
                    }

                } else{
                    showMaxLevel();
                }

                // Runs on both paths, so price and affordability always reflect the level after
                // the tap.
                updateUpgradeButton();

               levelLabel.setKeyWithArgs(StringKey.COMMON_LEVEL, controller.getLevel() + 1);
            }
        });

        layoutContent();
        refreshMasterSlot();
        refreshStats();
        refreshUpgradeSection();

    }

    /**
     * The header shows the segment as '#' plus getSegment(); segment 3 reads #3, framed by the
     * left and right divider images.
     */
    private void buildSegmentHeader () {
        h_2 floorLabel = WidgetRegistry.newTrackedPlainButton(StringKey.FLOOR, WidgetRegistry.SizeClass.SIZE_36, MarkupColor.JASMINE);
        h_2 segmentLabel = WidgetRegistry.newSimpleLabel("#" + miningController.getSegment(), WidgetRegistry.SizeClass.SIZE_36, MarkupColor.JASMINE);

        q_2 leftSide = new q_2();

        floorLabel.e(1);
        segmentLabel.e(1);

        e_2 lefPart = new e_2(SpriteCache.get("ui-mine-left-devider"));
        e_2 rightPart = new e_2(SpriteCache.get("ui-mine-right-devider"));
        e_2 bottomPart = new e_2(SpriteCache.get("ui-mine-devider-decor"));
        bottomPart.c(l0_2.b);

        segmentHeaderTable.top();

        segmentHeaderTable.add(floorLabel).n().F(-70).K();
        segmentHeaderTable.add(leftSide).n().p(37).F(-10).K();
        leftSide.add(lefPart).m();
        leftSide.add(segmentLabel).y(3);
        leftSide.add(rightPart).m();
        segmentHeaderTable.add(bottomPart).n().F(10);
    }

    private void buildMineArea(){
        q_2 background = new q_2();
        q_2 content = new q_2();

        background.setBackground(SpriteCache.get("ui-mining-floor-tile"));

        // The floor tile and the content are stacked, so the three columns sit on top of the tile
        // image.
        mineTable.stack(background, content).m();

        content.add(masterSlotTable).o().W(195).z(39, 80, 35, 23).r();
        content.add(statsTable).m().z(39, 23, 40, 23).r();
        content.add(upgradeTable).o().W(339).z(39, 23, 38, 20).r();
    }


    /**
     * Availability comes from whether the player can afford the current upgrade price;
     * onCoinsChange repeats only this check when coins change.
     */
    private void updateUpgradeButton(){
        upgradeButton.setAvailable(GameScreen.getContext().getPlayerData().canAffordCoins(miningController.getCurrentUpgradePrice()));
        upgradeButton.setPrice(miningController.getCurrentUpgradePrice());
    }

    /**
     * At max level the label is left as it was, because showMaxLevel no longer displays it.
     */
    private void updateSpeedLabel(){
        if(miningController.hasNextLevel()) {
            // The growth is wrapped in a green markup color and then the white markup, so only the
            // number is tinted. It is printed with two decimals in US format.
            speedIncreaseLabel.setKeyWithArgs(StringKey.MINE_SPEED_INCREASE,
                    MarkupColor.MEDIUM_SEA_GREEN.getMarkup(),
                    String.format(Locale.US,"%.2f",miningController.getSpeedGrowth()),
                    MarkupColor.WHITE.getMarkup());
        }
    }

    /**
     * The manage button is rebuilt on every call, while masterWidget is reused and only switched
     * between the assigned master and the empty state. The icon is the change-manager icon when a
     * master exists and the plus icon otherwise.
     */
    public void refreshMasterSlot () {
        masterSlotTable.clearChildren();

        q_2 manageButton = new BackgroundPane();
        manageButton.setBackground(SpriteCache.get("ui-assign-button"));

        e_2 childImage = new e_2();
        manageButton.add(childImage).P(55);

        if(miningController.hasMaster()) {
            MasterData master = GameScreen.getContext().getGameData().getMasterByID(miningController.getMaster());

            masterWidget.setMaster(master);

            masterWidget.showMaster();

            childImage.b(SpriteCache.get("ui-change-manager-icon"));
        } else{
           masterWidget.showEmpty();

           childImage.b(SpriteCache.get("ui-plus-icon"));
        }

        masterSlotTable.add(masterWidget).Q(236,276).K();

        masterSlotTable.add(manageButton).Q(167,73);
    }

    public void refreshStats() {
        statsTable.clearChildren();

        statsTable.top();

        // The probability widget is refilled from the controller's current material probabilities
        // on every refresh.
        probabilityWidget.setMaterials(miningController.getMaterialProbability());

        statsTable.add(currentSpeedLabel).n().y(5).K();
        statsTable.add(productionTable).n().y(5).C(20).K();
        statsTable.add(speedProgress).n().p(26).C(36).K();
        statsTable.add(probabilityWidget).m().z(0, 9, 0, 36);
    }

    /**
     * Adds the header and mine containers to contentTable before filling them, so they must exist
     * before refreshMasterSlot and the other refresh methods add to their children.
     */
    public void layoutContent(){
        contentTable.add(segmentHeaderTable).W(1200).o();


        contentTable.add(mineTable).m();

        buildSegmentHeader();
        buildMineArea();
    }


    /**
     * Rebuilds the level, speed-increase and upgrade-button column only while a next level exists;
     * otherwise it falls through to the max-level view.
     */
    public void refreshUpgradeSection(){

        if(miningController.hasNextLevel()) {

            upgradeTable.clearChildren();

            levelLabel.e(1);

            // Level is shown as getLevel() + 1, so a controller level of 0 displays as level 1.
            levelLabel.setKeyWithArgs(StringKey.COMMON_LEVEL, miningController.getLevel() + 1);

            updateUpgradeButton();

            upgradeTable.add(levelLabel).h().V().K();
            upgradeTable.add(speedIncreaseLabel).n().b().C(10).K();
            speedIncreaseLabel.m(true);
            upgradeTable.add(upgradeButton).Q(343,144).b();
        } else{
            showMaxLevel();
        }
    }

    /**
     * Replaces the upgrade column with a new max-level label and stamp each time it is called.
     */
    public void showMaxLevel(){
        upgradeTable.clearChildren();

        WrappedLabel maxLevelLabel = WidgetRegistry.newTrackedButton(WidgetRegistry.SizeClass.SIZE_40, GameResourceManager.FontStyle.BOLD, MarkupColor.MEDIUM_SEA_GREEN);

        maxLevelLabel.setKey(StringKey.MINE_MAX_LEVEL);
        maxLevelLabel.e(2);

        e_2 maxLevelStamp = new e_2(SpriteCache.get("ui-max-level-stamp"));

        upgradeTable.add(maxLevelLabel).n().K();
        upgradeTable.add(maxLevelStamp).Q(233,200).F(40);
    }

    /**
     * Picks a tier from speed, sets the multiplier label and bar color, and adds delta × speed ×
     * multiplier to the accumulator. The multiplier roughly halves as the tier doubles, so the
     * fill rate stays near 2 per unit of delta. For example, speed 6 and delta 0.5 land in the x4
     * tier and add 3 × 0.25 = 0.75.
     */
    public void updateSpeed(float speed, float delta){
        float collect = delta * speed;

        if(speed <= 2){
            speedLabel.k("x1");
            speedProgress.setBarColor(NamedColor.SPEED_1.getColor());
            speedMultiplier = 1;
        }else if(speed <= 4){
            speedLabel.k("x2");
            speedProgress.setBarColor(NamedColor.SPEED_2.getColor());
            speedMultiplier = 0.5f;
        }else if(speed <= 8){
            speedLabel.k("x4");
            speedProgress.setBarColor(NamedColor.SPEED_3.getColor());
            speedMultiplier = 0.25f;
        }else if(speed <= 16){
            speedLabel.k("x8");
            speedProgress.setBarColor(NamedColor.SPEED_4.getColor());
            speedMultiplier = 0.12f;
        }else{
            speedLabel.k("x16");
            speedProgress.setBarColor(NamedColor.SPEED_5.getColor());
            speedMultiplier = 0.06f;
        }

        speedAccumulator += collect * speedMultiplier;

    }
    /**
     * Rebuilds the production line: the per-second amount with two decimals, the green arrow only
     * when a master is assigned, then the speed tier label. The amount turns green with a master
     * and JASMINE without one.
     */
    public void updateProduction (float productionSpeed) {
        productionTable.clearChildren();

        productionLabel.e(8);

        productionLabel
                .setKeyWithArgs(StringKey.COMMON_PER_SECOND, String.format(Locale.US,"%.2f",productionSpeed));

        productionTable.bottom();
        productionTable.add(productionLabel);

        productionLabel.layout();

        if(miningController.hasMaster()) {

            productionLabel.setColor(MarkupColor.MEDIUM_SEA_GREEN.getColor());

            productionTable.add(upgradeArrowIcon).P(28).b();
        } else {

            productionLabel.setColor(MarkupColor.JASMINE.getColor());
        }

        speedLabel.e(16);
        productionTable.add(speedLabel).n();
    }

    public q_2 getMasterButton () {
        return masterSlotTable;
    }
    public CurrencyButton getUpgradeButton () {
        return upgradeButton;
    }
    /**
     * Only availability is refreshed here; the price shown stays as last set by
     * updateUpgradeButton.
     */
    public void onCoinsChange(CoinsChangeEvent coinsChangeEvent){
        upgradeButton.setAvailable(GameScreen.getContext().getPlayerData().canAffordCoins(miningController.getCurrentUpgradePrice()));
    }
}
