package com.dralevia.digdeep.ui.controllers;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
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

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.Locale;

/**
 * Panel for one mining building segment. It has the master slot, the speed and production stats,
 * the material probabilities, and the upgrade section, which is replaced by a max-level stamp at
 * the last level.
 */
public class MiningBuildingPanelController extends BaseControllerUI<MiningBuildingController> {

    private final Label speedLabel;
    private final ProgressBar3 speedProgress;
    private final Table segmentHeaderTable;
    private final Table mineTable;
    private final WrappedLabel productionLabel;
    private final WrappedLabel currentSpeedLabel;
    private final Image spacerIcon;
    private final WrappedLabel levelLabel;
    private final MasterView masterWidget;
    private final Table masterSlotTable;
    private final IconTextButton assignButton;
    private final WrappedLabel speedIncreaseLabel;
    private final Image upgradeArrowIcon;
    private final CurrencyButton upgradeButton;
    private final Table upgradeTable;
    private final Table statsTable;
    private final MaterialStatsWidget probabilityWidget;
    private final Table productionTable;
    private MiningBuildingController miningController;
    private float speedMultiplier = 1;
    /**
     * Filled by updateSpeed. The progress source resets it to 0 once it reaches 1, so the bar
     * cycles once per unit collected.
     */
    private float speedAccumulator;


