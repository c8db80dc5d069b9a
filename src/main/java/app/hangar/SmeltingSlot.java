/*
 * Builds and drives one production slot card on a libGDX scene2d stage. It is a fixed-layout table
 * whose content panel switches between a locked view, an unlocking view, an empty recipe view and
 * a filled production view. An owner pushes state in through setters such as setSlotState,
 * setProductionTimer, setUnlockTimer and setStopped, and act reads the current timers every frame
 * to update countdown labels and the crystal cost of finishing an unlock. Clicks on the unlock
 * button, manager panel, recipe area, trash button and finish button are forwarded to a
 * SmeltingListener. The inner RecipePanel shows the recipe picture, the output stock and one
 * widget per ingredient, and it shares the card's listener and stopped flag.
 */
package app.hangar;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.data.gamedata.RecipeData;
import com.dralevia.digdeep.lte.kansas.controllers.RecipeSlotController;
import com.dralevia.digdeep.ui.buttons.CrystalButton;
import com.dralevia.digdeep.ui.buttons.GreenTokenButton;
import com.dralevia.digdeep.ui.buttons.IconStackButton;
import com.dralevia.digdeep.ui.dialogs.ListEntryActions;
import com.dralevia.digdeep.ui.widgets.ResourceSlotWidget;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.MaterialImageCache;
import com.dralevia.digdeep.utils.MathHelper;
import com.dralevia.digdeep.utils.NumberFormatter;
import com.dralevia.digdeep.utils.SizedTable;
import com.dralevia.digdeep.utils.TimeFormatter;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.quest.QuestProgress;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.NumericConfig;
import app.reward.TextColor;
import app.reward.WidgetFactory;
import simulator.ProductionChain;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

/**
 * The constructor fixes a preferred size of 722 by 943 and builds every reusable panel once; later
 * calls only rearrange, relabel or retint those panels.
 */
public class SmeltingSlot extends SizedTable<SmeltingSlot> {

    /**
     * Callbacks raised by the card's buttons and dialogs; the card itself only changes its view,
     * for example resetting to EMPTY just before cancel.
     */
    public interface SmeltingListener {
        /**
         * Receives the id chosen in the manager assign dialog, together with this card's
         * slotNumber at the moment of the callback.
         */
        void onManagerAdded(String id, int slotIndex);

        void onManagerRemoved(String id, int slotIndex);

        /**
         * Raised by the unlock button in the locked view.
         */
        void onStart();

        void cancel();

        /**
         * Raised by the finish button in the unlocking view.
         */
        void onCollect();

        /**
         * Raised by both the recipes button and the central recipe area, with this card passed as
         * the argument.
         */
        void onOpenRecipes(SmeltingSlot smeltingSlot);
    }

    /**
     * Background layer of the card; refreshBackgrounds sets its drawable again.
     */
    private final Table slotPanel;
    /**
     * Light strip along the bottom; refreshContent and setStopped toggle it, and it is visible in
     * the FILLED state.
     */
    private final Table lightPanel;
    /**
     * Holds whichever state view is current; refreshContent and showUnlocking clear it and refill
     * it.
     */
    private final Table contentPanel;
    private final RecipePanel recipePanel;
    /**
     * Production bar whose source is the timer from setProductionTimer; setStopped detaches it and
     * sets it to zero.
     */
    private final QuestProgress productionProgress;
    private final AutoFitLabel numberLabel;
    private final AutoFitLabel timerLabel;
    /**
     * Heading label for production in the filled view, despite the field's name.
     */
    private final AutoFitLabel productionSlot;
    private final Image managerIcon;
    private final Image managerFrame;
    private final Image managerBackground;
    private final Table tabPanel;
    /**
     * Null until setListener; the coin, recipe and trash clicks check it, while the collect button
     * and manager dialog callbacks call it directly.
     */
    private SmeltingListener listener;
    private int slotNumber;
    private int coinCost;
    /**
     * Drives refreshContent; it stays null until the first setSlotState call.
     */
    private RecipeSlotController.SlotState slotState;
    /**
     * Non-null while a production countdown is running; act formats it every frame, and setStopped
     * sets it back to null.
     */
    private NumericConfig productionTimer;
    private NumericConfig unlockTimer;
    /**
     * Set by setStopped and cleared by act. It lets act restore the running look once, and it
     * makes RecipePanel.updateMaterialAmount keep shortage markers current.
     */
    private boolean wasStopped;
    /**
     * Bottom row of the locked view; showRequiredLevel or showUnlockCost fills it.
     */
    private Table lockedRow;
    private Table lockedPanel;
    private AutoFitLabel costLabel;
    private GreenTokenButton coinButton;
    private AutoFitLabel requiredLevelLabel;
    private Table unlockingPanel;
    private QuestProgress unlockProgress;
    private AutoFitLabel unlockTimeLabel;
    private CrystalButton collectButton;
    private Table managerPanel;
    /**
     * Last id given to setManager, passed to the assign dialog as the current selection; null
     * means no manager.
     */
    private String managerId;
    /**
     * Assigned only in the constructor; its lowercase name forms the lte_ filter tag for the
     * manager dialog.
     */
    private ProductionChain.ChainCategory buildingType;

