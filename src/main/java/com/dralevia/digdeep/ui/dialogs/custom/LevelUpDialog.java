/*
 * Builds a reusable level-up dialog as a scene2d Table. Each show() fades it in, plays effects,
 * pops up the level number, then lays out a title, one horizontal row of reward cards, an optional
 * row of next-level unlocks and a button row. Subclasses supply the level, the reward data, the
 * unlockables and the collect action. Clicking collect hides the dialog, then either runs a card
 * pack animation before firing the close event, or fires the close event and flies currency icons
 * to the HUD. A positive coin reward also offers tripling, through an ad-backed button or a free
 * boost button. The rewardActors and rewardWidgets collections are refilled on every show and
 * shared by the build, animation and collect steps.
 */
package com.dralevia.digdeep.ui.dialogs.custom;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.digdeep.data.IUnlockable;
import com.dralevia.digdeep.data.gamedata.LevelUpRewardsData;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.data.gamedata.RecipeData;
import com.dralevia.digdeep.data.gamedata.ShopCardPackData;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.LevelUpDialogCloseEvent;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.events.lte.LTELevelUpDialogCloseEvent;
import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.ui.buttons.TimerButton;
import com.dralevia.digdeep.ui.buttons.CallbackButton;
import com.dralevia.digdeep.ui.buttons.GreenLabelButton;
import com.dralevia.digdeep.ui.widgets.shop.cards.CardPackWidget;
import com.dralevia.digdeep.ui.widgets.MaterialIconWidget2;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.ItemTags;
import com.dralevia.digdeep.utils.NumberFormatter;
import app.assets.GameResourceManager;
import app.context.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.locale.KeyPrefix;
import app.locale.LocalizationKey;
import app.locale.TextVariant;
import app.welvavan.MasterManagerView;
import app.quest.ui.QuestWindow;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.LabelFactory;
import app.reward.TextColor;
import app.reward.WidgetFactory;
import app.ui.cards2.CoinRewardCard;
import app.ui.cards2.CrystalRewardCard;
import app.ui.cards2.CurrencyRow;
import app.ui.cards2.MasterCard;
import app.ui.cards2.RewardCardBase;
import app.ui.cards2.TokenRewardCard;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

/**
 * Subclasses list what a level unlocks; this class always asks for level + 1, once in
 * addUnlockRewards and once in show's layout step, where a non-empty result adds the unlocks
 * section.
 */
public abstract class LevelUpDialog extends Table { abstract protected Array<IUnlockable> getUnlockables(int level);

    /**
     * Called once per show with the current level; every add*Reward method and flyRewardsToHud
     * read its result without a null check.
     */
    abstract protected LevelUpRewardsData loadRewardsData(int level);

    /**
     * Passed unchanged to the card pack popup; the card pack collect path runs only when both this
     * and cardPackData are non-null.
     */
    private ObjectIntMap<String> cardPackCallback;

    /**
     * Set by setHeader and re-added in show after cleanup, because cleanup removes every child of
     * this table.
     */
    private QuestWindow headerWidget;
    private LevelUpRewardsData rewardsData;
    /**
     * Set only through setCardPackData and never reset by show, unlike rewardsData.cardPackData,
     * which decides whether a card pack card is built.
     */
    private ShopCardPackData cardPackData;
    /**
     * Level at the most recent show; the title and the unlockables use level + 1.
     */
    private int level;

    private final Table titleGroup;
    private final Table leftColumn;
    private final Table leftContent;
    private final Table rightColumn;
    private final Table rightContent;
    private final ScrollPane leftScroll;
    private final ScrollPane rightScroll;
    private final AutoFitLabel titleLabel;
    private final AutoFitLabel unlocksLabel;
    private final Table buttonRow;
    /**
     * Keys are "coins", "crystals", "tokens", "card_pack" and each master key, all sharing one
     * map; the click handler and flyRewardsToHud look cards up here to get their stage positions.
     */
    private ObjectMap<String, BackgroundTable> rewardActors = new ObjectMap<>();
    /**
     * Horizontal padding, in pixels, on both sides of each reward card and unlock row.
     */
    final int rowSpacing = 40;

    /**
     * Set true when the triple button becomes enabled, on collect and in finishImmediately;
     * claimTripleReward clears it, which ends the pulseTripleButton loop at its next check.
     */
    private boolean rewardsCollected;
    /**
     * Set by finishImmediately and cleared by show; while set, a scheduled flyRewardsToHud returns
     * without flying anything.
     */
    private boolean skipRewards;

