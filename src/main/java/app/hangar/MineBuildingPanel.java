/*
 * Shows one mine segment as a panel: a header with the floor title and segment number, and a floor
 * tile holding three columns for the assigned master, the mining speed and material odds, and the
 * upgrade controls. The constructor builds the widgets, wires the assign and upgrade clicks, then
 * lays out the header and tile and fills each column. A progress bar reads the shared timer field
 * through an anonymous source, while advanceMining grows that timer by a speed-tier factor. Each
 * column refresh method clears and rebuilds its own table, so it can be called again whenever
 * controller state changes.
 */
package app.hangar;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.firebase.MasterUnassignFromMineEvent;
import com.dralevia.digdeep.events.lte.LTECoinsChangeEvent;
import com.dralevia.digdeep.lte.kansas.controllers.LTEMiningBuildingController;
import com.dralevia.digdeep.ui.buttons.CurrencyButton;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.ui.controllers.ControllerPanel;
import com.dralevia.digdeep.ui.dialogs.ListEntryActions;
import com.dralevia.digdeep.ui.widgets.MaterialListWidget;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import app.assets.GameResourceManager.FontStyle;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.welvavan.MasterManagerView;
import app.quest.QuestProgress;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.LabelFactory.FontSize;
import app.reward.NumericConfig;
import app.reward.TextColor;
import app.reward.WidgetFactory;

import java.util.Locale;

public class MineBuildingPanel extends ControllerPanel<LTEMiningBuildingController> {
    /**
     * Progress through the current bar cycle. advanceMining raises it and the bar source resets it
     * to 0 once it reaches 1, so the bar shows 1 minus this value.
     */
    private float timer;
    /**
     * Factor applied to each advance. advanceMining picks it by speed tier, and it starts at 1.
     */
    private float speedMultiplier;

    private LTEMiningBuildingController controller;

    private final Table headerTable;
    private final Table mineVisualTable;
    private final Image headerDivider;
    private final Image arrowIcon;
    private final Table assignTable;
    private final Table upgradeTable;
    private final Table probabilityTable;
    private final Table speedTable;
    private final AutoFitLabel multiplierLabel;
    private final QuestProgress speedBar;
    private final AutoFitLabel speedPerSecondLabel;
    private final AutoFitLabel mineSpeedLabel;
    private final AutoFitLabel levelLabel;
    private final AutoFitLabel speedIncreaseLabel;
    private final NotificationTextButton secondaryButton;
    private final CurrencyButton upgradeButton;
    private final MaterialListWidget probabilityBar;
    private final MasterManagerView masterCard;