    /**
     * The content stack layers the slot background, the bottom light strip and the content panel,
     * and the heading stack puts the tab in the top-right corner on top of them. The 135 right
     * padding keeps content clear of the 170-wide tab. The builder calls must run here because
     * they create lockedPanel, unlockingPanel and managerPanel, which refreshContent and
     * showUnlocking insert later.
     */
    public SmeltingSlot() {
        setPrefSize(722f, 943f);

        Table heading = new Table();
        heading.top().right();
        tabPanel = new Table();
        heading.add(tabPanel).size(170f, 300f).padTop(100f);

        slotPanel = new Table();
        lightPanel = new Table();
        Table bottomPart = new Table();
        bottomPart.bottom();
        // The strip is 230 high, inset 25 on each side and 35 from the bottom.
        bottomPart.add(lightPanel).growX().height(230f).pad(0, 25, 35, 25);

        contentPanel = new Table();
        contentPanel.top();
        Table content = new Table();
        // A stack draws its children in order, so contentPanel lies above both background layers.
        content.stack(slotPanel, bottomPart, contentPanel).grow().padRight(135f);

        stack(content, heading).grow();
        slotPanel.setBackground(FontFactory.getFont("ui-smelting-slot"));
        lightPanel.setBackground(FontFactory.getFont("ui-smelting-slot-light"));
        tabPanel.setBackground(FontFactory.getFont("ui-smelting-slot-tab"));

        numberLabel = LabelFactory.createStyledLabel(LocalizationKey.SLOT_NUMBER, LabelFactory.FontSize.SIZE_40, TextColor.JASMINE);
        numberLabel.setAlignment(Align.center);

        recipePanel = new RecipePanel();
        productionSlot = LabelFactory.createStyledLabel(LocalizationKey.PRODUCTION, LabelFactory.FontSize.SIZE_36, TextColor.JASMINE);
        productionSlot.setAlignment(Align.center);
        productionProgress = WidgetFactory.createStyledBar(QuestProgress.ProgressType.TIME, "ui-quest-progress-tile", "ui-quest-progress-fill", false);
        productionProgress.setFillColor(ColorPalette.TIGER_EYE.getColor());
        productionProgress.setPadding(5);

        timerLabel = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_40, TextColor.JASMINE);
        timerLabel.setAlignment(Align.center);

        managerIcon = new Image();
        managerFrame = new Image();
        managerBackground = new Image(FontFactory.getFont("ui-manager-frame-circle-small-background"));


        managerIcon.setScaling(Scaling.fit);
        managerFrame.setScaling(Scaling.stretch);
        managerBackground.setScaling(Scaling.stretch);

        buildingType = ProductionChain.ChainCategory.SMELTING;

        buildLockedView();
        buildUnlockingView();

