/*
 * Draws one production station as a widget that switches between locked, unlocking, empty and
 * filled views, with a manager portrait laid over the top corner. The owner configures it through
 * setters: setStationType picks the smelting or crafting art, setState rebuilds the content, and
 * setRecipe fills the nested RecipePanel. setActiveTimer and setPendingTimer attach progress
 * sources that act polls every frame to refresh the countdown text and the finish-now crystal
 * price. Taps on the unlock, finish-now, recipe, trash and manager controls post a global event
 * and then call the StationCallback given to setCallback. The wasStopped flag is shared with
 * RecipePanel: setStopped raises it, and the first act after a new active timer is attached lowers
 * it.
 */
package com.dralevia.digdeep.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.b0_2;
import com.badlogic.gdx.utils.c0_2;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.data.gamedata.RecipeData;
import com.dralevia.digdeep.ui.buttons.CrystalButton;
import com.dralevia.digdeep.ui.buttons.CurrencyButton;
import com.dralevia.digdeep.ui.buttons.IconButton;
import com.dralevia.digdeep.ui.dialogs.ManagerDialogListener;
import com.dralevia.digdeep.utils.MaterialDrawables;
import com.dralevia.digdeep.utils.NumberFormatter;
import com.dralevia.digdeep.utils.PrefSizeWidget;
import com.dralevia.digdeep.utils.ScaleUtils;
import com.dralevia.digdeep.utils.SpriteCache;
import com.dralevia.digdeep.utils.TimeFormatCache;
import app.game.GameScreen;
import input.TapListener;
import app.media.GameResourceManager;
import progress.ProgressBar3;
import app.simulation.Production;
import app.text.StringKey;
import app.ui.ButtonFactory;
import app.ui.MarkupColor;
import app.ui.NamedColor;
import app.ui.ProgressSource;
import app.ui.UiFactory;
import app.ui.WidgetRegistry;
import app.ui.WrappedLabel;
import slots.Slot;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Preferred size is fixed at 722 by 943. The constructor builds every child once, and later calls
 * only move these existing children in and out of the content table.
 */
public class ProductionStationWidget extends PrefSizeWidget<ProductionStationWidget> {

    /**
     * Body background of the station, swapped by setStationType.
     */
    private final Table stationSlot;
    /**
     * Light overlay that is visible only while the slot is filled and producing. It is hidden in
     * the empty, locked and unlocking views and after setStopped.
     */
    private final Table stationLight;
    private final Image managerIcon;
    private final Image managerFrame;
    private final Image managerBackground;
    private final WrappedLabel slotLabel;
    private final RecipePanel ingredientsPanel;
    private final ProgressBar3 progressBar;
    private final WrappedLabel timerLabel;
    private final Table contentTable;
    private final Table stationTab;
    /**
     * Unlock duration shown in the locked view. setTimeRemaining writes it and buildUnlockRow
     * places it.
     */
    private Label timeLabel;
    private WrappedLabel productionLabel;

    /**
     * Stays null until setCallback is called. The unlock, recipe and trash taps check for null and
     * do nothing while it is unset.
     */
    private StationCallback callback;
    private ProgressBar3 unlockProgressBar;
    /**
     * Last value passed to setState, and null before the first call. showUnlocking changes the
     * view without updating it.
     */
    private Slot.SlotState state;
    private Table lockedPanel, unlockingPanel;
    private Table managerSlot;
    /**
     * Null means no manager is assigned. It is passed unchanged to the manager dialog.
     */
    private String managerId;
    private CrystalButton collectButton;
    private Label unlockTimeLabel;
    private CurrencyButton unlockButton;
    private Table unlockPanel;
    /**
     * Source for the production bar and countdown. It is null before setActiveTimer and again
     * after setStopped.
     */
    private ProgressSource activeTimer;
    /**
     * Unlock countdown that act reads for the crystal price and the remaining-time text.
     * clearPendingTimer sets it to null.
     */
    private ProgressSource pendingTimer;

    /**
     * Coin price that canAffordCost and updateUnlockAvailability check against the player's coins.
     */
    private int coinCost;

    private WrappedLabel requiredLevelLabel;
    private Production.ProductionType stationType;
    /**
     * Set by setStopped and read by RecipePanel.updateIngredientAmount, so ingredient highlights
     * follow stock changes only while production is halted.
     */
    private boolean wasStopped;
    /**
     * Sent along with the manager dialog's add and remove callbacks.
     */
    private int slotNumber;