    private final TimerButton tripleRewardButton;

    private final GreenLabelButton collectButton;

    /**
     * Every reward card and unlock row, in the order they were added; animateRewardsIn staggers
     * their entrance by this order.
     */
    private Array<Table> rewardWidgets = new Array<>();
    private Array<String> pendingKeys = new Array<>();

    private final ObjectMap<String, CurrencyRow> rewardItems = new ObjectMap<>();

    private final AutoFitLabel levelNumberLabel;
    /**
     * The label sits in a Container so it can be transformed and scaled about its center in
     * animateLevelNumber.
     */
    private final Container<AutoFitLabel> levelNumberStack;

    /**
     * getCurrentLevel is invoked here from the superclass constructor, before any subclass field
     * initializers have run; show reads it again later.
     */
    public LevelUpDialog() {
        this.level = getCurrentLevel();

        setTouchable(Touchable.enabled);

        Image leftGear = new Image(FontFactory.getFont("ui-quest-window-gear"));
        Image rightGear = new Image(FontFactory.getFont("ui-quest-window-gear"));
        Image leftPart = new Image(FontFactory.getFont("ui-quest-window-part"));
        Image rightPart = new Image(FontFactory.getFont("ui-quest-window-part"));
        leftPart.setScaling(Scaling.fit);
        rightPart.setScaling(Scaling.fit);
        leftGear.setScaling(Scaling.fit);
        rightGear.setScaling(Scaling.fit);
        // With the origin at the center, the scale of -1 mirrors the part about its middle
        // instead of flipping it off its position.
        leftPart.setOrigin(Align.center);
        // Only the left part is mirrored, so the two copies face each other.
        leftPart.setScaleX(-1);

        titleGroup = new Table();
        leftColumn = new Table();
        leftContent = new Table();
        leftContent.top();
        leftColumn.top();
        leftScroll = new ScrollPane(leftContent);
        // Horizontal scrolling stays on and vertical scrolling is off, matching leftContent, whose
        // cards are added without row() and so lie in a single row.
        leftScroll.setScrollingDisabled(false, true);
        leftColumn.add(leftScroll).grow();

        rightColumn = new Table();
        rightContent = new Table();
        rightScroll = new ScrollPane(rightContent);
        rightContent.top();
        rightColumn.top();
        rightColumn.add(rightScroll).grow();

        unlocksLabel = LabelFactory.createFormattedLabel(LocalizationKey.NEW_UNLOCKS, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.MOUNTAIN_MEADOW);
        unlocksLabel.setMaxLines(1);

        buttonRow = new Table();

        titleLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_70, GameResourceManager.FontStyle.BOLD, TextColor.YELLOW);

        Image titleLeft = new Image(FontFactory.getFont("ui-mine-left-devider"));
        Image titleRight = new Image(FontFactory.getFont("ui-mine-right-devider"));
        // Fixed-size dividers flank the title; the title has 15 px of side padding and 20 px at
        // the bottom.
        titleGroup.add(titleLeft).size(517, 37);
        titleGroup.add(titleLabel).pad(0, 15, 20, 15);
        titleGroup.add(titleRight).size(517, 37);