        buildManagerSlot();
    }

    /**
     * Creates the locked view once: a title, a 276 by 335 door graphic and lockedRow. coinButton
     * and costLabel are created here, but only showUnlockCost places them.
     */
    private void buildLockedView() {
        lockedPanel = new Table();

        Label label = LabelFactory.createStyledLabel(LocalizationKey.PRODUCTION_SLOT_LOCKED, LabelFactory.FontSize.SIZE_40, TextColor.JASMINE);
        label.setAlignment(Align.center);

        lockedPanel.add(label).growX().padTop(28f).row();

        Table tablePanel = new Table();
        tablePanel.setBackground(FontFactory.getFont("ui-resource-slot"));

        Table leftTab = new Table();
        leftTab.setBackground(FontFactory.getFont("ui-resource-slot-left-tile-locked"));

        Table rightTab = new Table();
        rightTab.setBackground(FontFactory.getFont("ui-resource-slot-right-tile-locked"));

        tablePanel.addActor(leftTab);
        tablePanel.addActor(rightTab);

        // The tabs are 77 wide. The left one sits at x = -77 + 4 = -73, so it overlaps the panel
        // by 4 px, and the right one at 272 overlaps the 276-wide panel by 4 px.
        leftTab.setSize(77, 103);
        leftTab.setPosition(-leftTab.getWidth() + 4, 116);
        rightTab.setSize(77, 103);
        rightTab.setPosition(272, 116);

        // The top door half spans y 160 to 330 and the bottom half spans 5 to 177, so they overlap
        // by 17 px and the door reads as closed.
        Table topPart = new Table();
        topPart.setBackground(FontFactory.getFont("ui-smelting-slot-locked-door-top"));
        topPart.setSize(266, 170);
        topPart.setPosition(5, 160);
        tablePanel.addActor(topPart);

        Table bottomDoor = new Table();
        bottomDoor.setBackground(FontFactory.getFont("ui-smelting-slot-locked-door-bottom"));
        bottomDoor.setSize(266, 172);
        bottomDoor.setPosition(5, 5);
        tablePanel.addActor(bottomDoor);

        lockedPanel.add(tablePanel).size(276f, 335f).padTop(100f).row();

        costLabel = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_40, TextColor.JASMINE);
        costLabel.setAlignment(Align.center);

        coinButton = ButtonFactory.createBadgeButton("ui-main-green-button",
                LocalizationKey.COMMON_UNLOCK);

        requiredLevelLabel = LabelFactory.createFormattedLabel(LocalizationKey.EMPTY,
                LabelFactory.FontSize.SIZE_40,
                GameResourceManager.FontStyle.BOLD,
                TextColor.JASMINE);

        requiredLevelLabel.setAlignment(Align.center);

        lockedRow = new Table();
        lockedPanel.add(lockedRow).padTop(10f).growX();

        lockedPanel.setTouchable(Touchable.enabled);

        GameApp.getInstance().getInteractionManager().registerClickableUIElement(lockedPanel);

        // Acts only when a listener is set: it posts an audio event and calls onStart. It never
        // checks the coin balance itself; setCoinCost and refreshCoinButton set the button's
        // availability.
        coinButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                if (listener != null) {
                    GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
                    listener.onStart();
                }
            }
        });
    }

    /**
     * managerPanel is a fixed 100 by 166 actor placed at (550, 670) in card coordinates, outside
     * any layout cell. refreshContent attaches it to the card, and setManager fills it.
     */
    private void buildManagerSlot() {
        managerPanel = new Table();
        managerPanel.setSize(100, 166);
        managerPanel.setPosition(550, 670);

        GameApp.getInstance().getInteractionManager().registerClickableUIElement(managerPanel);

        // filter tags handed to the manager selection dialog
        Set<String> tags = new HashSet<>();

        managerPanel.setTouchable(Touchable.enabled);
        managerPanel.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // The set is reused by every click, and a HashSet ignores repeats, so it holds the
                // two tags lte_smelting and production however often the panel is clicked.
                tags.add("lte_" + buildingType.name().toLowerCase(Locale.ROOT));
                tags.add("production");

                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);

                // When the managers offer applies, the click opens that offer instead of the
                // assign dialog.
                if (GameApp.getInstance().getLteManager().shouldShowManagersOffer()) {
                    GameApp.getInstance().getDialogManager().showLteOfferDialog();
                } else {
                    // The dialog receives the current managerId, the tags, a fixed context string
                    // and slotNumber. Its callbacks upgrade a master only if the player data
                    // allows it, and they forward add and remove to the listener.
                    GameApp.getInstance().getDialogManager().showLteAssign(new ListEntryActions() {
                        @Override
                        public void updateItem(String id) {
                            if (GameApp.getInstance().getPlayerData().canUpgradeMaster(id)) {

                                GameApp.getInstance().getPlayerData().upgradeMasterLevel(id);
                            }
                        }

                        @Override
                        public void addItem(String id) {
                            listener.onManagerAdded(id, slotNumber);
                        }

                        @Override
                        public void remove(String id) {
                            listener.onManagerRemoved(id, slotNumber);
                        }
                    }, managerId, tags, "lte_recipe_building", slotNumber);
                }
            }
        });

    }

    /**
     * Mirrors the locked view, but with normal side tiles, shorter doors with a gap that holds a
     * progress bar, a clock, the remaining time and a finish button. act refreshes the button's
     * crystal cost.
     */
    private void buildUnlockingView() {
        unlockingPanel = new Table();

        Label label = LabelFactory.createStyledLabel(LocalizationKey.PRODUCTION_SLOT_LOCKED, LabelFactory.FontSize.SIZE_40, TextColor.JASMINE);
        label.setAlignment(Align.center);

        unlockingPanel.add(label).growX().padTop(28f).row();

        Table tablePanel = new Table();
        tablePanel.setBackground(FontFactory.getFont("ui-resource-slot"));

        Table leftTab = new Table();
        leftTab.setBackground(FontFactory.getFont("ui-resource-slot-left-tile"));
        leftTab.setSize(77, 103);
        leftTab.setPosition(-leftTab.getWidth() + 4, 116);
        tablePanel.addActor(leftTab);

        Table rightTab = new Table();
        rightTab.setBackground(FontFactory.getFont("ui-resource-slot-right-tile"));
        rightTab.setSize(77, 103);
        rightTab.setPosition(272, 116);
        tablePanel.addActor(rightTab);

        // The doors are 115 high at y 215 and y 5, spanning 215–330 and 5–120. The 95 px gap
        // between them holds the 41-high bar placed at y 145.
        Table door = new Table();
        door.setBackground(FontFactory.getFont("ui-smelting-slot-locked-door-top"));
        door.setSize(266, 115);
        door.setPosition(5, 215);
        tablePanel.addActor(door);

        Table door2 = new Table();
        door2.setBackground(FontFactory.getFont("ui-smelting-slot-locked-door-bottom"));
        door2.setSize(266, 115);
        door2.setPosition(5, 5);
        tablePanel.addActor(door2);

        unlockProgress = WidgetFactory.createStyledBar(QuestProgress.ProgressType.TIME, "ui-quest-progress-tile", "ui-quest-progress-fill", false);
        unlockProgress.setPadding(5);
        unlockProgress.setFillColor(ColorPalette.TIGER_EYE.getColor());

        // Starting at x = -52 with a width of 380, the bar ends at 328, so it extends 52 px past
        // each side of the 276-wide panel.
        unlockProgress.setSize(380, 41);
        unlockProgress.setPosition(-52, 145);

        tablePanel.addActor(unlockProgress);

        unlockingPanel.add(tablePanel).size(276f, 335f).padTop(100f).row();

        Image clockIcon = new Image(FontFactory.getFont("ui-clock-icon"));
        clockIcon.setScaling(Scaling.fit);
        clockIcon.setWidth(75f);

        unlockingPanel.add(clockIcon).padTop(10f).row();

        Label unlockingLabel = LabelFactory.createStyledLabel(LocalizationKey.PRODUCTION_SLOT_UNLOCKING, LabelFactory.FontSize.SIZE_40, TextColor.JASMINE);
        unlockingLabel.setAlignment(Align.center);

        unlockingPanel.add(unlockingLabel).growX().pad(10, 5, 0, 5).row();

        unlockTimeLabel = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_40, TextColor.JASMINE);
        unlockTimeLabel.setAlignment(Align.center);

        unlockingPanel.add(unlockTimeLabel).growX().pad(0, 5, 12.5f, 5).row();

        collectButton = ButtonFactory.createDefaultFinishButton();

        // The finish click calls onCollect without a null check, so setListener must be called
        // before this view can be clicked.
        collectButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);

                listener.onCollect();
            }
        });

        unlockingPanel.add(collectButton).size(333f, 144f).padTop(10f);
    }

    /**
     * Rebuilds contentPanel from slotState. EMPTY shows the slot number and the empty recipe
     * panel. FILLED adds the production heading, bar and timer, resets the ingredient markers and
     * shows the light strip. LOCKED shows lockedPanel. For any other value, including null, the
     * panel is left empty and the strip keeps its visibility.
     */
    private void refreshContent() {
        contentPanel.clearChildren();
        if (slotState == RecipeSlotController.SlotState.EMPTY) {
            contentPanel.add(numberLabel).growX().padTop(28f).padBottom(100f).row();
            contentPanel.add(recipePanel).growX().row();
            recipePanel.showEmptyState();
            lightPanel.setVisible(false);

            // Removing and re-adding managerPanel makes it the card's last child, so it is drawn
            // above the stacked layout. The LOCKED branch leaves its parent as it is.
            managerPanel.remove();
            addActor(managerPanel);
        } else if (slotState == RecipeSlotController.SlotState.FILLED) {
            contentPanel.add(numberLabel).growX().padTop(28f).padBottom(5f).row();
            contentPanel.add(recipePanel).growX().row();
            recipePanel.showFilledState();
            recipePanel.setIdleBackground();
            contentPanel.add(productionSlot).growX().padTop(32f).row();
            contentPanel.add(productionProgress).growX().pad(23, 80, 0, 80).row();
            contentPanel.add(timerLabel).growX().padTop(18f).padBottom(47f).row();
            lightPanel.setVisible(true);

            managerPanel.remove();
            addActor(managerPanel);
        } else if (slotState == RecipeSlotController.SlotState.LOCKED) {
            contentPanel.add(lockedPanel).growX();

            lightPanel.setVisible(false);
        }
    }

    /**
     * One timer feeds both the progress bar and act's countdown. Supplying a non-null timer after
     * setStopped also lets act undo the stopped look.
     */
    public void setProductionTimer(NumericConfig timer) {
        this.productionProgress.setSource(timer);
        this.productionTimer = timer;
    }

    /**
     * Every frame, a running production timer is shown as "less than a second" when its long value
     * is 1 or less. Otherwise it is shown as whole seconds plus one: 59.3 becomes 59 + 1 = 60.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        if (this.productionTimer != null) {
            if (this.productionTimer.getLongValue() <= 1) {
                timerLabel.setTextKey(LocalizationKey.TIMER_LESS_ONE_SEC);
            } else {
                timerLabel.setKeyedText(LocalizationKey.COMMON_TEXT, TimeFormatter.formatTime((int) (this.productionTimer.getFloatValue()) + 1, true));
            }

            // setStopped also nulls productionTimer, so this branch runs on the first frame after
            // setProductionTimer supplies a new timer. It restores the label colour, the idle
            // recipe background and the light strip once.
            if (wasStopped) {
                timerLabel.setColor(TextColor.JASMINE.getColor());
                recipePanel.setIdleBackground();
                lightPanel.setVisible(true);
                wasStopped = false;
            }
        }

        // While an unlock timer is set, the crystal cost is recomputed every frame from the whole
        // remaining seconds through MathHelper.scaleToInt, and the button's availability follows
        // the player's crystal balance. This label truncates seconds instead of adding one like
        // the production label.
        if (unlockTimer != null) {
            int time = MathHelper.scaleToInt((long) unlockTimer.getFloatValue());

            collectButton.setCost(time);
            collectButton.setAvailable(GameApp.getInstance().getPlayerData().canAffordCrystals(time));
            unlockTimeLabel.setKeyedText(LocalizationKey.COMMON_TEXT, TimeFormatter.formatTime((int) (this.unlockTimer.getFloatValue()), true));
        }
    }

    /**
     * Hides the button and waits 0.2 s. It then drops the button 200 px at once, fades it in over
     * 0.3 s and slides it 200 px back up over 0.75 s with a swingOut overshoot, ending where it
     * started.
     */
    public void animateCoinButton() {
        coinButton.getColor().a = 0f;
        coinButton.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.2f),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(0, -200f, 0),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.3f),
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(0, 200f, 0.75f, com.badlogic.gdx.math.Interpolation.swingOut)
                )));
    }

    /**
     * Fetches the background drawables again. The name strip gets a CHAMOISE tint here, while the
     * constructor tints it BRASS.
     */
    public void refreshBackgrounds() {
        slotPanel.setBackground(FontFactory.getFont("ui-smelting-slot"));
        lightPanel.setBackground(FontFactory.getFont("ui-smelting-slot-light"));
        recipePanel.emptyBackground.setBackground(FontFactory.getFontWithColor("ui-white-square-filled", ColorPalette.CHAMOISE));
    }

    /**
     * Replaces lockedRow with a lock icon above a rose-tinted tab holding the required level text.
     * This takes out the unlock time and coinButton that showUnlockCost places there.
     */
    public void showRequiredLevel(int level) {
        lockedRow.clearChildren();

        Table tabBackground = new Table();

        tabBackground.setBackground(FontFactory.getFontWithColor("ui-required-background", ColorPalette.ROSE));

        Image icon = new Image(FontFactory.getFont("ui-lock-icon"));
        icon.setScaling(Scaling.fit);
        icon.setWidth(100);

        lockedRow.add(icon).padBottom(20f).row();

        lockedRow.add(tabBackground).row();


        requiredLevelLabel.setKeyedText(LocalizationKey.COMMON_REQUIRED_LEVEL, level);
        tabBackground.add(requiredLevelLabel).pad(20f).growX();
    }

    /**
     * Rebuilds managerPanel as a 150 by 170 stack of frame, icon slot and background, reusing the
     * same Image actors on every call. A non-null id needs getMasterByID to return a master, whose
     * image region sets the portrait and whose rarity sets the frame colour. A null id shows an
     * onyx placeholder and a coffee frame.
     */
    public void setManager(String managerId) {
        this.managerId = managerId;

        managerPanel.clearChildren();

        Table managerSlot = new Table();

        managerPanel.stack(managerFrame,
                managerSlot,
                managerBackground).size(150, 170);

        managerSlot.bottom();
        managerSlot.add(managerIcon).size(165).padLeft(5f);

        if (managerId != null) {
            MasterData master = GameApp.getInstance().getLteManager().getMasterByID(managerId);

            managerIcon.setDrawable(FontFactory.getFont(master.getImageRegion()));

            managerFrame.setDrawable(FontFactory.getCachedFont("ui-manager-frame-circle", master.getRarity().getLightColor()));
        } else {
            managerIcon.setDrawable(FontFactory.getFontWithColor("ui-empty-manager-icon", ColorPalette.ONYX));
            managerFrame.setDrawable(FontFactory.getFontWithColor("ui-manager-frame-circle", ColorPalette.COFFEE));
        }
    }

    /**
     * Detaches production from both the bar and act, empties the bar, shows the stopped text in
     * orange, flags short ingredients and hides the light. The flag lets act and
     * updateMaterialAmount later restore or refresh this look.
     */
    public void setStopped() {
        productionProgress.clearSource();
        productionTimer = null;
        productionProgress.setValue(0f);
        timerLabel.setTextKey(LocalizationKey.PRODUCTION_SLOT_STOPPED);
        timerLabel.setColor(TextColor.DEEP_CARROT_ORANGE.getColor());
        recipePanel.setStopped();
        lightPanel.setVisible(false);

        wasStopped = true;
    }

    /**
     * The manager dialog callbacks also report this number, so it should be set before the manager
     * panel can be clicked.
     */
    public void setSlotNumber(int slotNumber) {
        this.slotNumber = slotNumber;
        numberLabel.setKeyedText(LocalizationKey.SLOT_NUMBER, slotNumber);
    }

    /**
     * Rebuilds the content on every call, even if the state has not changed.
     */
    public void setSlotState(RecipeSlotController.SlotState slotState) {
        this.slotState = slotState;
        refreshContent();
    }

    /**
     * Feeds the unlocking bar and act. clearUnlockTimer later stops act's updates but leaves this
     * bar source attached.
     */
    public void setUnlockTimer(NumericConfig unlockTimer) {
        this.unlockProgress.setSource(unlockTimer);
        this.unlockTimer = unlockTimer;
    }

    /**
     * Stores the cost for canAffordUnlock and refreshCoinButton, and sets the button's amount and
     * availability against the coin balance at this moment.
     */
    public void setCoinCost(int cost) {
        this.coinCost = cost;
        coinButton.setAvailable(GameApp.getInstance().getLteManager().canAffordCoins(cost));
        coinButton.setAmount(cost);

    }

    /**
     * Fills lockedRow with a clock, the unlock time title, costLabel and coinButton;
     * setUnlockDuration supplies the text for costLabel.
     */
    public void showUnlockCost() {
        lockedRow.clearChildren();

        Image clockIcon = new Image(FontFactory.getFont("ui-clock-icon"));
        clockIcon.setScaling(Scaling.fit);
        clockIcon.setWidth(75f);

        lockedRow.add(clockIcon).padTop(10f).row();

        Label unlockingLabel = LabelFactory.createStyledLabel(LocalizationKey.UNLOCK_TIME, LabelFactory.FontSize.SIZE_36, TextColor.JASMINE);
        unlockingLabel.setAlignment(Align.center);

        lockedRow.add(unlockingLabel).growX().padTop(5f).row();
        lockedRow.add(costLabel).growX().row();

        lockedRow.add(coinButton).size(333f, 144f).padTop(10f);
    }

    /**
     * Shows the unlocking view without changing slotState, so a later setSlotState or a trash
     * click replaces it.
     */
    public void showUnlocking() {
        contentPanel.clearChildren();
        contentPanel.add(unlockingPanel).growX();
        lightPanel.setVisible(false);
    }

    public void clearUnlockTimer() {
        this.unlockTimer = null;
    }

    /**
     * If a material is both the recipe output and one of its ingredients, both displays update.
     */
    public void updateIngredient(String id, int required, int current) {
        recipePanel.updateMaterialAmount(id, required, current);
    }

    /**
     * Uses the cost from the last setCoinCost, which is 0 before any call.
     */
    public boolean canAffordUnlock() {
        return GameApp.getInstance().getLteManager().canAffordCoins(coinCost);
    }

    public RecipeSlotController.SlotState getSlotState() {
        return slotState;
    }

    public void setRecipe(RecipeData recipe) {
        recipePanel.showRecipe(recipe);
    }

    /**
     * Re-checks affordability after the coin balance changes, without changing the displayed
     * amount.
     */
    public void refreshCoinButton() {
        coinButton.setAvailable(GameApp.getInstance().getLteManager().canAffordCoins(coinCost));
    }

    public void setListener(SmeltingListener listener) {
        this.listener = listener;
    }

    /**
     * Formats the duration into costLabel, which only appears after showUnlockCost.
     */
    public void setUnlockDuration(int seconds) {
        costLabel.setKeyedText(LocalizationKey.COMMON_TEXT, TimeFormatter.formatTime(seconds, true));
    }

    /**
     * A non-static inner table that reads the card's listener and wasStopped and calls the card's
     * setSlotState. showEmptyState and showFilledState arrange the same clickPanel into two
     * layouts.
     */
    class RecipePanel extends Table {
        private final IconStackButton recipesButton;
        private final IconStackButton trashButton;
        private final Table clickPanel;
        private final Table iconHolder;
        private final Image materialIcon;
        private final Table leftTile;
        private final Table emptyBackground;
        private MaterialData recipeMaterial;
        /**
         * ingredientSlots maps the ingredient ids of the current recipe to widgets, and showRecipe
         * rebuilds it. materialSlots keeps every widget ever created, keyed by MaterialData, so a
         * material that appears in a later recipe reuses its widget.
         */
        private ObjectMap<String, ResourceSlotWidget> ingredientSlots = new ObjectMap<>();
        private ObjectMap<MaterialData, ResourceSlotWidget> materialSlots = new ObjectMap<>();
        private final Table ingredientRow;
        /**
         * Shows the warehouse stock of the recipe's output material in the filled view.
         */
        private AutoFitLabel amountLabel;
        private AutoFitLabel recipeLabel;
        private AutoFitLabel emptyLabel;
        private AutoFitLabel emptySlot;

        public RecipePanel() {
            materialIcon = new Image();
            materialIcon.setScaling(Scaling.fit);

            amountLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
            amountLabel.setAlignment(Align.center);
            emptyLabel = LabelFactory.createFormattedLabel(LocalizationKey.EMPTY, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
            emptyLabel.setAlignment(Align.center);
            recipeLabel = LabelFactory.createStyledLabel(LocalizationKey.RECIPE, LabelFactory.FontSize.SIZE_36, TextColor.JASMINE);
            recipeLabel.setAlignment(Align.center);
            emptySlot = LabelFactory.createFormattedLabel(LocalizationKey.PRODUCTION_SLOT_EMPTY, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
            emptySlot.setAlignment(Align.center);
            emptySlot.setWrap(true);

            // A tinted strip holding emptyLabel. The label starts with the EMPTY text and gets the
            // output material's key in showRecipe.
            emptyBackground = new Table();
            emptyBackground.setBackground(FontFactory.getFontWithColor("ui-white-square-filled", ColorPalette.BRASS));
            emptyBackground.add(emptyLabel).growX().pad(5f);

            // On the right tile in both layouts; opens the recipe list like a click on clickPanel
            // does.
            recipesButton = ButtonFactory.createWhiteSquare("ui-recipes-icon");

            GameApp.getInstance().getInteractionManager().registerClickableUIElement(recipesButton);

            recipesButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
                @Override
                public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    if (listener != null) {
                        GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
                        listener.onOpenRecipes(SmeltingSlot.this);
                    }
                }
            });

            trashButton = ButtonFactory.createWhiteSquare("ui-trash-icon");

            GameApp.getInstance().getInteractionManager().registerClickableUIElement(trashButton);

            // Resets the card to EMPTY first and then calls cancel, so the listener sees a card
            // that is already emptied.
            trashButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
                @Override
                public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    if (listener != null) {
                        GameApp.getInstance().getAudioManager().postGlobalEvent(3716797791L);
                        setSlotState(RecipeSlotController.SlotState.EMPTY);
                        listener.cancel();
                    }
                }
            });

            clickPanel = new Table();

            clickPanel.setTouchable(Touchable.enabled);
            GameApp.getInstance().getInteractionManager().registerClickableUIElement(clickPanel);

            clickPanel.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
                @Override
                public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    if (listener != null) {
                        GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
                        listener.onOpenRecipes(SmeltingSlot.this);
                    }

                }
            });

            // setStopped swaps this background for the attention drawable, and setIdleBackground
            // sets it back.
            clickPanel.setBackground(FontFactory.getFont("ui-resource-slot"));

            iconHolder = new Table();
            clickPanel.add(iconHolder).grow();
            iconHolder.bottom();

            leftTile = new Table();
            leftTile.setBackground(FontFactory.getFont("ui-resource-slot-left-tile"));

            // Same geometry as the locked view: each side tile overlaps the panel by 4 px at
            // height 116.
            leftTile.setSize(77, 103);
            leftTile.setPosition(-leftTile.getWidth() + 4, 116);
            clickPanel.addActor(leftTile);

            Table rightTile = new Table();
            rightTile.setBackground(FontFactory.getFont("ui-resource-slot-right-tile"));

            rightTile.setSize(77, 103);
            rightTile.setPosition(272, 116);
            clickPanel.addActor(rightTile);

            rightTile.add(recipesButton).size(85).padLeft(25);
            ingredientRow = new Table();
        }

        /**
         * Creates a widget on first request and returns the cached one after that; lookups rely on
         * MaterialData's equals and hashCode.
         */
        private ResourceSlotWidget getIngredientSlot(MaterialData id) {
            if (!materialSlots.containsKey(id)) {
                ResourceSlotWidget slot = WidgetFactory.createMaterialSlotWidget(id);
                materialSlots.put(id, slot);
            }

            return materialSlots.get(id);
        }

        /**
         * For each ingredient entry (material id to required count), the widget's amount is the
         * required count and its max amount is the warehouse stock. For example, needing 5 with 3
         * in stock gives amount 5 and max 3. Layout is left to showFilledState.
         */
        public void showRecipe(RecipeData recipe) {
            recipeMaterial = recipe.getMaterialData();

            emptyLabel.setTextKey(recipe.getMaterialData().getKey());

            materialIcon.setDrawable(MaterialImageCache.getMaterialDrawable(recipe.getMaterialData()));

            ingredientRow.clearChildren();
            ingredientSlots.clear();

            Iterator iterator = recipe.getIngredientsMap().iterator();
            while (iterator.hasNext()) {
                ObjectIntMap.Entry requirement = (ObjectIntMap.Entry) iterator.next();
                ResourceSlotWidget slot = getIngredientSlot(GameApp.getInstance().getGameData().getMaterialById((String) requirement.key));

                slot.setAmount(requirement.value);
                slot.setMaxAmount(GameApp.getInstance().getLteManager().getWarehouse().getMaterialAmount((String) requirement.key));

                ingredientRow.add(slot).width(120f).padLeft(15f).padRight(15f);

                ingredientSlots.put((String) requirement.key, slot);
            }

            amountLabel.setKeyedText(LocalizationKey.COMMON_TEXT, NumberFormatter.format(GameApp.getInstance().getLteManager().getWarehouse().getMaterialAmount(recipeMaterial.getId())));
        }

        /**
         * Shows only the click area with the empty-slot text. Clearing leftTile removes the trash
         * button.
         */
        void showEmptyState() {
            clearChildren();

            add(clickPanel).size(276f, 335f);

            iconHolder.clearChildren();
            iconHolder.add(emptySlot).grow().pad(20f);

            leftTile.clearChildren();
        }

        /**
         * Stacks the name strip, click area, recipe title and ingredient row, and puts the
         * material icon, stock label and trash button in place.
         */
        void showFilledState() {
            clearChildren();
            add(emptyBackground).pad(0, 100, 20, 100).growX().row();
            add(clickPanel).size(276f, 335f).row();
            add(recipeLabel).growX().padTop(10f).row();
            add(ingredientRow).growX().padTop(10f);

            iconHolder.clearChildren();
            iconHolder.add(materialIcon).grow().pad(20f).row();
            iconHolder.add(amountLabel).growX().pad(5f);


            leftTile.clearChildren();
            leftTile.add(trashButton).size(95).padLeft(-20);
        }

        /**
         * Restores the normal background and removes every ingredient's attention marker,
         * including markers set by setStopped.
         */
        void setIdleBackground() {
            clickPanel.setBackground(FontFactory.getFont("ui-resource-slot"));

            for (ObjectMap.Entry<String, ResourceSlotWidget> ingredient : ingredientSlots) {
                ingredient.value.clearAttention();
            }
        }

        /**
         * Only the widget whose key equals id gets the new stock. While stopped, its marker is
         * re-evaluated: with 5 required, stock 3 shows attention and stock 6 clears it.
         */
        public void updateMaterialAmount(String id, int required, int current) {
            if (recipeMaterial != null && id.equals(recipeMaterial.getId())) {
                amountLabel.setKeyedText(LocalizationKey.COMMON_TEXT, NumberFormatter.format(current));
            }

            if (ingredientSlots.containsKey(id)) {
                for (ObjectMap.Entry<String, ResourceSlotWidget> entry : ingredientSlots) {
                    if (entry.key.equals(id)) {
                        entry.value.setMaxAmount(current);

                        if (wasStopped) {
                            if (entry.value.getMaxAmount() < entry.value.getAmount()) {
                                entry.value.showAttention();
                            } else {
                                entry.value.clearAttention();
                            }
                        }
                    }
                }
            }
        }

        /**
         * Marks only ingredients whose stock is below the required count; markers already shown on
         * other widgets stay until setIdleBackground clears them.
         */
        void setStopped() {
            clickPanel.setBackground(FontFactory.getFont("ui-resource-slot-attention"));

            for (ObjectMap.Entry<String, ResourceSlotWidget> entry : ingredientSlots) {
                if (entry.value.getMaxAmount() < entry.value.getAmount()) {
                    entry.value.showAttention();
                }
            }
        }
    }

}