    /**
     * Nothing appears in the content area until setState is called, because updateState is the
     * method that fills it.
     */
    public ProductionStationWidget() {
        float width = 722;
        float height =  943;
        setPrefSize(width, height);


        // build the slot stations
        Table rootTable = new Table();
        rootTable.top().right();
        stationTab = new Table();
        rootTable.add(stationTab).Q(170, 240).F(100);

        stationSlot = new Table();
        stationLight = new Table();
        Table lightTable = new Table();
        lightTable.bottom();
        lightTable.add(stationLight).n().z(0, 20, 29, 20);

        contentTable = new Table();
        contentTable.top();

        Table centerTable = new Table();
        // Children of a stack draw in order. The light therefore sits over the station body, and
        // the state content sits over both.
        centerTable.stack(stationSlot, lightTable, contentTable).m().E(135);
        stack(centerTable, rootTable).m();

        managerIcon = new Image();
        managerFrame = new Image();
        // Only the background gets its drawable here. The icon and frame receive theirs in
        // setManager.
        managerBackground = new Image(SpriteCache.get("ui-manager-frame-circle-small-background"));
        managerIcon.c(Scaling.b);
        managerFrame.c(Scaling.g);
        managerBackground.c(Scaling.g);

        slotLabel = WidgetRegistry.newTrackedPlainButton(StringKey.SLOT_NUMBER, WidgetRegistry.SizeClass.SIZE_40, MarkupColor.JASMINE);
        slotLabel.e(1);

        // build the ingredients panel
        ingredientsPanel = new RecipePanel();

        productionLabel = WidgetRegistry.newTrackedPlainButton(StringKey.PRODUCTION, WidgetRegistry.SizeClass.SIZE_36, MarkupColor.JASMINE);
        productionLabel.e(1);

        progressBar = UiFactory.createTextureGradientBar(ProgressBar3.ProgressType.TIME, "ui-quest-progress-tile",
                "ui-quest-progress-fill", false);
        progressBar.setFillColor(NamedColor.TIGER_EYE.getColor());
        progressBar.setPadding(5);

        timerLabel = WidgetRegistry.newTrackedEmptyButton(WidgetRegistry.SizeClass.SIZE_40, MarkupColor.JASMINE);
        timerLabel.e(1);

        // The three builders run last because they set fields such as unlockButton,
        // unlockProgressBar and managerSlot that the later setters depend on.
        buildLockedPanel();
        buildUnlockingPanel();
        buildManagerSlot();
    }