    public MiningBuildingPanelController (MiningBuildingController miningBuildingController) {

        super(miningBuildingController);

        miningController = miningBuildingController;

        setPrefHeightOnly(388);

        segmentHeaderTable = new Table();

        mineTable = new Table();

        spacerIcon = new Image();
        spacerIcon.setScaling(Scaling.fit);

        upgradeArrowIcon = new Image(SpriteCache.get("ui-small-green-arrow-up"));
        upgradeArrowIcon.setScaling(Scaling.fit);

        final WidgetRegistry.SizeClass defaultSize = WidgetRegistry.SizeClass.SIZE_40;

        masterSlotTable = new Table();
        upgradeTable = new Table();
        statsTable = new Table();
        productionTable = new Table();

        speedLabel = WidgetRegistry.newLabel("", defaultSize, GameResourceManager.FontStyle.BOLD, MarkupColor.BONE);
        speedProgress = UiFactory.createColorGradientBar(ProgressBar3.ProgressType.VALUE, NamedColor.DARK_BISTRE, NamedColor.TIGERS_EYE, false);
        speedProgress.setPadding(5);
        // runs from 1 down to 0 while the accumulator fills up, then wraps
        speedProgress.setProgressSource(new ProgressSource() {
            @Override
            public float getValue () {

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

        masterSlotTable.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);

        productionLabel = WidgetRegistry.newTrackedEmptyButton(defaultSize, MarkupColor.JASMINE);
        currentSpeedLabel = WidgetRegistry.newTrackedPlainButton(StringKey.MINE_CURRENT_SPEED, WidgetRegistry.SizeClass.SIZE_36, MarkupColor.JASMINE);
        levelLabel = WidgetRegistry.newTrackedArgButton(StringKey.EMPTY, defaultSize, GameResourceManager.FontStyle.BOLD, MarkupColor.JASMINE);
        speedIncreaseLabel = WidgetRegistry.newTrackedEmptyButton(WidgetRegistry.SizeClass.SIZE_36, MarkupColor.JASMINE);

        assignButton = ButtonFactory.newLabeledButton("ui-secondary-yellow-button", StringKey.EMPTY, WidgetRegistry.SizeClass.SIZE_36, MarkupColor.JASMINE);

        upgradeButton = ButtonFactory.newNamedButton("ui-main-yellow-button", StringKey.COMMON_UPGRADE);

        probabilityWidget = UiFactory.createCellWidget();

        masterWidget = new MasterView(null);

        GameScreen.getContext().getInteractionManager().registerClickableUIElement(masterSlotTable);
        GameScreen.getContext().getInteractionManager().registerClickableUIElement(upgradeButton);

        updateSpeedLabel();

        masterSlotTable.addListener(new ClickListener(){
            @Override
            public void clicked (InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                GameScreen.getContext().getAudioManager().postGlobalEvent(1584507803L);

                GameScreen.getContext().getDialogManager().showMasterAssignDialog(new ManagerDialogListener(){
                    @Override
                    public void onMasterSelected (String masterId) {
                        controller.addMaster(masterId);
                        refreshMasterSlot();
                    }

                    @Override
                    public void onMasterUpgrade (String masterId) {
                        if(GameScreen.getContext().getPlayerData().canUpgradeMaster(masterId)) {
                            GameScreen.getContext().getPlayerData().upgradeMasterLevel(masterId);
                        }
                    }

                    @Override
                    public void onMasterRemoved (String masterId) {
                        controller.removeMaster(masterId);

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

        upgradeButton.addListener(new ClickListener(){
            @Override
            public void clicked (InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // The speed label is refreshed before the upgrade, so it still shows the growth
                // from the level being left.
                updateSpeedLabel();

                if(controller.hasNextLevel()) {
                    controller.upgradeMine();

                    GameScreen.getContext().getAudioManager().postGlobalEvent(1584507803L);

                    // After a successful upgrade that reaches the last level, the max-level stamp
                    // replaces the upgrade controls right away.
                    if(!controller.hasNextLevel()) {
                        showMaxLevel();
                    }

                } else{
                    showMaxLevel();
                }

                updateUpgradeButton();

               // Levels are stored from 0 and shown from 1.
               levelLabel.setKeyWithArgs(StringKey.COMMON_LEVEL, controller.getLevel() + 1);
            }
        });

        layoutContent();
        refreshMasterSlot();
        refreshStats();
        refreshUpgradeSection();

    }

    private void buildSegmentHeader () {
        Label floorLabel = WidgetRegistry.newTrackedPlainButton(StringKey.FLOOR, WidgetRegistry.SizeClass.SIZE_36, MarkupColor.JASMINE);
        Label segmentLabel = WidgetRegistry.newSimpleLabel("#" + miningController.getSegment(), WidgetRegistry.SizeClass.SIZE_36, MarkupColor.JASMINE);

        Table leftSide = new Table();

        floorLabel.setAlignment(1);
        segmentLabel.setAlignment(1);

        Image lefPart = new Image(SpriteCache.get("ui-mine-left-devider"));
        Image rightPart = new Image(SpriteCache.get("ui-mine-right-devider"));
        Image bottomPart = new Image(SpriteCache.get("ui-mine-devider-decor"));
        bottomPart.setScaling(Scaling.fit);

        segmentHeaderTable.top();

        segmentHeaderTable.add(floorLabel).growX().padTop(-70).row();
        segmentHeaderTable.add(leftSide).growX().height(37).padTop(-10).row();
        leftSide.add(lefPart).grow();
        leftSide.add(segmentLabel).pad(3);
        leftSide.add(rightPart).grow();
        segmentHeaderTable.add(bottomPart).growX().padTop(10);
    }

    private void buildMineArea(){
        Table background = new Table();
        Table content = new Table();

        background.setBackground(SpriteCache.get("ui-mining-floor-tile"));

        mineTable.stack(background, content).grow();

        content.add(masterSlotTable).growY().width(195).pad(39, 80, 35, 23).left();
        content.add(statsTable).grow().pad(39, 23, 40, 23).left();
        content.add(upgradeTable).growY().width(339).pad(39, 23, 38, 20).left();
    }


    private void updateUpgradeButton(){
        upgradeButton.setAvailable(GameScreen.getContext().getPlayerData().canAffordCoins(miningController.getCurrentUpgradePrice()));
        upgradeButton.setPrice(miningController.getCurrentUpgradePrice());
    }

    private void updateSpeedLabel(){
        // At the last level the label is left unchanged, holding its previous text.
        if(miningController.hasNextLevel()) {
            speedIncreaseLabel.setKeyWithArgs(StringKey.MINE_SPEED_INCREASE,
                    MarkupColor.MEDIUM_SEA_GREEN.getMarkup(),
                    String.format(Locale.US,"%.2f",miningController.getSpeedGrowth()),
                    MarkupColor.WHITE.getMarkup());
        }
    }

    /**
     * Rebuilds the slot from scratch each time. The icon on the manage button shows "change" when
     * a master is assigned and "plus" when the slot is empty.
     */
    public void refreshMasterSlot () {
        masterSlotTable.clearChildren();

        Table manageButton = new BackgroundPane();
        manageButton.setBackground(SpriteCache.get("ui-assign-button"));

        Image childImage = new Image();
        manageButton.add(childImage).size(55);

        if(miningController.hasMaster()) {
            MasterData master = GameScreen.getContext().getGameData().getMasterByID(miningController.getMaster());

            masterWidget.setMaster(master);

            masterWidget.showMaster();

            childImage.setDrawable(SpriteCache.get("ui-change-manager-icon"));
        } else{
           masterWidget.showEmpty();

           childImage.setDrawable(SpriteCache.get("ui-plus-icon"));
        }

        masterSlotTable.add(masterWidget).size(236,276).row();

        masterSlotTable.add(manageButton).size(167,73);
    }

    public void refreshStats() {
        statsTable.clearChildren();

        statsTable.top();

        probabilityWidget.setMaterials(miningController.getMaterialProbability());

        statsTable.add(currentSpeedLabel).growX().pad(5).row();
        statsTable.add(productionTable).growX().pad(5).padBottom(20).row();
        statsTable.add(speedProgress).n().p(26).C(36).K();
        statsTable.add(probabilityWidget).grow().pad(0, 9, 0, 36);
    }

    public void layoutContent(){
        contentTable.add(segmentHeaderTable).width(1200).growY();


        contentTable.add(mineTable).grow();

        buildSegmentHeader();
        buildMineArea();
    }


    /**
     * Called at construction. The same tables are re-added, so this can be run again after a level
     * change.
     */
    public void refreshUpgradeSection(){

        if(miningController.hasNextLevel()) {

            upgradeTable.clearChildren();

            levelLabel.setAlignment(1);

            levelLabel.setKeyWithArgs(StringKey.COMMON_LEVEL, miningController.getLevel() + 1);

            updateUpgradeButton();

            upgradeTable.add(levelLabel).expand().top().row();
            upgradeTable.add(speedIncreaseLabel).growX().bottom().padBottom(10).row();
            speedIncreaseLabel.setWrap(true);
            upgradeTable.add(upgradeButton).size(343,144).bottom();
        } else{
            showMaxLevel();
        }
    }

    public void showMaxLevel(){
        upgradeTable.clearChildren();

        WrappedLabel maxLevelLabel = WidgetRegistry.newTrackedButton(WidgetRegistry.SizeClass.SIZE_40, GameResourceManager.FontStyle.BOLD, MarkupColor.MEDIUM_SEA_GREEN);

        maxLevelLabel.setKey(StringKey.MINE_MAX_LEVEL);
        maxLevelLabel.setAlignment(2);

        Image maxLevelStamp = new Image(SpriteCache.get("ui-max-level-stamp"));

        upgradeTable.add(maxLevelLabel).growX().row();
        upgradeTable.add(maxLevelStamp).size(233,200).padTop(40);
    }

    /**
     * Maps the raw speed to a displayed tier: 2 or less is x1, up to 4 is x2, up to 8 is x4, up to
     * 16 is x8, and anything above is x16. The step scale roughly halves per tier, so the bar's
     * cycle rate grows far less than the speed does. For example, a speed of 10 with a delta of
     * 0.1 adds 1 × 0.12 = 0.12 to the accumulator.
     */
    public void updateSpeed(float speed, float delta){
        float collect = delta * speed;

        if(speed <= 2){
            speedLabel.setText("x1");
            speedProgress.setBarColor(NamedColor.SPEED_1.getColor());
            speedMultiplier = 1;
        }else if(speed <= 4){
            speedLabel.setText("x2");
            speedProgress.setBarColor(NamedColor.SPEED_2.getColor());
            speedMultiplier = 0.5f;
        }else if(speed <= 8){
            speedLabel.setText("x4");
            speedProgress.setBarColor(NamedColor.SPEED_3.getColor());
            speedMultiplier = 0.25f;
        }else if(speed <= 16){
            speedLabel.setText("x8");
            speedProgress.setBarColor(NamedColor.SPEED_4.getColor());
            speedMultiplier = 0.12f;
        }else{
            speedLabel.setText("x16");
            speedProgress.setBarColor(NamedColor.SPEED_5.getColor());
            speedMultiplier = 0.06f;
        }

        speedAccumulator += collect * speedMultiplier;

    }
    /**
     * Rebuilds the production row on every call. The upgrade arrow and the green color appear only
     * while a master is assigned, and the tier label is always added last.
     */
    public void updateProduction (float productionSpeed) {
        productionTable.clearChildren();

        productionLabel.setAlignment(8);

        productionLabel
                .setKeyWithArgs(StringKey.COMMON_PER_SECOND, String.format(Locale.US,"%.2f",productionSpeed));

        productionTable.bottom();
        productionTable.add(productionLabel);

        productionLabel.layout();

        if(miningController.hasMaster()) {

            productionLabel.setColor(MarkupColor.MEDIUM_SEA_GREEN.getColor());

            productionTable.add(upgradeArrowIcon).size(28).bottom();
        } else {

            productionLabel.setColor(MarkupColor.JASMINE.getColor());
        }

        speedLabel.setAlignment(16);
        productionTable.add(speedLabel).growX();
    }

    public Table getMasterButton () {
        return masterSlotTable;
    }
    public CurrencyButton getUpgradeButton () {
        return upgradeButton;
    }
    /**
     * Only the affordability is refreshed here. The price shown stays as set by
     * updateUpgradeButton.
     */
    public void onCoinsChange(CoinsChangeEvent coinsChangeEvent){
        upgradeButton.setAvailable(GameScreen.getContext().getPlayerData().canAffordCoins(miningController.getCurrentUpgradePrice()));
    }
}