    public MineBuildingPanel(LTEMiningBuildingController controller) {
        super(controller);
        this.speedMultiplier = 1f;

        this.controller = controller;

        setPrefHeightOnly(388f);
        this.headerTable = new Table();
        this.mineVisualTable = new Table();
        this.headerDivider = new Image();
        this.headerDivider.setScaling(Scaling.fit);
        this.arrowIcon = new Image(FontFactory.getFont("ui-small-green-arrow-up"));
        this.arrowIcon.setScaling(Scaling.fit);
        this.assignTable = new Table();
        this.upgradeTable = new Table();
        this.probabilityTable = new Table();
        this.speedTable = new Table();
        this.multiplierLabel = LabelFactory.createLabel(FontSize.SIZE_40, FontStyle.BOLD, TextColor.BONE);
        this.speedBar = WidgetFactory.createGradientBar(QuestProgress.ProgressType.VALUE, ColorPalette.DARK_BISTRE, ColorPalette.TIGERS_EYE, false);
        this.speedBar.setPadding(5f);
        // The bar value wraps around once the timer reaches the maximum
        this.speedBar.setSource(new NumericConfig() {
            @Override
            public float getFloatValue() {
                // The reset happens inside the getter, so the timer only wraps when the bar reads
                // its value; between reads it can go past 1.
                if (MineBuildingPanel.this.timer >= getLongValue()) {
                    MineBuildingPanel.this.timer = 0f;
                }
                return getLongValue() - MineBuildingPanel.this.timer;
            }

            @Override
            public long getLongValue() {
                // A fixed maximum of 1 makes the timer a fraction of one cycle.
                return 1L;
            }
        });

        this.speedTable.left();

        this.assignTable.setTouchable(Touchable.enabled);
        this.speedPerSecondLabel = LabelFactory.createPlainLabel(FontSize.SIZE_40, TextColor.JASMINE);
        this.mineSpeedLabel = LabelFactory.createStyledLabel(LocalizationKey.MINE_CURRENT_SPEED, FontSize.SIZE_36, TextColor.JASMINE);
        this.levelLabel = LabelFactory.createFormattedLabel(LocalizationKey.EMPTY, FontSize.SIZE_40, FontStyle.BOLD, TextColor.JASMINE);
        this.speedIncreaseLabel = LabelFactory.createPlainLabel(FontSize.SIZE_36, TextColor.JASMINE);
        this.secondaryButton = ButtonFactory.createStyledButton("ui-secondary-yellow-button", LocalizationKey.EMPTY, FontSize.SIZE_36, TextColor.JASMINE);
        this.upgradeButton = new CurrencyButton("ui-main-yellow-button", LocalizationKey.COMMON_UPGRADE);
        this.probabilityBar = WidgetFactory.createMaterialListWidget();
        this.masterCard = new MasterManagerView(null);

        // The assign area and the upgrade button are registered with the interaction manager; the
        // assign table was made touchable above so its click listener gets input.
        GameApp.getInstance().getInteractionManager().registerClickableUIElement(assignTable);
        GameApp.getInstance().getInteractionManager().registerClickableUIElement(upgradeButton);

        // Fills the speed increase text before refreshUpgradeRow first places it in the upgrade
        // column.
        updateSpeedGrowthLabel();

        assignTable.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(InputEvent inputEvent, float x, float y) {
                super.clicked(inputEvent, x, y);

                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);

                // When a managers offer is due, the offer dialog opens instead, and the assignment
                // list is not shown for this click.
                if (GameApp.getInstance().getLteManager().shouldShowManagersOffer()) {
                    GameApp.getInstance().getDialogManager().showLteOfferDialog();
                    return;
                }

                // The dialog gets the current master, the controller's sources, the mine id and
                // the level; its callbacks change the controller and rebuild the assign column.
                GameApp.getInstance().getDialogManager().showLteAssign(new ListEntryActions() {
                    @Override
                    public void addItem(String masterId) {
                        controller.addMaster(masterId);
                        refreshAssignButton();
                    }

                    @Override
                    public void updateItem(String masterId) {
                        // An upgrade is attempted only when the player data reports it is allowed;
                        // otherwise the callback does nothing.
                        if (GameApp.getInstance().getPlayerData().canUpgradeMaster(masterId)) {
                            GameApp.getInstance().getPlayerData().upgradeMasterLevel(masterId);
                        }
                    }

                    @Override
                    public void remove(String masterId) {
                        controller.removeMaster(masterId);

                        // Unassignment is reported as an event carrying the master, the mine id
                        // and the segment index, fired after the controller has dropped the
                        // master.
                        MasterUnassignFromMineEvent event = EventManager.getInstance().obtainEvent(MasterUnassignFromMineEvent.class);
                        event.setMasterId(masterId);
                        event.setMineId(controller.getMineAreaData().getId());
                        event.setSegmentIndex(controller.getSegment());
                        EventManager.getInstance().fireEvent(event);

                        refreshAssignButton();
                    }
                }, controller.getMaster(), controller.getSources(), controller.getMineAreaData().getId(), controller.getLevel());
            }
        });

        upgradeButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(InputEvent inputEvent, float x, float y) {
                super.clicked(inputEvent, x, y);

                // Runs before the upgrade, so the growth text comes from the controller's state at
                // the time of the click.
                updateSpeedGrowthLabel();

                // An upgrade is attempted only while a next level exists; if this upgrade reached
                // the last level, the column switches to the max-level view at once.
                if (controller.hasNextLevel()) {
                    controller.upgradeMine();

                    GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);

                    if (!controller.hasNextLevel()) {
                        showMaxLevel();
                    }
                } else {
                    showMaxLevel();
                }
                // Refreshes the price and affordability after the upgrade, whichever branch ran.
                updateUpgradeButton();

                // Levels are shown one-based, so a controller level of 0 reads as level 1.
                levelLabel.setKeyedText(LocalizationKey.COMMON_LEVEL, controller.getLevel() + 1);
            }
        });

        buildContent();
        refreshAssignButton();
        refreshProbabilityRow();
        refreshUpgradeRow();
    }

    /**
     * The header stacks the floor title, a row with the segment number between two dividers, and a
     * decor divider. The negative top paddings pull the first two rows upward. A segment of 3 is
     * shown as #3.
     */
    private void buildMineHeader() {
        final Label floorLabel = LabelFactory.createStyledLabel(LocalizationKey.FLOOR, FontSize.SIZE_36, TextColor.JASMINE);
        final Label segmentLabel = LabelFactory.createStyledFormattedLabel(LocalizationKey.COMMON_TEXT, FontSize.SIZE_36, TextColor.JASMINE, "#" + controller.getSegment());
        final Table segmentContainer = new Table();

        floorLabel.setAlignment(Align.center);
        segmentLabel.setAlignment(Align.center);

        final Image leftDivider = new Image(FontFactory.getFont("ui-mine-left-devider"));
        final Image rightDivider = new Image(FontFactory.getFont("ui-mine-right-devider"));
        final Image decorDivider = new Image(FontFactory.getFont("ui-mine-devider-decor"));

        decorDivider.setScaling(Scaling.fit);

        headerTable.top();

        headerTable.add(floorLabel).growX().padTop(-70f).row();
        headerTable.add(segmentContainer).growX().height(37F).padTop(-10f).row();
        segmentContainer.add(leftDivider).grow();
        segmentContainer.add(segmentLabel).pad(3F);
        segmentContainer.add(rightDivider).grow();

        headerTable.add(decorDivider).growX().padTop(10f);
    }

    /**
     * The floor tile image and the content table are stacked, so the three columns draw over the
     * tile. The assign and upgrade columns have fixed widths of 195 and 339, and the odds column
     * takes the rest.
     */
    private void buildFloorLayout() {
        final Table floorTile = new Table();
        final Table tileContent = new Table();

        floorTile.setBackground(FontFactory.getFont("ui-mining-floor-tile"));

        mineVisualTable.stack(floorTile, tileContent).grow();

        tileContent.add(assignTable).growY().width(195F).pad(39F, 80F, 35F, 23F).left();
        tileContent.add(probabilityTable).grow().pad(39F, 75F, 40F, 23F).left();
        tileContent.add(upgradeTable).growY().width(339F).pad(39F, 23F, 38F, 20F).left();
    }

    /**
     * Sets the price on the button and greys it out by affordability; both come from the same
     * current upgrade price.
     */
    private void updateUpgradeButton() {
        upgradeButton.setCoins(controller.getCurrentUpgradePrice());
        upgradeButton.setAvailable(GameApp.getInstance().getPlayerData().canAffordCoins(controller.getCurrentUpgradePrice()));
    }

    /**
     * Updated only while a next level exists; at the last level the label keeps its previous text.
     * A growth of 1.5 is written as 1.50, wrapped in green and white markup, and Locale.US makes
     * the decimal mark a dot.
     */
    private void updateSpeedGrowthLabel() {
        if (controller.hasNextLevel()) {
            speedIncreaseLabel.setKeyedText(LocalizationKey.MINE_SPEED_INCREASE, TextColor.MEDIUM_SEA_GREEN.getMarkup(), String.format(Locale.US, "%.2f", controller.getSpeedGrowth()), TextColor.WHITE.getMarkup());
        }
    }

    /**
     * Rebuilds the assign column from scratch and reuses the single master card. With a master it
     * shows the full card without the rarity badge plus a change icon; without one it shows the
     * locked card plus a plus icon.
     */
    public void refreshAssignButton() {
        assignTable.clearChildren();

        final Table assignBackground = new BackgroundTable();

        assignBackground.setBackground(FontFactory.getFont("ui-assign-button"));

        final Image icon = new Image();

        assignBackground.add(icon).size(55F);

        if (controller.hasMaster()) {
            final MasterData masterData = GameApp.getInstance().getGameData().getMasterByID(controller.getMaster());
            this.masterCard.setMaster(masterData);
            this.masterCard.showFullView();
            this.masterCard.hideRarityBadge();

            icon.setDrawable(FontFactory.getFont("ui-change-manager-icon"));
        } else {
            this.masterCard.showLockedView();

            icon.setDrawable(FontFactory.getFont("ui-plus-icon"));
        }
        assignTable.add(masterCard).size(236F, 276F).row();
        assignTable.add(assignBackground).size(167F, 73F);
    }

    /**
     * Rebuilds the middle column, aligned to the top: the speed title, the per-second row filled
     * by updateProductionRate, the cycle bar and the material odds list, whose data is reloaded
     * from the controller on each call.
     */
    public void refreshProbabilityRow() {
        probabilityTable.clearChildren();

        probabilityTable.top();

        probabilityBar.setMaterials(controller.getMaterialProbability());

        probabilityTable.add(mineSpeedLabel).growX().pad(5F).row();
        probabilityTable.add(speedTable).growX().pad(5F).padBottom(20f).row();
        probabilityTable.add(speedBar).growX().height(26F).padBottom(36.0F).row();
        probabilityTable.add(probabilityBar).grow().pad(0f, 9f, 0f, 36f);

    }

    /**
     * The header and tile tables are added to the content first and filled afterwards; because
     * they are added by reference, the later contents still appear.
     */
    public void buildContent() {
        this.contentTable.add(headerTable).width(1200F).growY();
        this.contentTable.add(mineVisualTable).grow();

        buildMineHeader();
        buildFloorLayout();
    }

    /**
     * Without a next level this hands over to showMaxLevel, and the upgrade widgets stay out of
     * the column.
     */
    public void refreshUpgradeRow() {
        if (controller.hasNextLevel()) {
            upgradeTable.clearChildren();
            levelLabel.setAlignment(Align.center);
            levelLabel.setKeyedText(LocalizationKey.COMMON_LEVEL, controller.getLevel() + 1);

            updateUpgradeButton();

            upgradeTable.add(levelLabel).expand().top().row();
            upgradeTable.add(speedIncreaseLabel).growX().bottom().padBottom(10F).row();
            speedIncreaseLabel.setWrap(true);
            upgradeTable.add(upgradeButton).size(343F, 144F).bottom();
        } else {
            showMaxLevel();
        }
    }

    /**
     * Replaces the upgrade column with a max-level title and a stamp; a new label is created on
     * every call.
     */
    public void showMaxLevel() {
        upgradeTable.clearChildren();

        final AutoFitLabel maxLevelLabel = LabelFactory.createLabel(FontSize.SIZE_40, FontStyle.BOLD, TextColor.MEDIUM_SEA_GREEN);

        maxLevelLabel.setTextKey(LocalizationKey.MINE_MAX_LEVEL);
        maxLevelLabel.setAlignment(Align.top);

        final Image stamp = new Image(FontFactory.getFont("ui-max-level-stamp"));

        upgradeTable.add(maxLevelLabel).growX().row();
        upgradeTable.add(stamp).size(233F, 200F).padTop(40F);
    }

    /**
     * Each call adds deltaTime times mineSpeed times the tier factor to the timer. Up to 2 uses 1,
     * up to 4 uses 0.5, up to 8 uses 0.25, up to 16 uses 0.12, and anything higher uses 0.06, each
     * with its own bar colour. For speed 3 and delta 0.1, 0.3 times 0.5 adds 0.15; for speed 20, 2
     * times 0.06 adds 0.12.
     */
    public void advanceMining(float mineSpeed, float deltaTime) {
        // The area speed is cast to int, so 2.7 shows as x2.
        this.multiplierLabel.setKeyedText(LocalizationKey.COMMON_TEXT, "x" + (int) GameApp.getInstance().getLteManager().getMiningAreaSpeed());

        final float value = deltaTime * mineSpeed;

        if (mineSpeed <= 2f) {
            speedBar.setFillColor(ColorPalette.SPEED_1.getColor());
            speedMultiplier = 1f;
        } else if (mineSpeed <= 4f) {
            speedBar.setFillColor(ColorPalette.SPEED_2.getColor());
            speedMultiplier = 0.5f;
        } else if (mineSpeed <= 8f) {
            speedBar.setFillColor(ColorPalette.SPEED_3.getColor());
            speedMultiplier = 0.25f;
        } else if (mineSpeed <= 16f) {
            speedBar.setFillColor(ColorPalette.SPEED_4.getColor());
            speedMultiplier = 0.12f;
        } else {
            speedBar.setFillColor(ColorPalette.SPEED_5.getColor());
            speedMultiplier = 0.06f;
        }

        timer += value * speedMultiplier;
    }

    /**
     * Rebuilds the per-second row: the rate with two decimals, then green text and an up arrow
     * only when a master is assigned, then the multiplier label filling the remaining width on the
     * right.
     */
    public void updateProductionRate(float progressPerSecond) {
        this.speedTable.clearChildren();

        this.speedPerSecondLabel.setAlignment(Align.left);
        this.speedPerSecondLabel.setKeyedText(LocalizationKey.COMMON_PER_SECOND, String.format(Locale.US, "%.2f", progressPerSecond));

        this.speedTable.bottom();
        this.speedTable.add(speedPerSecondLabel);

        speedPerSecondLabel.layout();

        if (controller.hasMaster()) {
            this.speedPerSecondLabel.setColor(TextColor.MEDIUM_SEA_GREEN.getColor());
            this.speedTable.add(arrowIcon).size(28F).bottom();
        } else {
            this.speedPerSecondLabel.setColor(TextColor.JASMINE.getColor());
        }

        multiplierLabel.setAlignment(Align.right);
        speedTable.add(multiplierLabel).growX();
    }

    /**
     * Only availability is updated here; the displayed price stays as updateUpgradeButton last set
     * it.
     */
    private void refreshUpgradeAvailability() {
        this.upgradeButton.setAvailable(GameApp.getInstance().getPlayerData().canAffordCoins(controller.getCurrentUpgradePrice()));
    }

    public void refreshUpgradeState() {
        refreshUpgradeAvailability();
    }

    /**
     * Each coin change re-checks affordability against the current upgrade price.
     */
    public void onCoinsChange(LTECoinsChangeEvent event) {
        refreshUpgradeAvailability();
    }
}