    /**
     * The locked view is a title, a slot tile with closed doors and locked side tiles, and an
     * unlockPanel row. buildUnlockRow or showRequiredLevel fills that row later.
     */
    private void buildLockedPanel() {
        lockedPanel = new Table();

        Label lockedLabel = WidgetRegistry.newTrackedPlainButton(StringKey.PRODUCTION_SLOT_LOCKED, WidgetRegistry.SizeClass.SIZE_40, MarkupColor.JASMINE);
        lockedLabel.e(1);
        lockedPanel.add(lockedLabel).n().F(28f).K();

        Table lockedTileContent = new Table();
        lockedTileContent.setBackground(SpriteCache.get("ui-resource-slot"));

        Table leftTile = new Table();
        leftTile.setBackground(SpriteCache.get("ui-resource-slot-left-tile-locked"));

        Table rightTile = new Table();
        rightTile.setBackground(SpriteCache.get("ui-resource-slot-right-tile-locked"));

        lockedTileContent.addActor(leftTile);
        lockedTileContent.addActor(rightTile);

        leftTile.setSize(77, 103);
        // x = -77 + 4 = -73, so the side tile sticks out 73 px to the left of the slot tile and
        // overlaps it by 4 px.
        leftTile.setPosition(-leftTile.getWidth() + 4, 116);

        rightTile.setSize(77, 103);
        // x = 259 + 5 + 8 = 272, the mirror of the left tile on the other side.
        rightTile.setPosition(259 + 5 + 8, 116);

        Table topDoor = new Table();
        topDoor.setBackground(SpriteCache.get("ui-smelting-slot-locked-door-top"));
        topDoor.setSize(266, 170);
        // The top door spans y 160 to 330 and the bottom door spans y 5 to 177. They overlap by 17
        // px, so the doors look fully shut.
        topDoor.setPosition(5, 160);
        lockedTileContent.addActor(topDoor);

        Table bottomDoor = new Table();
        bottomDoor.setBackground(SpriteCache.get("ui-smelting-slot-locked-door-bottom"));
        bottomDoor.setSize(266, 172);
        bottomDoor.setPosition(5, 5);
        lockedTileContent.addActor(bottomDoor);

        lockedPanel.add(lockedTileContent).Q(276, 335).F(100).K();

        // timeLabel, unlockButton and requiredLevelLabel are created here but not added. Which of
        // them shows depends on whether buildUnlockRow or showRequiredLevel runs.
        timeLabel = WidgetRegistry.newSimpleLabel("", WidgetRegistry.SizeClass.SIZE_40, MarkupColor.JASMINE);
        timeLabel.e(1);
        unlockButton = ButtonFactory.newNamedButton("ui-main-green-button", StringKey.COMMON_UNLOCK);
        requiredLevelLabel = WidgetRegistry.newTrackedArgButton(StringKey.EMPTY, WidgetRegistry.SizeClass.SIZE_40, GameResourceManager.FontStyle.BOLD, MarkupColor.JASMINE);
        requiredLevelLabel.e(1);

        unlockPanel = new Table();
        lockedPanel.add(unlockPanel).F(10).n();

        lockedPanel.setTouchable(Touchable.enabled);
        GameScreen.getContext().getUiElementRegistry().registerClickableUIElement(lockedPanel);
        // The tap does not check whether the player can pay. That check is offered separately
        // through canAffordCost.
        unlockButton.addListener(new TapListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (callback != null) {
                    GameScreen.getContext().getEventSystem().postGlobalEvent(1584507803L);
                    callback.unlock();
                }
            }
        });
    }

    /**
     * The manager slot is a fixed 100 by 166 actor at (550, 679). updateState adds it as a direct
     * child for the empty and filled states, outside the stacked layout.
     */
    private void buildManagerSlot() {
        managerSlot = new Table();
        managerSlot.setSize(100, 166);
        managerSlot.setPosition(550, 679);
        GameScreen.getContext().getUiElementRegistry().registerClickableUIElement(managerSlot);
        // One set is created per widget and captured by the listener, so every tap reuses it.
        Set<String> tags = new HashSet<>();
        managerSlot.setTouchable(Touchable.enabled);
        managerSlot.addListener(new TapListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Tags are collected in a set shared by all clicks and cleared on each, so if
                // stationType changes, only the current type's tag is in the set. stationType must
                // be set before the first tap, or name() throws.
                tags.clear();
                tags.add(stationType.name().toLowerCase(Locale.ROOT));
                tags.add("production");

                GameScreen.getContext().getEventSystem().postGlobalEvent(1584507803L);

                // The dialog callbacks read slotNumber when they run, not when the dialog opens.
                // onUpgrade does nothing unless canUpgradeMaster allows it.
                GameScreen.getContext().getUiController().showManagerDialog(new ManagerDialogListener() {
                    @Override
                    public void onUpgrade(String masterId) {
                        if (GameScreen.getContext().getPlayerData().canUpgradeMaster(masterId)) {
                            GameScreen.getContext().getPlayerData().upgradeMasterLevel(masterId);
                        }
                    }

                    @Override
                    public void onAdd(String material) {
                        callback.addIngredient(material, slotNumber);
                    }

                    @Override
                    public void onRemove(String oldMaterialId) {
                        callback.removeIngredient(oldMaterialId, slotNumber);
                    }
                }, managerId, tags);
            }
        });
    }

    /**
     * Mirrors the locked panel, with unlocked side tiles, a progress bar and a finish-now button.
     */
    private void buildUnlockingPanel() {
        unlockingPanel = new Table();

        Label lockedLabel = WidgetRegistry.newTrackedPlainButton(StringKey.PRODUCTION_SLOT_LOCKED, WidgetRegistry.SizeClass.SIZE_40, MarkupColor.JASMINE);
        lockedLabel.e(1);
        unlockingPanel.add(lockedLabel).n().F(28).K();

        Table lockedTileContent = new Table();
        lockedTileContent.setBackground(SpriteCache.get("ui-resource-slot"));

        Table leftTile = new Table();
        leftTile.setBackground(SpriteCache.get("ui-resource-slot-left-tile"));
        leftTile.setSize(77, 103);
        leftTile.setPosition(-leftTile.getWidth() + 4, 116);
        lockedTileContent.addActor(leftTile);

        Table rightTile = new Table();
        rightTile.setBackground(SpriteCache.get("ui-resource-slot-right-tile"));
        rightTile.setSize(77, 103);
        rightTile.setPosition(259 + 5 + 8, 116);
        lockedTileContent.addActor(rightTile);

        Table topDoor = new Table();
        topDoor.setBackground(SpriteCache.get("ui-smelting-slot-locked-door-top"));
        topDoor.setSize(266, 115);
        // Both doors are 115 high: the top spans y 215 to 330 and the bottom spans y 5 to 120.
        // This leaves a gap from 120 to 215 that holds the progress bar.
        topDoor.setPosition(5, 215);
        lockedTileContent.addActor(topDoor);

        Table bottomDoor = new Table();
        bottomDoor.setBackground(SpriteCache.get("ui-smelting-slot-locked-door-bottom"));
        bottomDoor.setSize(266, 115);
        bottomDoor.setPosition(5, 5);
        lockedTileContent.addActor(bottomDoor);

        unlockProgressBar = UiFactory.createTextureGradientBar(ProgressBar3.ProgressType.TIME, "ui-quest-progress-tile",
                "ui-quest-progress-fill", false);

        unlockProgressBar.setPadding(5);
        unlockProgressBar.setFillColor(NamedColor.TIGER_EYE.getColor());
        unlockProgressBar.setSize(380, 41);
        // The bar covers x from -52 to 328 and y from 145 to 186. It is wider than the slot tile,
        // so it reaches across both side tiles.
        unlockProgressBar.setPosition(-52, 145);
        lockedTileContent.addActor(unlockProgressBar);

        unlockingPanel.add(lockedTileContent).Q(276, 335).F(100).K();

        Image clockIcon = new Image(SpriteCache.get("ui-clock-icon"));
        clockIcon.c(Scaling.b);
        clockIcon.setWidth(75);
        unlockingPanel.add(clockIcon).F(10).K();

        Label timeRemainingLabel = WidgetRegistry.newTrackedPlainButton(StringKey.PRODUCTION_SLOT_UNLOCKING, WidgetRegistry.SizeClass.SIZE_40, MarkupColor.JASMINE);
        timeRemainingLabel.e(1);
        unlockingPanel.add(timeRemainingLabel).n().z(10, 5, 0, 5).K();

        unlockTimeLabel = WidgetRegistry.newSimpleLabel("", WidgetRegistry.SizeClass.SIZE_40, MarkupColor.JASMINE);
        unlockTimeLabel.e(1);
        unlockingPanel.add(unlockTimeLabel).n().z(0, 5, 12.5f, 5).K();

        // Its crystal price and availability are refreshed every frame in act while pendingTimer
        // is set.
        collectButton = ButtonFactory.defaultFinishNowButton();
        collectButton.addListener(new TapListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameScreen.getContext().getEventSystem().postGlobalEvent(1584507803L);
                callback.collect();
            }
        });
        unlockingPanel.add(collectButton).Q(333, 144).F(10);
    }


    /**
     * Clears the content table and re-adds the shared children, so calling it again with the same
     * state rebuilds the same view. Any state other than the three handled leaves the content
     * empty.
     */
    private void updateState() {
        contentTable.clearChildren();
        if (state == Slot.SlotState.EMPTY) {
            contentTable.add(slotLabel).n().F(28).C(100).K();
            contentTable.add(ingredientsPanel).n().K();
            ingredientsPanel.showEmpty();
            stationLight.setVisible(false);

            // Removing and then re-adding the slot puts it last among this widget's children, so
            // it draws over the stacked station art.
            managerSlot.remove();
            addActor(managerSlot);

        } else if (state == Slot.SlotState.FILLED) {
            contentTable.add(slotLabel).n().F(28).C(5).K();
            contentTable.add(ingredientsPanel).n().K();
            ingredientsPanel.showFilled();

            // showFilled does not reset the attention background or highlights left by an earlier
            // stop, so this step clears them.
            ingredientsPanel.resetIngredients();

            contentTable.add(productionLabel).n().F(32).K();
            contentTable.add(progressBar).n().z(23, 80, 0, 80).K();
            contentTable.add(timerLabel).n().F(18).C(47).K();

            stationLight.setVisible(true);

            managerSlot.remove();
            addActor(managerSlot);

        } else if (state == Slot.SlotState.LOCKED) {
            contentTable.add(lockedPanel).n();

            stationLight.setVisible(false);
        }
    }

    /**
     * Stores the price for later affordability checks and also refreshes the button at once.
     */
    public void setCoinCost(int coinCost) {
        this.coinCost = coinCost;
        unlockButton.setAvailable(GameScreen.getContext().getPlayerData().canAffordCoins(coinCost));
        unlockButton.setAmount(coinCost);
    }

    /**
     * Replaces anything showRequiredLevel left in the row with a clock, a caption, the unlock time
     * and the unlock button. timeLabel and unlockButton are the same instances each time.
     */
    public void buildUnlockRow() {
        unlockPanel.clearChildren();

        Image clockIcon = new Image(SpriteCache.get("ui-clock-icon"));
        clockIcon.c(Scaling.b);
        clockIcon.setWidth(75);
        unlockPanel.add(clockIcon).F(10).K();

        Label label = WidgetRegistry.newTrackedPlainButton(StringKey.UNLOCK_TIME, WidgetRegistry.SizeClass.SIZE_36, MarkupColor.JASMINE);
        label.e(1);
        unlockPanel.add(label).n().F(5).K();
        unlockPanel.add(timeLabel).n().K();
        unlockPanel.add(unlockButton).Q(333, 144).F(10);
    }

    /**
     * Shows the unlocking view without changing state, so getState keeps returning the previous
     * value.
     */
    public void showUnlocking() {
        contentTable.clearChildren();
        contentTable.add(unlockingPanel).n();
        stationLight.setVisible(false);

    }

    /**
     * The bar and act share the same source, so the bar and the countdown text stay in step.
     */
    public void setActiveTimer(ProgressSource timer) {
        progressBar.setProgressSource(timer);
        activeTimer = timer;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (activeTimer != null) {
            // The branch is chosen by getMax, not by the remaining value. A timer whose maximum is
            // at most 1 always shows the under-one-second text.
            if (activeTimer.getMax() <= 1) {
                timerLabel.setKey(StringKey.TIMER_LESS_ONE_SEC);
            } else {
                // The value is truncated and then incremented, so 59.4 is shown as 60 and a
                // running timer never reads zero.
                timerLabel.k(TimeFormatCache.format((int) activeTimer.getValue() + 1, true));
            }

            // Runs once on the first frame after a new timer is attached following setStopped. It
            // undoes the stopped colour, the highlights and the hidden light.
            if (wasStopped) {
                timerLabel.setColor(MarkupColor.JASMINE.getColor());
                ingredientsPanel.resetIngredients();
                stationLight.setVisible(true);
                wasStopped = false;
            }
        }

        if (pendingTimer != null) {
            // Unlike the production countdown, no second is added here. A value of 125.7 is
            // truncated to 125 both for the cost input and for the label.
            int cost = ScaleUtils.toScaledInt((long) pendingTimer.getValue());
            collectButton.setCrystals(cost);
            boolean affordable = GameScreen.getContext().getPlayerData().canAffordCrystals(cost);
            collectButton.setAvailable(affordable);
            unlockTimeLabel.k(TimeFormatCache.format((int) pendingTimer.getValue(), true));
        }
    }

    public void animateIn() {
        unlockButton.getColor().d = 0;
        unlockButton.addAction(w2.a_2.C(
                w2.a_2.e(0.2f),
                w2.a_2.l(0, -200, 0),
                w2.a_2.q(w2.a_2.g(0.3f),
                        w2.a_2.m(0, 200, 0.75f, t2.f_2.O))));
    }

    /**
     * activeTimer must be cleared, or act would overwrite the stopped text on the next frame.
     */
    public void setStopped() {
        progressBar.clearProgressSource();
        activeTimer = null;
        progressBar.setProgress(0);
        timerLabel.setKey(StringKey.PRODUCTION_SLOT_STOPPED);
        timerLabel.setColor(MarkupColor.DEEP_CARROT_ORANGE.getColor());

        // Highlights ingredients whose stock is below the requirement before wasStopped is raised.
        // After that, updateIngredientAmount keeps the highlights current.
        ingredientsPanel.setStopped();

        stationLight.setVisible(false);
        wasStopped = true;
    }

    /**
     * Replaces the unlock row with a lock icon and a tinted box showing the required level.
     * buildUnlockRow restores the row.
     */
    public void showRequiredLevel(int level) {
        unlockPanel.clearChildren();

        Table container = new Table();
        container.setBackground(SpriteCache.getWithTint("ui-required-background", NamedColor.ROSE));

        Image icon = new Image(SpriteCache.get("ui-lock-icon"));
        icon.c(Scaling.b);
        icon.setWidth(100);
        unlockPanel.add(icon).C(20).K();
        unlockPanel.add(container).K();
        requiredLevelLabel.setKeyWithArgs(StringKey.COMMON_REQUIRED_LEVEL, level);
        container.add(requiredLevelLabel).y(20).n();

    }

    /**
     * Rebuilds the portrait stack on every call. A non-null id must resolve through getMasterByID,
     * and the frame takes the colour of the manager's rarity.
     */
    public void setManager(String managerId) {
        this.managerId = managerId;
        managerSlot.clearChildren();

        Table stackWrapper = new Table();
        managerSlot.stack(managerFrame, stackWrapper, managerBackground).m();

        stackWrapper.bottom();
        stackWrapper.add(managerIcon).P(150);

        if (managerId != null) {
            MasterData master = GameScreen.getContext().getGameData().getMasterByID(managerId);
            managerIcon.b(SpriteCache.get(master.getImageRegion()));
            managerFrame.b(SpriteCache.getWithColor("ui-manager-frame-circle", master.getRarity().getColor()));
        } else {
            managerIcon.b(SpriteCache.getWithTint("ui-empty-manager-icon", NamedColor.ONYX));
            managerFrame.b(SpriteCache.getWithTint("ui-manager-frame-circle", NamedColor.COFFEE));

        }

    }

    /**
     * Only SMELTING and CRAFTING change the art, and any other type keeps whatever was set before.
     * The stored type also supplies the tag added in the manager tap handler.
     */
    public void setStationType(Production.ProductionType stationType) {
        this.stationType = stationType;
        if (stationType == Production.ProductionType.SMELTING) {
            stationTab.setBackground(SpriteCache.get("ui-smelting-slot-tab"));
            stationSlot.setBackground(SpriteCache.get("ui-smelting-slot"));
            stationLight.setBackground(SpriteCache.get("ui-smelting-slot-light"));

            // titleBox is private to the nested RecipePanel, but Java lets the enclosing class
            // read it.
            ingredientsPanel.titleBox.setBackground(SpriteCache.getWithTint("ui-white-square-filled", NamedColor.CHAMOISE));
        } else if (stationType == Production.ProductionType.CRAFTING) {
            stationSlot.setBackground(SpriteCache.get("ui-crafting-slot"));
            stationLight.setBackground(SpriteCache.get("ui-crafting-slot-light"));
            ingredientsPanel.titleBox.setBackground(SpriteCache.getWithTint("ui-white-square-filled", NamedColor.SLATE_GRAY));
            stationTab.setBackground(SpriteCache.get("ui-crafting-slot-tab"));
        }
    }

    public void setSlotNumber(int slotNumber) {
        this.slotNumber = slotNumber;
        slotLabel.setKeyWithArgs(StringKey.SLOT_NUMBER, slotNumber);
    }

    /**
     * Always rebuilds the view, even when the new state equals the old one.
     */
    public void setState(Slot.SlotState newState) {
        state = newState;
        updateState();
    }

    /**
     * Feeds both the unlocking bar and the crystal cost computed in act.
     */
    public void setPendingTimer(ProgressSource slot) {
        unlockProgressBar.setProgressSource(slot);
        pendingTimer = slot;
    }

    /**
     * Formats the value as given, with no extra second added as in act.
     */
    public void setTimeRemaining(int seconds) {
        timeLabel.k(TimeFormatCache.format(seconds, true));
    }

    /**
     * Stops the per-frame cost and time updates in act. The unlocking bar keeps the source it was
     * given.
     */
    public void clearPendingTimer() {
        pendingTimer = null;
    }

    public void updateIngredient(String ingredientId, int required, int actual) {
        ingredientsPanel.updateIngredientAmount(ingredientId, required, actual);
    }

    public boolean canAffordCost() {
        return GameScreen.getContext().getPlayerData().canAffordCoins(coinCost);
    }

    /**
     * An inner class rather than a static one, so it can read the outer callback and wasStopped
     * and can call setState. It keeps one widget map per recipe ingredient id and another keyed by
     * MaterialData.
     */
    class RecipePanel extends Table {


        private c0_2<String, MaterialAmountWidget> ingredientWidgets = new c0_2<>();
        private c0_2<MaterialData, MaterialAmountWidget> materialWidgets = new c0_2<>();

        private final Table titleBox;
        private final Image recipeIcon = new Image();
        private final Table slotPanel;
        private final Table slotContent;
        private Label amountLabel;
        private final IconButton recipesButton;
        private final IconButton trashButton;
        private WrappedLabel titleLabel;
        private WrappedLabel recipeLabel;
        private WrappedLabel emptyLabel;

        private MaterialData recipeMaterial;

        private final Table leftTile;
        private final Table ingredientList;

        public RecipePanel() {

            recipeIcon.c(Scaling.b);
            amountLabel = WidgetRegistry.newLabel("0000", WidgetRegistry.SizeClass.SIZE_40, GameResourceManager.FontStyle.BOLD, MarkupColor.JASMINE);
            amountLabel.e(1);
            titleLabel = WidgetRegistry.newTrackedArgButton(StringKey.EMPTY, WidgetRegistry.SizeClass.SIZE_40, GameResourceManager.FontStyle.BOLD, MarkupColor.JASMINE);
            titleLabel.e(1);
            recipeLabel = WidgetRegistry.newTrackedPlainButton(StringKey.RECIPE, WidgetRegistry.SizeClass.SIZE_36, MarkupColor.JASMINE);
            recipeLabel.e(1);

            emptyLabel = WidgetRegistry.newTrackedArgButton(StringKey.PRODUCTION_SLOT_EMPTY, WidgetRegistry.SizeClass.SIZE_40, GameResourceManager.FontStyle.BOLD, MarkupColor.JASMINE);
            emptyLabel.e(1);
            emptyLabel.m(true);

            titleBox = new Table();
            titleBox.setBackground(SpriteCache.getWithTint("ui-white-square-filled", NamedColor.BRASS));
            titleBox.add(titleLabel).n().y(5);
            recipesButton = ButtonFactory.whiteSquareLabel("ui-recipes-icon");
            GameScreen.getContext().getUiElementRegistry().registerClickableUIElement(recipesButton);
            recipesButton.addListener(new TapListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    if (callback != null) {
                        GameScreen.getContext().getEventSystem().postGlobalEvent(1584507803L);
                        callback.openRecipes(ProductionStationWidget.this);
                    }
                }
            });

            trashButton = ButtonFactory.whiteSquareLabel("ui-trash-icon");
            GameScreen.getContext().getUiElementRegistry().registerClickableUIElement(trashButton);
            // The view switches to EMPTY locally before cancel is called. This tap posts a
            // different global event from the other buttons.
            trashButton.addListener(new TapListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    if (callback != null) {
                        GameScreen.getContext().getEventSystem().postGlobalEvent(3716797791L);
                        setState(Slot.SlotState.EMPTY);
                        callback.cancel();
                    }
                }
            });

            slotPanel = new Table();
            slotPanel.setTouchable(Touchable.enabled);
            GameScreen.getContext().getUiElementRegistry().registerClickableUIElement(slotPanel);
            // Tapping anywhere on the slot tile opens recipes, just like the recipes button.
            slotPanel.addListener(new TapListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    if (callback != null) {
                        GameScreen.getContext().getEventSystem().postGlobalEvent(1584507803L);
                        callback.openRecipes(ProductionStationWidget.this);
                    }
                }
            });
            slotPanel.setBackground(SpriteCache.get("ui-resource-slot"));
            slotContent = new Table();
            slotPanel.add(slotContent).m();
            slotContent.bottom();

            leftTile = new Table();
            leftTile.setBackground(SpriteCache.get("ui-resource-slot-left-tile"));
            leftTile.setSize(77, 103);
            leftTile.setPosition(-leftTile.getWidth() + 4, 116);
            slotPanel.addActor(leftTile);

            Table rightTile = new Table();
            rightTile.setBackground(SpriteCache.get("ui-resource-slot-right-tile"));
            rightTile.setSize(77, 103);
            rightTile.setPosition(259 + 5 + 8, 116);
            slotPanel.addActor(rightTile);

            // The recipes button sits in the right side tile in every state of the panel.
            rightTile.add(recipesButton).P(85).D(25);

            ingredientList = new Table();


        }

        private MaterialAmountWidget getMaterialWidget(MaterialData materialData) {
            if (!materialWidgets.e(materialData)) {
                MaterialAmountWidget widget = UiFactory.createMaterialWidget(materialData);
                materialWidgets.u(materialData, widget);
            }
            return materialWidgets.j(materialData);
        }

        /**
         * Clears the ingredient list and then re-adds one widget per ingredient, each showing its
         * required amount and the current warehouse stock. The amount label shows stock of the
         * recipe's output material.
         */
        public void setRecipe(RecipeData recipe) {
            this.recipeMaterial = recipe.getMaterialData();
            titleLabel.k(recipe.getMaterialData().getTitle());
            recipeIcon.b(MaterialDrawables.getDrawable(recipe.getMaterialData()));

            ingredientList.clearChildren();
            ingredientWidgets.clear();
            for (b0_2.b_2<String> entry : recipe.getIngredientsMap()) {
                MaterialAmountWidget widget = getMaterialWidget(GameScreen.getContext().getGameData().getMaterialById(entry.a));
                widget.setRequiredAmount(entry.b);
                widget.setAmount(GameScreen.getContext().getPlayerData().getWarehouse().getMaterialAmount(entry.a));
                ingredientList.add(widget).W(120).D(15).E(15);
                ingredientWidgets.u(entry.a, widget);
            }
            amountLabel.k(NumberFormatter.formatCompact(GameScreen.getContext().getPlayerData().getWarehouse().getMaterialAmount(recipeMaterial.getId())));

        }

        /**
         * Shows only the slot tile with the empty text. The trash button is removed from the left
         * tile, so an empty slot cannot be cancelled.
         */
        void showEmpty() {
            this.clearChildren();
            this.add(slotPanel).Q(276, 335);

            slotContent.clearChildren();
            slotContent.add(emptyLabel).m().y(20);

            leftTile.clearChildren();
        }

        /**
         * Adds the title, slot tile, recipe caption and ingredient list, then puts the trash
         * button in the left tile.
         */
        void showFilled() {
            this.clearChildren();
            add(titleBox).z(0, 100, 20, 100).n().K();
            add(slotPanel).Q(276, 335).K();
            add(recipeLabel).n().F(10).K();

            add(ingredientList).n().F(10);

            slotContent.clearChildren();
            slotContent.add(recipeIcon).m().y(20).K();
            slotContent.add(amountLabel).n().y(5);

            leftTile.clearChildren();
            leftTile.add(trashButton).P(95).D(-20);

        }

        /**
         * Restores the normal slot background and clears every ingredient highlight. This undoes
         * setStopped.
         */
        void resetIngredients() {
            slotPanel.setBackground(SpriteCache.get("ui-resource-slot"));
            for (c0_2.b_2<String, MaterialAmountWidget> stringMaterialUiPair : ingredientWidgets) {
                stringMaterialUiPair.b.clearHighlight();
            }
        }

        /**
         * Updates the output stock label when the id is the recipe's output, then the matching
         * ingredient. For example, while stopped with 5 required and 3 in stock the ingredient is
         * highlighted, and a later update to 6 clears the highlight.
         */
        public void updateIngredientAmount(String ingredientId, int requiredAmount, int actualAmount) {
            if (recipeMaterial != null && ingredientId.equals(recipeMaterial.getId())) {
                amountLabel.k(NumberFormatter.formatCompact(actualAmount));
            }

            if (!ingredientWidgets.e(ingredientId)) {
                return;
            }

            for (c0_2.b_2<String, MaterialAmountWidget> stringMaterialUiPair : ingredientWidgets) {
                if (stringMaterialUiPair.a.equals(ingredientId)) {
                    stringMaterialUiPair.b.setAmount(actualAmount);
                    if(wasStopped) {
                        if (stringMaterialUiPair.b.getAmount() < stringMaterialUiPair.b.getRequiredAmount()) {
                            stringMaterialUiPair.b.highlight();
                        } else {
                            stringMaterialUiPair.b.clearHighlight();
                        }
                    }

                }
            }
        }

        /**
         * Only adds highlights to ingredients that are short and never removes any.
         * resetIngredients clears them.
         */
        void setStopped() {
            slotPanel.setBackground(SpriteCache.get("ui-resource-slot-attention"));
            for (c0_2.b_2<String, MaterialAmountWidget> stringMaterialUiPair : ingredientWidgets) {
                if (stringMaterialUiPair.b.getAmount() < stringMaterialUiPair.b.getRequiredAmount()) {
                    stringMaterialUiPair.b.highlight();
                }
            }
        }

        public IconButton getRecipesButton() {
            return recipesButton;
        }

        public Table getSlotPanel() {
            return slotPanel;
        }
    }

    /**
     * Returns the same table as getSlotPanel.
     */
    public Table getIngredientPanel() {
        return ingredientsPanel.slotPanel;
    }


    public IconButton getRecipesButton() {
        return ingredientsPanel.getRecipesButton();
    }

    public Table getSlotPanel() {
        return ingredientsPanel.getSlotPanel();
    }

    public Slot.SlotState getState() {
        return state;
    }

    public Production.ProductionType getStationType() {
        return stationType;
    }

    public CurrencyButton getUnlockButton() {
        return unlockButton;
    }

    public void setRecipe(RecipeData recipe) {
        ingredientsPanel.setRecipe(recipe);
    }

    public void updateUnlockAvailability() {
        unlockButton.setAvailable(GameScreen.getContext().getPlayerData().canAffordCoins(coinCost));
    }

    public void setCallback(StationCallback callback) {
        this.callback = callback;
    }

    /**
     * openRecipes receives this widget. addIngredient and removeIngredient receive the slotNumber
     * current when the manager dialog calls back.
     */
    public interface StationCallback {
        void openRecipes(ProductionStationWidget production);
        void collect();
        void unlock();
        void cancel();
        void addIngredient(String id, int slot);
        void removeIngredient(String id, int slot);

    }

}
