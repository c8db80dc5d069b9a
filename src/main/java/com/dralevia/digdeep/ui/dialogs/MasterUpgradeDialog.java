/*
 * A scene2d dialog for one master card shows its name, rarity, portrait, level and mining-speed
 * stats, description and five skill slots, plus an action area that offers an upgrade for coins, a
 * way to get more cards, or a max-level notice. show reads the player's MasterUserData for the
 * given MasterData, rebuilds the skill slots, picks the action view by comparing owned cards with
 * the next level's card price, and then fills the stat rows through updateStats. Every later
 * method reads the masterData and masterUserData fields that show sets, so show must run before
 * any of them. The dialog registers itself as an event observer in its constructor: coin changes
 * refresh whether the current upgrade button is affordable, and skill add, skill remove and
 * upgrade events rebuild the skill slots.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.data.userdata.MasterUserData;
import com.dralevia.digdeep.events.CoinsChangeEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.MasterSkillAddEvent;
import com.dralevia.digdeep.events.MasterSkillRemoveEvent;
import com.dralevia.digdeep.events.firebase.MasterUpgradeEvent;
import com.dralevia.digdeep.masters.skills.abstracts.AbstractSkill;
import com.dralevia.digdeep.ui.buttons.AnimatedButton;
import com.dralevia.digdeep.ui.buttons.GreenTokenButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.welvavan.CardCounter;
import app.welvavan.StatRow;
import app.reward.ButtonFactory;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.TextColor;
import app.reward.AutoFitLabel;
import app.skills.ui.SkillInfoDialog;
import app.skills.ui.SkillRollDialog;
import app.skills.widgets.SkillSlotWidget;
import app.skills.widgets.SkillWidget;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class MasterUpgradeDialog extends BaseDialog implements IObserver, SaveDialogMarker {

    /**
     * Set on each show call and read by every view and event method afterwards.
     */
    private MasterData masterData;
    private MasterUserData masterUserData;
    private ListEntryActions masterActionCallback;

    /**
     * Maps a slot index to its widget, which is created on first request and reused for the life
     * of the dialog.
     */
    private final IntMap<SkillSlotWidget> skillWidgetsCache = new IntMap<>();
    /**
     * Rebuilt on each updateSkillsTable pass in slot order, so an index here equals the slot
     * number.
     */
    private final Array<SkillSlotWidget> skillWidgetsList = new Array<>();

    private final SkillRollDialog addNewSkillDialog;
    private final SkillInfoDialog skillInfoDialog;

    private final AutoFitLabel upgradeManagerLabel;
    private final Table contentTable;
    private final Table maxLevelLayer;
    private final CardCounter managerProgressBarWidget;

    private final Table managerNameWrapperTable;
    private final AutoFitLabel managerNameLabel;
    private final BackgroundTable managerBigImageBG;

    private final Table progressBarWrapperTable;
    /**
     * Replaced by a new button on every setUpgradeAvailableView call and stays null until the
     * first one, which is why onCoinChange checks it.
     */
    private GreenTokenButton upgradeButton;
    private final Image managerBigImage;
    private final Table skillsTable;
    private final BackgroundTable rarityTable;
    private final AutoFitLabel rarityLabel;

    /**
     * Kept so the progress bar column can be collapsed to width 0 at max level and restored to 350
     * otherwise.
     */
    private final Cell<Table> progressBarCell;
    /**
     * Starts as an empty 535-wide cell; each view method places its own actor here and replaces
     * whatever was there before.
     */
    private final Cell<? extends Actor> actionsCell;

    private final StatRow levelStatWidget;
    private StatRow primaryMiningWidget;
    private final StatRow secondaryMiningWidget;

    private final AutoFitLabel descriptionLabel;

    /**
     * Builds the whole layout once: a name banner on top and a framed panel below holding three
     * rows (portrait and stats, then progress bar and actions, then skills). Registration happens
     * first, so coin and skill events can reach this dialog even before it is shown.
     */
    public MasterUpgradeDialog () {
        EventManager.getInstance().registerObserver(this);
        addNewSkillDialog = new SkillRollDialog();
        skillInfoDialog = new SkillInfoDialog();

        setPrefWidthOnly(1101f);
        setBackground(FontFactory.getFont("ui-small-dialog-background"));
        top();

        upgradeManagerLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        contentTable = new Table();

        maxLevelLayer = new Table();
        managerProgressBarWidget = new CardCounter();

        upgradeManagerLabel.setAlignment(Align.center);

        managerNameWrapperTable = new Table();
        Table rightContentTable = new Table();
        add(managerNameWrapperTable).growX().height(59).pad(60, 200, 0, 200).row();
        add(rightContentTable).grow().pad(20, 80, 80, 80).row();
        rightContentTable.setBackground(FontFactory.getFont("ui-warehouse-machine-sell-button-background"));
        rightContentTable.add(contentTable).grow();

        Table managerImage = new Table();
        Table managerStats = new Table();
        managerNameLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        managerNameLabel.setAlignment(Align.center);

        managerBigImageBG = new BackgroundTable();

        progressBarWrapperTable = new Table();

        managerBigImage = new Image();
        managerBigImage.setScaling(Scaling.fit);

        Table leftPart = new Table();
        Table middlePart = new Table();

        skillsTable = new Table();

        contentTable.add(leftPart).row();
        contentTable.add(middlePart).padTop(25f).row();
        contentTable.add(skillsTable).padTop(30f);

        leftPart.add(managerImage).width(306f).growY().padRight(40);
        leftPart.add(managerStats).width(535f).growY();

        managerProgressBarWidget.setBarValue(0);
        managerProgressBarWidget.animateBar();

        managerImage.top();
        managerNameWrapperTable.add(managerNameLabel).growX().padBottom(20);
        managerImage.add(managerBigImageBG).size(283, 430).padTop(5).row();
        // Stacking puts maxLevelLayer over the portrait, so the upgraded frame added at max level
        // draws on top of the image.
        managerBigImageBG.stack(managerBigImage, maxLevelLayer).grow().pad(20);

        rarityTable = new BackgroundTable();
        rarityLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        rarityLabel.setAlignment(Align.center);
        // A width of 0 with growX stops the rarity text's preferred width from widening the fixed
        // 174-wide badge.
        rarityTable.add(rarityLabel).growX().width(0).pad(0, 10, 10, 10);
        // The negative top pad pulls the rarity badge up so that it overlaps the bottom of the
        // portrait frame.
        managerImage.add(rarityTable).size(174, 48).padTop(-8);

        progressBarCell = middlePart.add(progressBarWrapperTable).size(350, 57).top();
        actionsCell = middlePart.add().width(535);


        managerStats.top().left();
        levelStatWidget = new StatRow(LocalizationKey.COMMON_LEVEL_TEXT, "ui-manager-level-badge");
        primaryMiningWidget = new StatRow();
        secondaryMiningWidget = new StatRow(LocalizationKey.MANAGER_OTHER_BLDG_BOOST, "ui-other-stat-icon");

        descriptionLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.BONE);

        Table aside = new BackgroundTable();
        aside.setBackground(FontFactory.getFontWithColor("ui-white-squircle-14", ColorPalette.TAUPE_LIGHT));

        managerStats.add(levelStatWidget).pad(5).left().row();
        managerStats.add(primaryMiningWidget).pad(5).left().row();
        managerStats.add(secondaryMiningWidget).pad(5).left().row();
        managerStats.add(aside).size(535, 156).padTop(18).padLeft(5).left();

        descriptionLabel.setWrap(true);
        descriptionLabel.setAlignment(Align.topLeft);
        // The ScrollPane keeps long descriptions inside the fixed 535x156 box instead of letting
        // them stretch the layout.
        aside.add(new ScrollPane(descriptionLabel)).grow().pad(5).padLeft(10);

        setCloseButtonOffset(65);
    }

    /**
     * Lazily creates one widget per slot, so repeated rebuilds reuse the same instances rather
     * than allocating new ones.
     */
    private SkillSlotWidget getSkillWidget (int skillSlot) {
        if (!skillWidgetsCache.containsKey(skillSlot)) {
            skillWidgetsCache.put(skillSlot, new SkillSlotWidget());
        }
        return skillWidgetsCache.get(skillSlot);
    }

    /**
     * Max-level view: the progress cell collapses to zero width, a max-level label takes the
     * actions cell, and an upgraded frame is laid over the portrait.
     */
    private void setMaxView () {
        LocalizationKey upgradeManagerTitle = masterData.getTitleKey();
        upgradeManagerLabel.setTextKey(upgradeManagerTitle);

        progressBarWrapperTable.clearChildren();
        progressBarCell.width(0);
        Label maxLevelLabel = LabelFactory.createFormattedLabel(LocalizationKey.MANAGER_MAX_LEVEL_LABEL, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.MOUNTAIN_MEADOW);
        maxLevelLabel.setAlignment(Align.center);
        actionsCell.setActor(maxLevelLabel).growX().height(40);

        Drawable maxLevelOverlay = FontFactory.getFont("ui-manager-upgraded-frame");
        Table maxLevelOverlayContainer = new Table();

        maxLevelOverlayContainer.setBackground(maxLevelOverlay);

        maxLevelLayer.clearChildren();
        // The negative pad lets the frame reach 25 units past the portrait on each side.
        maxLevelLayer.add(maxLevelOverlayContainer).grow().pad(-25);
    }

    /**
     * Chosen when owned cards are below the next level's card price; the progress bar switches to
     * its card icon.
     */
    private void setNotEnoughCardsView () {
        managerProgressBarWidget.showCardIcon();

        Label labelCards = LabelFactory.createFormattedLabel(LocalizationKey.GET_MORE_CARDS_FROM_SHOP, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        labelCards.setAlignment(Align.left);
        labelCards.setWrap(true);

        AnimatedButton buyCardsButton = new AnimatedButton<>();
        buyCardsButton.setBackground(FontFactory.getFont("ui-secondary-yellow-button"));
        Label buyCardsLabel = LabelFactory.createFormattedLabel(LocalizationKey.GET_MORE_CARDS, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        buyCardsLabel.setAlignment(Align.center);
        Image cardsIcon = new Image(FontFactory.getFont("ui-cards-small-icon"));
        cardsIcon.setScaling(Scaling.fit);
        buyCardsButton.add(buyCardsLabel).size(353, 60).padRight(10).padBottom(10);
        buyCardsButton.add(cardsIcon).size(53, 57).padRight(60);

        int playerLevel = GameApp.getInstance().getPlayerData().getLevel();

        // The buy-cards button appears only from player level 7 on, and never for masters tagged
        // SECRET; in every other case the actions cell is left empty.
        if(playerLevel >= 7 && !masterData.getTags().contains(MasterData.Tag.SECRET)) {
            actionsCell.setActor(buyCardsButton).height(126);
        }
        else {
            actionsCell.clearActor();
        }

        buyCardsButton.setTouchable(Touchable.enabled);
        GameApp.getInstance().getInteractionManager().registerClickableUIElement(buyCardsButton);

        // A click opens the shop's default page and then hides the current dialog.
        buyCardsButton.addListener(new ClickListener(){
            @Override
            public void clicked (InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getInstance().getMainMenu().openShopDefault();
                GameApp.getInstance().getDialogManager().hideDialog();

                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
            }
        });

    }

    /**
     * Level is the master's current stored level; the coin price comes from that level's entry, so
     * the price shown is the cost of reaching level + 1.
     */
    private void setUpgradeAvailableView (int level) {
        managerProgressBarWidget.playUpgradeAnimation();

        upgradeButton = ButtonFactory.createPlainBadgeButton(LocalizationKey.COMMON_UPGRADE);
        actionsCell.setActor(upgradeButton).height(134);

        final Array<MasterData.MasterLevelData> levels = masterData.getLevels();
        final int coinPrice = levels.get(level).getCoinPrice();

        upgradeButton.setAmount(coinPrice);
        // Affordability is set now and refreshed later by onCoinChange whenever the coin balance
        // changes.
        upgradeButton.setAvailable(GameApp.getInstance().getPlayerData().canAffordCoins(coinPrice));

        upgradeButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);

                // check if user can pay
                if (GameApp.getInstance().getPlayerData().canAffordCoins(coinPrice)) {
                    // update level in list if we upgraded
                    masterActionCallback.updateItem(masterData.getId());

                    // The event's level is read from masterUserData after updateItem has run, so
                    // it reflects whatever state that callback leaves. This dialog also receives
                    // MasterUpgradeEvent, and its handler rebuilds the skill slots.
                    MasterUpgradeEvent upgradeEvent = EventManager.getInstance().obtainEvent(MasterUpgradeEvent.class);
                    upgradeEvent.setMasterId(masterData.getId());
                    upgradeEvent.setLevel(masterUserData.getLevel());
                    EventManager.getInstance().fireEvent(upgradeEvent);
                    GameApp.getInstance().getGameScreen().getUiStage().getMasterUpgradePanel().show(masterUserData);

                    // Redraws stats and the action view as if one level higher, which updates this
                    // dialog without another show call.
                    updateStats(level + 1);
                }
                else {
                    // Above player level 10 a not-enough-coins dialog is shown; at 10 or below the
                    // helper points the player toward selling resources instead.
                    int playerLevel = GameApp.getInstance().getPlayerData().getLevel();
                    if(playerLevel > 10) {
                        GameApp.getInstance().getDialogManager().showNotEnoughCoinsDialog(coinPrice);
                    }
                    else {
                        GameApp.getInstance().getGameHelperManager().helpWithSellResources();
                    }
                }

            }
        });
    }

    /**
     * Rebuilds all five slots from masterUserData; because it reads both data fields, it only
     * works after show.
     */
    private void updateSkillsTable () {
        skillsTable.clearChildren();
        // Clearing the list before adding again keeps each list index equal to its slot number.
        clearSkills();

        for (int skillSlot = 0; skillSlot < 5; skillSlot++) {
            SkillSlotWidget skillWidget = getSkillWidget(skillSlot);
            // Cached widgets keep their old listeners, so without this a reused slot would fire
            // the click actions of earlier rebuilds as well.
            skillWidget.clearListeners();
            skillWidgetsList.add(skillWidget);
            skillsTable.add(skillWidget).pad(10);
            // Slot k needs a stored level of at least k + 1. For example, at stored level 0
            // (displayed as 1), slot 0 is locked and shows 2, which is the displayed level that
            // unlocks it.
            if (masterUserData.getLevel() < skillSlot + 1) {
                skillWidget.setLocked(skillSlot + 2);
            } else if(masterUserData.getSkills().containsKey(skillSlot)){
                AbstractSkill skill = GameApp.getInstance().getGameData().getSkillById(masterUserData.getSkills().get(skillSlot));
                skillWidget.setSkill(skill);

                skillWidget.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        skillInfoDialog.show(masterData, skill);
                        GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
                    }
                });
            }
            else {
                skillWidget.setEmpty();

                // Copies the loop variable into a local so the anonymous listener can capture it.
                int slotIndex = skillSlot;
                skillWidget.addListener(new ClickListener(){
                    @Override
                    public void clicked (InputEvent event, float x, float y) {
                        super.clicked(event, x, y);

                        // Hands the roll dialog the slot and its widget, looked up from the list
                        // at click time.
                        addNewSkillDialog.show(masterData, slotIndex, skillWidgetsList.get(slotIndex));
                        GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
                    }
                });
            }
        }
    }

    /**
     * Stored levels start at 0 and are displayed as level + 1. Each speed row shows a current and
     * a next value only when the multiplier actually changes at the next level; otherwise it shows
     * the current value alone.
     */
    private void updateStats (int level) {
        final Array<MasterData.MasterLevelData> levels = masterData.getLevels();

        // hasNextLevel reads the level held in player data, not the level argument, so the two can
        // differ right after an upgrade click.
        if (hasNextLevel(masterData)) {
            levelStatWidget.setCurrentValue((level + 1), false);
            levelStatWidget.setNextValue((level + 2), false);

            if(levels.get(level).getPrimarySpeedMul() != levels.get(level + 1).getPrimarySpeedMul()) {
                primaryMiningWidget.setCurrentDelta(levels.get(level).getPrimarySpeedMul());
                primaryMiningWidget.setNextDelta(levels.get(level + 1).getPrimarySpeedMul());
            }
            else {
                primaryMiningWidget.setCurrentDeltaOnly(levels.get(level).getPrimarySpeedMul());
            }

            if(levels.get(level).getSecondarySpeedMul() != levels.get(level + 1).getSecondarySpeedMul()) {
                secondaryMiningWidget.setCurrentDelta(levels.get(level).getSecondarySpeedMul());
                secondaryMiningWidget.setNextDelta(levels.get(level + 1).getSecondarySpeedMul());
            }
            else {
                secondaryMiningWidget.setCurrentDeltaOnly(levels.get(level).getSecondarySpeedMul());
            }

        } else {
            levelStatWidget.setCurrentValueOnly((level + 1), false);
            primaryMiningWidget.setCurrentDeltaOnly(levels.get(level).getPrimarySpeedMul());
            secondaryMiningWidget.setCurrentDeltaOnly(levels.get(level).getSecondarySpeedMul());
        }

        MasterData.MasterLevelData levelData = levels.get(masterUserData.getLevel());
        // The description is filled in with the master's extra skill value, whatever the level.
        descriptionLabel.setKeyedText(masterData.getDescriptionKey(), masterData.getExtraSkillValue());

        int currentLevelCards = masterUserData.getCards();
        // The top stored level is levels.size - 1. With 5 levels, a level of 3 reads the card
        // price from entry 4, while a level of 4 leads to the max view.
        if (level < levels.size - 1) {
            // Not max level yet
            int cardCage = levels.get(level + 1).getCardPrice();

            LocalizationKey upgradeManagerTitle = masterData.getTitleKey();
            upgradeManagerLabel.setTextKey(upgradeManagerTitle);
            upgradeManagerLabel.autoFit();

            // For example, 12 owned cards against a price of 20 gives the not-enough-cards view
            // and a bar showing 12 of 20.
            if (currentLevelCards >= cardCage) {
                // Enough cards to upgrade
                setUpgradeAvailableView(level);
            } else {
                // Not enough cards to upgrade
                setNotEnoughCardsView();
            }

            managerProgressBarWidget.setProgress(currentLevelCards, cardCage);
        } else {
            // Max level, no progressbar
            setMaxView();
        }
    }

    /**
     * Returns true for a master the player has not unlocked. For an unlocked master it is true
     * when stored level + 1 < number of levels; with 5 levels that means up to level 3.
     */
    public boolean hasNextLevel (MasterData data) {
        boolean rtn = true;

        if (GameApp.getInstance().getPlayerData().isMasterUnlocked(data.getId())) {
            int levels = data.getLevels().size;
            rtn = GameApp.getInstance().getPlayerData().getMaster(data.getId()).getLevel() + 1 < levels;
        }

        return rtn;
    }

    /**
     * After hiding, the slot list is empty, so getSkillWidgetBySlot has nothing to return until
     * the dialog is shown again.
     */
    @Override
    public void hide () {
        super.hide();

        clearSkills();
    }

    /**
     * Uses the master's level from player data rather than a cached value, so the price checked
     * matches the level at the time of the event.
     */
    @EventHandler
    public void onCoinChange (CoinsChangeEvent event) {
        if (upgradeButton != null) {
            int level = GameApp.getInstance().getPlayerData().getMaster(masterData.getId()).getLevel();
            final int coinPrice = masterData.getLevels().get(level).getCoinPrice();

            upgradeButton.setAvailable(GameApp.getInstance().getPlayerData().canAffordCoins(coinPrice));
        }
    }

    /**
     * Entry point: it stores the callback that the upgrade click later calls with the master id,
     * and it resets the progress bar to 0 before the new values are applied.
     */
    public void show (MasterData masterData, ListEntryActions masterActionCallback) {
        managerProgressBarWidget.resetBar();
        managerProgressBarWidget.setBarValue(0);

        this.masterData = masterData;
        this.masterActionCallback = masterActionCallback;
        // Every later step reads this record, including the skill rebuild on the next line.
        this.masterUserData = GameApp.getInstance().getPlayerData().getMaster(masterData.getId());

        updateSkillsTable();

        //setting image
        managerBigImage.setDrawable(FontFactory.getFont(masterData.getBigImageRegion()));
        managerBigImageBG.setBackground(FontFactory.getCachedFont("ui-manager-frame-background", masterData.getRarity().getLightColor()));

        //set manager name
        managerNameLabel.setTextKey(masterData.getTitleKey());
        // Background names are built from the rarity name in the form
        // ui-<name>-card-name-background and ui-rarity-<name>-background.
        managerNameWrapperTable.setBackground(FontFactory.getFont("ui-"+masterData.getRarity().getName()+"-card-name-background"));
        rarityTable.setBackground(FontFactory.getFont("ui-rarity-"+masterData.getRarity().getName()+"-background"));
        rarityLabel.setTextKey(masterData.getRarity().getRarityType());

        int level = masterUserData.getLevel();
        int currentLevelCards = masterUserData.getCards();

        // Clearing here removes a max-level frame left from a previously shown master; setMaxView
        // adds it back when it applies.
        maxLevelLayer.clearChildren();
        if (level < masterData.getLevels().size - 1) {
            // Not max level yet
            progressBarWrapperTable.clearChildren();
            // Restores the width that setMaxView may have set to 0 for an earlier master.
            progressBarCell.width(350);
            progressBarWrapperTable.add(managerProgressBarWidget).grow();
            int cardCage = masterData.getLevels().get(level + 1).getCardPrice();

            if (currentLevelCards >= cardCage) {
                // Enough cards to upgrade
                setUpgradeAvailableView(level);
            } else {
                // Not enough cards to upgrade
                setNotEnoughCardsView();
            }

            managerProgressBarWidget.setProgress(currentLevelCards, cardCage);
        } else {
            // Max level, no progressbar
            setMaxView();
        }


        primaryMiningWidget.setIcon(masterData.getType().getStatIcon());
        primaryMiningWidget.setTitle(masterData.getType().getSkillTitle());

        // updateStats applies the same card check again for non-max levels, so the action view it
        // picks is the one that ends up shown.
        updateStats(level);

        // Taking the close button off and adding it again attaches it anew on every show.
        removeCloseBtn();
        addCloseBtn();

        super.show();
    }

    private void clearSkills () {
        skillWidgetsList.clear();
    }

    /**
     * Valid only for slots 0 to 4 while the dialog's slot list is filled; libGDX Array.get throws
     * for an index at or beyond the size.
     */
    public SkillWidget getSkillWidgetBySlot (int slot) {
        return skillWidgetsList.get(slot).getSkillWidget();
    }

    /**
     * Returns the button from the most recent upgrade view, or null if no upgrade view has been
     * built yet.
     */
    public GreenTokenButton getUpgradeButton () {
        return upgradeButton;
    }

    /**
     * Like the other two handlers below, this one reads the data fields, so it depends on show
     * having run at least once.
     */
    @EventHandler
    public void onMasterSkillAddEvent (MasterSkillAddEvent event) {
        // On master skill add update the skills
        updateSkillsTable();
    }

    @EventHandler
    public void onMasterSkillRemoveEvent (MasterSkillRemoveEvent event) {
        updateSkillsTable();
    }

    @EventHandler
    public void onMasterUpgradeEvent (MasterUpgradeEvent event) {
        updateSkillsTable();
    }
}