        collectButton = ButtonFactory.createPriceButton(LocalizationKey.COMMON_GREAT, LabelFactory.FontSize.SIZE_60, TextColor.JASMINE);
        tripleRewardButton = ButtonFactory.createCoinsButton();
        // Two paths: with card pack data, the dialog hides and the close event waits for the pack
        // animation; otherwise the close event fires at once and the currency flight follows.
        collectButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);

                // This path relies on addCardPackReward having stored a "card_pack" actor, which
                // happens only when rewardsData.cardPackData was non-null; otherwise the lookup
                // returns its null default.
                if (cardPackData != null && cardPackCallback != null) {
                    // The stage position must be read before hideLevelUp() and before the flight
                    // starts.
                    Vector2 worldPos = rewardActors.get("card_pack", null).localToStageCoordinates(Vector2.Zero.cpy());
                    GameApp.getInstance().getDialogManager().hideLevelUp();
                    rewardsCollected = true;
                    GameApp.getInstance().getTooltipManager().hideTripleLevelupCoinsTooltip();
                    // The popup's completion callback fires the close event, so listeners hear of
                    // the close only after the pack animation ends.
                    GameApp.getInstance().getGameScreen().getUiStage().getCardPackRewardPopup().showCardPackAnimated(cardPackCallback, cardPackData, worldPos, () -> {
                        closeDialog();
                    });
                } else {
                    GameApp.getInstance().getDialogManager().hideLevelUp();
                    rewardsCollected = true;
                    GameApp.getInstance().getTooltipManager().hideTripleLevelupCoinsTooltip();
                    fireDialogClosedEvent();
                    // Timer posts the task to the application thread, so the flight runs 0.02 s
                    // later, after the hide has started; a finishImmediately call in between turns
                    // it into a no-op through skipRewards.
                    Timer.instance().scheduleTask(new Timer.Task() {
                        @Override
                        public void run() {
                            flyRewardsToHud();
                        }
                    }, 0.02f);
                }
            }

            // Kept separate so the card pack completion callback has a single close step.
            private void closeDialog() {
                fireDialogClosedEvent();
            }
        });

        // The initial button row holds only collect; cleanup rebuilds it on every show, and
        // addCoinReward may append a second button.
        buttonRow.add(collectButton).size(413, 127);

        levelNumberLabel = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_60, TextColor.JASMINE);
        levelNumberStack = new Container<>(levelNumberLabel);
    }

    /**
     * Each branch fires under the same positive-amount condition that created its card, so the
     * lookup finds that card. The start point is the card's center in stage coordinates. For
     * example, 500 coins fly from the center of the coins card with amount 500. Master entries
     * with a non-positive amount are skipped here, just as addMasterRewards skips them. The card
     * pack is never flown from here.
     */
    private void flyRewardsToHud() {
        if(skipRewards) {
            return;
        }

        if (rewardsData.getCoins() > 0) {
            RewardCardBase coinsCard = (RewardCardBase) rewardActors.get("coins");
            GameApp.getInstance().getEffectsManager().flyCoins(coinsCard.localToStageCoordinates(new Vector2(coinsCard.getWidth() / 2f, coinsCard.getHeight() / 2f)), rewardsData.getCoins());
        }
        if (rewardsData.getCrystals() > 0) {
            RewardCardBase crystalsCard = (RewardCardBase) rewardActors.get("crystals");
            GameApp.getInstance().getEffectsManager().flyCrystals(crystalsCard.localToStageCoordinates(new Vector2(crystalsCard.getWidth() / 2f, crystalsCard.getHeight() / 2f)), rewardsData.getCrystals());
        }
        if (rewardsData.getTokens() > 0) {
            RewardCardBase tokensCard = (RewardCardBase) rewardActors.get("tokens");
            GameApp.getInstance().getEffectsManager().flyTokens(tokensCard.localToStageCoordinates(new Vector2(tokensCard.getWidth() / 2f, tokensCard.getHeight() / 2f)), rewardsData.getTokens());
        }
        if (rewardsData.getMasters().size > 0) {
            for (ObjectMap.Entry<String, Integer> entry : rewardsData.getMasters()) {
                if (entry.value <= 0) continue;
                RewardCardBase masterCard = (RewardCardBase) rewardActors.get(entry.key);
                GameApp.getInstance().getEffectsManager().spawnHudIcons(masterCard.localToStageCoordinates(new Vector2(masterCard.getWidth() / 2f, masterCard.getHeight() / 2f)), entry.key, entry.value);
            }
        }
    }

    /**
     * Runs as the ad completion callback set in addCoinReward. Clearing rewardsCollected stops the
     * button's pulse loop before the collect action runs with the base coin amount.
     */
    private void claimTripleReward(long originalCoins, CoinRewardCard coinRewardCard) {
        rewardsCollected = false;

        // Cater for triple rewards
        // Run the actual collect action.
        createCollectAction(originalCoins).run();
        // The card is given the base amount, as the free boost path does too.
        coinRewardCard.showTripleGain(originalCoins);

        // Make button non clickable.
        tripleRewardButton.getColor().a = 0.5f;
        tripleRewardButton.setTouchable(Touchable.disabled);

        // The flight starts from the card's horizontal center on its bottom edge (local y = 0).
        GameApp.getInstance().getEffectsManager().flyRewardCard(coinRewardCard, coinRewardCard.localToStageCoordinates(new Vector2(coinRewardCard.getWidth() / 2f, 0)));

    }

    /**
     * Reads getCurrentLevel again rather than the level field. The label starts at scale 0 and
     * alpha 0. Over 0.3 s it grows to 3x while alpha rises to 0.5, then over 0.7 s it shrinks back
     * to 0 at alpha 0.5, and then it removes itself. That totals 1.0 s, so it is still shrinking
     * when show builds the layout 0.7 s after starting it.
     */
    private void animateLevelNumber() {
        levelNumberLabel.setKeyedText(LocalizationKey.COMMON_LEVEL_NUMBER_TEXT, getCurrentLevel());
        levelNumberStack.setTransform(true);
        levelNumberStack.setPosition(getWidth() / 2f - levelNumberStack.getWidth() / 2f, getHeight() / 2f);
        addActor(levelNumberStack);
        levelNumberStack.clearActions();
        // Scaling pivots on the origin, so centering it keeps the pop anchored in place;
        // setTransform(true) above is what lets the scale render.
        levelNumberStack.setOrigin(Align.center);
        levelNumberStack.getColor().a = 0;
        levelNumberStack.setScale(0);
        levelNumberStack.addAction(Actions.sequence(
                Actions.parallel(Actions.scaleTo(3, 3, 0.3f, Interpolation.pow2), Actions.alpha(0.5f, 0.3f)),
                Actions.parallel(Actions.scaleTo(0, 0, 0.7f, Interpolation.pow2), Actions.alpha(0.5f, 0.7f)),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        levelNumberStack.remove();
                    }
                }))
        );
    }

    /**
     * The local variable shadows the field: the card shown comes from rewardsData, not from
     * setCardPackData.
     */
    private void addCardPackReward() {
        ShopCardPackData cardPackData = this.rewardsData.cardPackData;
        if (cardPackData != null) {
            CardPackWidget packWidget = new CardPackWidget(cardPackData);
            CardPackWidget.CardPackView cardPack = packWidget.getCardWidget();
            leftContent.add(cardPack).pad(0, rowSpacing, 0, rowSpacing);
            rewardActors.put("card_pack", cardPack);
            rewardWidgets.add(cardPack);
        }
    }

    /**
     * Adds the coin card and one tripling option. When free slot 3 is open, collect is dimmed and
     * disabled and a free boost button takes its place beside it. Otherwise the ad-backed triple
     * button is added. The triple button's ad callback is configured in both cases.
     */
    private void addCoinReward() {
        long coinReward = rewardsData.getCoins();
        if (coinReward > 0){
            CoinRewardCard coinWidget = WidgetFactory.createCoinRewardCard();
            coinWidget.showCoinGain(coinReward);
            leftContent.add(coinWidget).pad(0, rowSpacing, 0, rowSpacing);
            rewardActors.put("coins", coinWidget);
            rewardWidgets.add(coinWidget);

            // Triple reward button with ad.
            tripleRewardButton.setTouchable(Touchable.disabled);

            tripleRewardButton.configureAdForGoal(() -> {
                claimTripleReward(coinReward, coinWidget);
            }, VideoAdViewEvent.Goal.triple_reward_on_levelup);

            if (GameApp.getInstance().getPlayerData().isVideoButtonFree(3)) {
                collectButton.getColor().a = 0.5f;
                collectButton.setTouchable(Touchable.disabled);

                CallbackButton buyButton = ButtonFactory.createArgsBoostButton(LocalizationKey.COMMON_FREE, LocalizationKey.COMMON_3X_COINS);
                Interpolation shake = Interpolation.pow2;
                // Moves of -10, +20, -20 and +10 px net to zero, so the button ends its 0.2 s
                // shake where layout placed it.
                buyButton.addAction(
                        Actions.sequence(
                                Actions.moveBy(-10, 0, 0.05f, shake),
                                Actions.moveBy(20, 0, 0.05f, shake),
                                Actions.moveBy(-20, 0, 0.05f, shake),
                                Actions.moveBy(10, 0, 0.05f, shake)
                        )
                );

                buyButton.setOnClick(new Runnable() {
                    @Override
                    public void run() {
                        // Locks the same slot that was checked above. It then swaps the buttons:
                        // boost dimmed and inert, collect fully opaque and clickable, which is the
                        // only place collect is enabled on this path.
                        GameApp.getInstance().getPlayerData().lockFreeVideoButton(3);
                        buyButton.getColor().a = 0.5f;
                        buyButton.setTouchable(Touchable.disabled);
                        collectButton.getColor().a = 1.0f;
                        collectButton.setTouchable(Touchable.enabled);
                        createCollectAction(coinReward).run();
                        coinWidget.showTripleGain(coinReward);
                        GameApp.getInstance().getEffectsManager().flyRewardCard(coinWidget, coinWidget.localToStageCoordinates(new Vector2(coinWidget.getWidth() / 2f, 0)));
                    }
                });

                buttonRow.add(buyButton).expandX().left().size(413, 127);
                // Lays the row out now so buyButton has its size and position before the tooltip
                // anchors to it.
                buttonRow.layout();

                // Shows twice the base amount; for example, a 500-coin reward shows 1000, the
                // amount a tripling adds on top of the base.
                final long finalCoinGain = rewardsData.getCoins() * 2;

                Timer.instance().scheduleTask(new Timer.Task() {
                    @Override
                    public void run() {
                        GameApp.getInstance().getTooltipManager().showTripleLevelupCoinsTooltip(buyButton, NumberFormatter.format(finalCoinGain));
                    }
                }, 0.5f);
            } else {
                // The ad button sits left-aligned 30 px after collect at the same fixed size.
                buttonRow.add(tripleRewardButton).expandX().left().size(413, 127).padLeft(30);
            }
        }
    }

    private void addCrystalReward() {
        int crystalsReward = rewardsData.getCrystals();
        if (crystalsReward > 0){
            CrystalRewardCard crystalWidget = WidgetFactory.createCrystalRewardCard();
            crystalWidget.setAmount(crystalsReward);
            leftContent.add(crystalWidget).pad(0, rowSpacing, 0, rowSpacing);
            rewardActors.put("crystals", crystalWidget);
            rewardWidgets.add(crystalWidget);
        }
    }

    /**
     * Every master with a positive amount gets a card stored under its own key. Those keys share
     * rewardActors with "coins" and the other fixed keys.
     */
    private void addMasterRewards() {
        ObjectMap<String, Integer> masters = rewardsData.getMasters();
        if (masters.size > 0) {
            for (String key : masters.keys()) {
                int masterReward =masters.get(key);
                if (masterReward > 0) {
                    MasterCard masterWidget = WidgetFactory.createMasterCard();
                    masterWidget.setMaster(key);
                    leftContent.add(masterWidget).pad(0, rowSpacing, 0, rowSpacing);
                    rewardActors.put(key, masterWidget);
                    rewardWidgets.add(masterWidget);
                }
            }
        }
    }

    private void addTokenReward() {
        int tokensReward = rewardsData.getTokens();
        if (tokensReward <= 0) {
            return;
        }

        TokenRewardCard tokenWidget = WidgetFactory.createTokenRewardCard();
        tokenWidget.setAmount(tokensReward);
        leftContent.add(tokenWidget).pad(0, rowSpacing, 0, rowSpacing);
        rewardActors.put("tokens", tokenWidget);
        rewardWidgets.add(tokenWidget);
    }

    /**
     * This call order sets the left-to-right order of the cards and the order of their staggered
     * entrance.
     */
    private void addCurrencyRewards() {
        addCrystalReward();
        addCoinReward();
        addTokenReward();
        addMasterRewards();
        addCardPackReward();
    }

    /**
     * For level 4, the title gets 5 and the rows list level 5's unlockables. Each unlockable adds
     * one CurrencyRow to rightContent and to rewardWidgets. A type not listed in the switch still
     * adds a row, with no content set on it.
     */
    private void addUnlockRewards() {
        int nextLevel = level + 1;

        titleLabel.setKeyedText(LocalizationKey.DIALOG_LEVEL_UP_REWARDS, nextLevel);
        Array<IUnlockable> unlockables = getUnlockables(nextLevel);

        for (IUnlockable unlockable : unlockables) {
            CurrencyRow currencyRow = new CurrencyRow();

            switch (unlockable.type()) {
                case MASTER:
                    MasterData masterData = unlockable.getData(MasterData.class);

                    MasterManagerView masterManagerView = new MasterManagerView(masterData);
                    masterManagerView.showSmallCard();
                    masterManagerView.hideRarityBadge();

                    currencyRow.setContent(LocalizationKey.MANAGERS, masterManagerView, LocalizationKey.EMPTY);
                    break;
                case OFFICE_FLOOR:
                    currencyRow.setIconContent(LocalizationKey.FLOOR_UNLOCKED, "ui-reward-office-floor-icon", LocalizationKey.OFFICE_TEXT);
                    break;
                case RECIPE:
                    RecipeData recipeData = unlockable.getData(RecipeData.class);
                    MaterialIconWidget2 recipeIcon = WidgetFactory.createRecipeBlueprint();
                    recipeIcon.setMaterial(recipeData.getMaterialData());
                    recipeIcon.setPrefSize(200, 200);
                    currencyRow.setContent(LocalizationKey.RECIPE, recipeIcon, LocalizationKey.lookup(KeyPrefix.MATERIAL, unlockable.id()));

                    // This adds menu tab notifications, not just display. Every run of
                    // addUnlockRewards adds them again, and a material that is both craftable and
                    // smeltable adds two. Outside GameMode.GAME both go to the LTE factory tab.
                    if (recipeData.getMaterialData().getTags().contains(ItemTags.craftableTag, false)){
                        if (GameApp.getInstance().getNavigationManager().getGameMode() == GameMode.GAME) {
                            GameApp.getInstance().getMainMenu().addFactoryBNotifications(1);
                        } else {
                            GameApp.getInstance().getMenu().addFactoryNotifications(1);
                        }
                    }

                    if (recipeData.getMaterialData().getTags().contains(ItemTags.smeltableTag, false)){
                        if (GameApp.getInstance().getNavigationManager().getGameMode() == GameMode.GAME) {
                            GameApp.getInstance().getMainMenu().addFactoryANotifications(1);
                        } else {
                            GameApp.getInstance().getMenu().addFactoryNotifications(1);
                        }
                    }

                    break;
                case RESEARCH:
                    // An id such as "gold_mine" becomes "ui-reward-business-gold-mine-icon".
                    String iconName = "ui-reward-business-" + unlockable.id().replace("_", "-") + "-icon";
                    currencyRow.setIconContent(LocalizationKey.BUSINESS_TEXT, iconName, LocalizationKey.lookup(KeyPrefix.RESEARCH, unlockable.id(), TextVariant.TITLE));

                    break;
                case STATION_LINE:
                    currencyRow.setIconContent(LocalizationKey.FLOOR_UNLOCKED, "ui-reward-station-line-icon", LocalizationKey.STATION_BUILDING_TEXT);
                    break;
                case DOCKS_LINE:
                    currencyRow.setIconContent(LocalizationKey.FLOOR_UNLOCKED, "ui-reward-dock-line-icon", LocalizationKey.DOCK_LINE_TEXT);
                    break;
                case DOCKS_BUILDING:
                    currencyRow.setIconContent(LocalizationKey.BUILDING_TEXT, "ui-reward-docks-icon", LocalizationKey.DOCKS);
                    break;
                case ADVANCED:
                    currencyRow.setIconContent(LocalizationKey.BUILDING_TEXT, "ui-reward-slot-icon", LocalizationKey.CRAFTING);
                    break;
                case BASIC:
                    currencyRow.setIconContent(LocalizationKey.BUILDING_TEXT, "ui-reward-slot-icon", LocalizationKey.SMELTING);
                    break;
                case MAKERY:
                    currencyRow.setIconContent(LocalizationKey.BUILDING_TEXT, "ui-reward-makery-icon", LocalizationKey.MAKERY);
                    break;
                case OFFICE_BUILDING:
                    currencyRow.setIconContent(LocalizationKey.BUILDING_TEXT, "ui-reward-office-icon", LocalizationKey.OFFICE_TEXT);
                    break;
                case BUNKER_BUILDING:
                    currencyRow.setIconContent(LocalizationKey.BUILDING_TEXT, "ui-reward-bunker-icon", LocalizationKey.JOE_TRAILER);
                    break;
                case STATION_BUILDING:
                    currencyRow.setIconContent(LocalizationKey.BUILDING_TEXT, "ui-reward-station-icon", LocalizationKey.STATION);
                    break;
            }

            rightContent.add(currencyRow).top().pad(0, rowSpacing, 0, rowSpacing);
            rewardWidgets.add(currencyRow);
        }
    }

    /**
     * Each cycle scales up to 1.1x over 0.3 s and back over 0.2 s, then starts the next cycle from
     * its final Runnable, so the loop runs until rewardsCollected is false at a cycle's start.
     */
    private void pulseTripleButton() {
        if (!rewardsCollected) return; // Stop pulsing once the flag has been cleared

        // Scaling renders only with transform on and the origin centered; transform is switched
        // off between cycles while the scale is back at 1.
        tripleRewardButton.setTransform(true);
        tripleRewardButton.setOrigin(tripleRewardButton.getWidth() / 2f, tripleRewardButton.getHeight() / 2f);
        tripleRewardButton.addAction(Actions.sequence(
                Actions.scaleTo(1.1f, 1.1f, 0.3f, Interpolation.pow2),
                Actions.scaleTo(1.0f, 1.0f, 0.2f, Interpolation.pow2),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        tripleRewardButton.setTransform(false);
                        pulseTripleButton(); // Repeat the pulsing effect
                    }
                })
        ));
    }

    /**
     * Widget i waits i × 0.1 s, plays a sound, then grows its X scale from 0 to 1 while fading in
     * over 0.1 s. With five widgets, the last one starts at 0.4 s and finishes at 0.5 s. The
     * origin uses the preferred size because widgets just added may not have been laid out yet.
     */
    private void animateRewardsIn() {

        titleGroup.addAction(Actions.parallel(Actions.fadeIn(0.2f)));

        int delay = 0;
        for (Table rewardWidget : rewardWidgets) {
            rewardWidget.getColor().a = 0.0f;
            rewardWidget.clearActions();
            rewardWidget.setTransform(true);
            rewardWidget.setScaleX(0);
            rewardWidget.setOrigin(rewardWidget.getPrefWidth() / 2f, rewardWidget.getPrefHeight() / 2f);
            rewardWidget.addAction(Actions.sequence(
                    Actions.delay(delay * 0.1f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            GameApp.getInstance().getAudioManager().postGlobalEvent(2421438016L);
                        }
                    }),
                    Actions.parallel(
                            Actions.scaleTo(1f, 1f, 0.1f),
                    Actions.fadeIn(0.1f)
                    ),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            rewardWidget.setTransform(false);
                        }
                    })
            ));
            delay++;
        }
    }

    /**
     * Picks the close event by game mode: LevelUpDialogCloseEvent in GameMode.GAME, the LTE
     * variant otherwise. Each is obtained from EventManager and then fired.
     */
    private void fireDialogClosedEvent() {
        if (GameApp.getInstance().getNavigationManager().getGameMode() == GameMode.GAME) {
            LevelUpDialogCloseEvent event = EventManager.getInstance().obtainEvent(LevelUpDialogCloseEvent.class);
            EventManager.getInstance().fireEvent(event);
        } else {
            LTELevelUpDialogCloseEvent event = EventManager.getInstance().obtainEvent(LTELevelUpDialogCloseEvent.class);
            EventManager.getInstance().fireEvent(event);
        }

    }

    /**
     * Called only from claimTripleReward and the free boost click, each time with the base coin
     * amount; the returned Runnable runs at once.
     */
    abstract protected Runnable createCollectAction(long baseRewardCoins);

    /**
     * Clears only this table's own actions, which stops a pending show step. It sets skipRewards
     * so a scheduled flight is skipped.
     */
    public void finishImmediately() {
        skipRewards = true;
        clearActions();
        GameApp.getInstance().getDialogManager().hideLevelUp();
        GameApp.getInstance().getTooltipManager().hideTripleLevelupCoinsTooltip();
        rewardsCollected = true;
    }

    /**
     * Both values must be non-null for collect to take the card pack path.
     */
    public void setCardPackData(ShopCardPackData cardPackData, ObjectIntMap<String> cardPackCallback) {
        this.cardPackData = cardPackData;
        this.cardPackCallback = cardPackCallback;
    }

    public void setHeader(QuestWindow header) {
        headerWidget = header;
        // Pins the header to the top of the UI stage, using the stage height at the time of the
        // call.
        header.setPosition(0, GameApp.getInstance().getGameScreen().getUiStage().getHeight() - header.getHeight());
        addActor(headerWidget);
    }

    /**
     * clearChildren drops every cell, including the header and last show's sections. Collect is
     * re-added right-aligned with 50 px right padding, and addCoinReward may append a tripling
     * button later.
     */
    public void cleanup() {
        clearChildren();
        leftContent.clearChildren();
        buttonRow.clearChildren();
        rightContent.clearChildren();
        buttonRow.add(collectButton).expandX().right().size(413, 127).padRight(50);
    }

    /**
     * Timeline after the 0.5 s fade-in: reset and effects, then 0.55 s later the level number,
     * then 0.7 s later the layout is built, about 1.75 s in total. Collect becomes clickable 1.1 s
     * after the layout, and the triple button 1.2 s after.
     */
    public void show() {

        skipRewards = false;
        rewardActors.clear();
        rewardWidgets.clear();

        // The dialog is reused, so the level and reward data are reloaded on each show.
        level = getCurrentLevel();
        rewardsData = loadRewardsData(level);

        // Both buttons stay inert until their fade-in sequences below enable them.
        collectButton.setTouchable(Touchable.disabled);
        tripleRewardButton.setTouchable(Touchable.disabled);

        // Inside the anonymous Runnable, this would mean the Runnable, so the dialog is captured
        // here for playUiEffect.
        final LevelUpDialog dialog = this;

        addAction(Actions.sequence(
                Actions.fadeIn(0.5f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        cleanup();
                        addActor(headerWidget);

                        GameApp.getInstance().getEffectsManager().playUiEffect("vfx-ui-levelup", dialog, getWidth() / 2f, getHeight() / 2f).setAutoFree(true);
                        GameApp.getInstance().getAudioManager().postGlobalEvent(3697178214L);

                        Timer.schedule(new Timer.Task() {
                            @Override
                            public void run() {
                                // The fading actor appears 0.4 s after the burst, 400 px right of
                                // center.
                                GameApp.getInstance().getEffectsManager().showFadingActor(getWidth() / 2f + 400, getHeight() / 2f, 0.5f, 0.4f);
                            }
                        }, 0.4f);

                    }
                }),
                Actions.delay(0.55f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        animateLevelNumber();
                    }
                }),
                Actions.delay(0.7f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Rows are the title (100 px top pad), the 450 px reward row, the unlocks
                        // label and its 375 px row (only when level + 1 has unlockables), then the
                        // buttons.
                        add(titleGroup).growX().pad(100, 0, 10, 0).row();
                        add(leftColumn).growX().height(450).pad(10, 0, 10, 0).row();
                        if (getUnlockables(level + 1).size > 0) {
                            add(unlocksLabel).growX().pad(10, 0, 10, 0).row();
                            add(rightColumn).growX().height(375).pad(10, 0, 10, 0).row();
                        }
                        add(buttonRow).growX().padTop(30);

                        // Alpha starts at 0 so the fade-in actions below have something to fade
                        // from.
                        titleGroup.getColor().a = 0;
                        collectButton.getColor().a = 0;
                        tripleRewardButton.getColor().a = 0;

                        addCurrencyRewards();

                        addUnlockRewards();

                        animateRewardsIn();

                        // With the free boost offered for a positive coin reward, the collect
                        // button is enabled only by the free button's click handler.
                        if (rewardsData.getCoins() <= 0 || !GameApp.getInstance().getPlayerData().isVideoButtonFree(3)) {
                            collectButton.addAction(Actions.sequence(Actions.delay(0.8f), Actions.fadeIn(0.3f),
                                            Actions.run(() -> {
                                                collectButton.setTouchable(Touchable.enabled);
                                            })
                                    )
                            );
                        }

                        // Removes a pulse loop left over from an earlier show before the new 0.9 s
                        // delay and 0.3 s fade-in.
                        tripleRewardButton.clearActions();
                        tripleRewardButton.addAction(Actions.sequence(Actions.delay(0.9f), Actions.fadeIn(0.3f),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        tripleRewardButton.setTouchable(Touchable.enabled);
                                        // Set before pulseTripleButton so its guard lets the loop
                                        // start.
                                        rewardsCollected = true;

                                        // For a 500-coin reward the tooltip shows 1000.
                                        final long finalCoinGain = rewardsData.getCoins() * 2L;
                                        GameApp.getInstance().getTooltipManager().showTripleLevelupCoinsTooltip(tripleRewardButton, NumberFormatter.format(finalCoinGain));
                                        // Start pulsing the triple reward button
                                        pulseTripleButton();
                                    }
                                })
                        )
                );
                    }
                })
        ));
    }

    /**
     * Read in the constructor, in show and in animateLevelNumber.
     */
    protected abstract int getCurrentLevel();

    public QuestWindow getHeader() {
        return headerWidget;
    }
}
