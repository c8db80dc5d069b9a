/*
 * Builds the horizontally scrolling shop screen: a bar of expandable tab buttons sits above a
 * scroll pane that holds one panel per shop section. The panels exist only once the player reaches
 * SHOP_APPEAR_LEVEL. buildContent then adds buttons and panels in matching order, and the parallel
 * shopButtons and shopItems arrays let updateTabs highlight the button for the panel nearest the
 * scroll offset. Clicking a button takes the reverse path: it expands that button and scrolls to
 * its panel. Event handlers refresh the panels on level, currency, booster and timer changes, and
 * a new offer is shown only after its media pack has loaded.
 */
package com.dralevia.digdeep.ui.menu.pages;

import app.assets.GameResourceManager;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.locale.LocalizationKey;
import app.widgets.OfferCardWidget;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.TextColor;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.gamedata.OfferData;
import com.dralevia.digdeep.events.BoosterEndEvent;
import com.dralevia.digdeep.events.BoosterStartEvent;
import com.dralevia.digdeep.events.CrystalsChangeEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IdleTimeChangeEvent;
import com.dralevia.digdeep.events.MediaPackLoaded;
import com.dralevia.digdeep.events.NoAdsOfferBuyEvent;
import com.dralevia.digdeep.events.OfferContinuedEvent;
import com.dralevia.digdeep.events.OfferEndedEvent;
import com.dralevia.digdeep.events.OfferStartedEvent;
import com.dralevia.digdeep.events.TimerFinishedEvent;
import com.dralevia.digdeep.events.TokensChangeEvent;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.analytics.ShopClickEvent;
import com.dralevia.digdeep.events.firebase.LevelChangeEvent;
import com.dralevia.digdeep.ui.buttons.AnimatedButton;
import com.dralevia.digdeep.ui.buttons.ExpandableButton;
import com.dralevia.digdeep.ui.menu.MenuPage;
import com.dralevia.digdeep.ui.menu.shop.ShopBoostersTab;
import com.dralevia.digdeep.ui.menu.shop.ShopCoinsTab;
import com.dralevia.digdeep.ui.menu.shop.ShopCrystalPackItem;
import com.dralevia.digdeep.ui.menu.shop.ShopOffersTab;
import com.dralevia.digdeep.ui.widgets.shop.GemPurchaseWidget;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import app.shop.ShopCardPacksPanel;
import app.context.GameApp;

public class ShopPage extends MenuPage {

    /**
     * Player level at which the five tab panels are created and laid out; below it the page has
     * only its title, the top panel and an empty scroll area.
     */
    public static final int SHOP_APPEAR_LEVEL = 7;

    private ShopBoostersTab boostersItem;
    private ShopCardPacksPanel cardItem;
    private ExpandableButton currentSelectedButton;

    private ShopCoinsTab shopCoinPackItem;
    private ShopCrystalPackItem shopCrystalPackItem;

    /**
     * Index into shopButtons and shopItems of the tab last picked by updateTabs; it starts at -2
     * so it differs from every value updateTabs can compute, including -1, and the first check
     * always triggers a selection.
     */
    private int currentSelectionIndex = -2;

    /**
     * Offers keyed by media pack name, stored when an offer starts or continues and read once that
     * pack reports loaded; entries are removed when the offer ends.
     */
    private ObjectMap<String, OfferData> offersData = new ObjectMap<>();

    /**
     * Both arrays share one order (offers, coins, gems, cards, boosters), so an index found in
     * shopItems selects the matching button in shopButtons.
     */
    private final Array<ExpandableButton> shopButtons = new Array<>();
    private final Array<Table> shopItems = new Array<>();

    private final Table navigationButtonsTable;

    private final ExpandableButton boostersButton;
    private final ExpandableButton offersButton;
    private final ExpandableButton coinsButton;
    private final ExpandableButton diamondsButton;
    private final ExpandableButton cardsButton;

    private final Table scrollPaneContentTable;
    private final ScrollPane scrollPane;

    private final Table topPanelWrapperTable;
    private ShopOffersTab shopOffersItem;

    /**
     * Set by onOfferStarted and consumed in onMediaPackLoaded, so the shop notification is raised
     * only after a newly started offer's pack loads, and never for a continued offer.
     */
    private boolean newSpecialOffer;

    public ShopPage() {

        pageTopWidget.setTitle(getTitle());

        navigationButtonsTable = new BackgroundTable();
        navigationButtonsTable.setBackground(FontFactory.getFontWithColor("ui-white-squircle-16", ColorPalette.UMBER));

        boostersButton = new ExpandableButton("ui-shop-boosters-icon", LocalizationKey.BOOSTERS);
        boostersButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                selectBoostButton();
            }
        });

        offersButton = new ExpandableButton("ui-shop-offers-icon", LocalizationKey.OFFERS);
        offersButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameApp.getInstance().getAudioManager().postGlobalEvent(3202316517L);

                super.clicked(event, x, y);
                selectOffersButton();
            }
        });

        // The offers button goes in first and the boosters button last, keeping button indices in
        // step with the order createShopItems adds panels.
        shopButtons.add(offersButton);

        coinsButton = new ExpandableButton("ui-shop-coins-icon", LocalizationKey.SHOP_COIN_PACK);
        shopButtons.add(coinsButton);

        coinsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                GameApp.getInstance().getAudioManager().postGlobalEvent(3202316517L);

                selectCoinsButton();
            }
        });

        diamondsButton = new ExpandableButton("ui-shop-gems-icon", LocalizationKey.SHOP_DIAMONDS_PACK);
        shopButtons.add(diamondsButton);

        diamondsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                GameApp.getInstance().getAudioManager().postGlobalEvent(3202316517L);

                selectDiamondsButton();
            }
        });

        cardsButton = new ExpandableButton("ui-shop-cards-icon", LocalizationKey.CARD_PACKS);
        shopButtons.add(cardsButton);

        cardsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                GameApp.getInstance().getAudioManager().postGlobalEvent(3202316517L);

                selectCardsButton();
            }
        });

        // Added last although it was created first, so it sits at index 4 like boostersItem.
        shopButtons.add(boostersButton);

        scrollPaneContentTable = new Table();
        scrollPaneContentTable.top().left();
        scrollPane = new ScrollPane(scrollPaneContentTable) {
            @Override
            public void act(float delta) {
                super.act(delta);
                // Tabs are rechecked every frame only while the value of getVelocityX() is at least 0.05 in
                // magnitude, and on every drag.
                if (Math.abs(scrollPane.getVelocityX()) >= 0.05f) {
                    updateTabs();
                }
            }
        };
        // Dragging updates the highlighted tab at once, while the act override above keeps it
        // updating during a fling.
        scrollPane.addListener(new InputListener() {
            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                updateTabs();
            }
        });
        scrollPane.setScrollingDisabled(false, true);

        topPanelWrapperTable = new Table();

        AnimatedButton vipButton = new AnimatedButton();

        BackgroundTable vipBackground = new BackgroundTable();
        vipBackground.setBackground(FontFactory.getFont("ui-vip-background"));

        Image vipTag = new Image(FontFactory.getFont("ui-vip-tag"));
        vipTag.setScaling(Scaling.fit);
        vipButton.add(vipTag).size(172f, 112f);

        // The negative left pad slides the background 80 pixels under the tag, toFront keeps the
        // tag drawn above it, and the label's own left pad of 80 keeps the text clear of that
        // overlap.
        vipButton.add(vipBackground).growX().height(89f).padLeft(-80f);
        vipTag.toFront();
        Label noAdsLabel = LabelFactory.createFormattedLabel(LocalizationKey.NO_ADS_TEXT, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.YELLOW);
        noAdsLabel.setAlignment(Align.center);
        vipBackground.justAdd(noAdsLabel).grow().padBottom(10f).padLeft(80f).padRight(20f);
        add(topPanelWrapperTable).height(94f).growX().pad(110f, 122f, 0f, 199f).row();
        vipButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                GameApp.getInstance().getDialogManager().showNoAdsDialog(OriginType.shop);
            }
        });

        // The VIP button appears only for players without the no-ads offer; onNoAdsOfferBuy later
        // rebuilds this table without it.
        if(!GameApp.getInstance().getPlayerData().hasNoAdsOffer()){
            topPanelWrapperTable.add(vipButton).minSize(447f, 112f);
        }
        topPanelWrapperTable.add(navigationButtonsTable).grow().padLeft(20f);

        add(scrollPane).grow().pad(25f, 109f, 104f, 109f);

        // If the player is below the shop level here, onLevelChangeEvent builds the tabs when the
        // level reaches SHOP_APPEAR_LEVEL.
        if (GameApp.getInstance().getPlayerData().getLevel() >= SHOP_APPEAR_LEVEL) {
            createShopItems();
            buildContent();
        }

        newSpecialOffer = false;
    }

    /**
     * Clears and refills both the navigation bar and the scroll content in the same fixed order,
     * so it can be rerun after any offer, level or show change. The offers button and panel are
     * included only while isAnyOfferExists holds. Needs createShopItems to have run first.
     */
    private void buildContent() {
        navigationButtonsTable.clearChildren();
        scrollPaneContentTable.clearChildren();

        navigationButtonsTable.defaults().minWidth(250f);

        if (isAnyOfferExists()) {
            navigationButtonsTable.add(offersButton).pad(0f, 5f, 0f, 5f).growX();
            createOffersContent();
        }
        navigationButtonsTable.add(coinsButton).pad(0f, 5f, 0f, 5f).growX();
        createCoinPacksContent();
        navigationButtonsTable.add(diamondsButton).pad(0f, 5f, 0f, 5f).growX();
        createGemPacksContent();
        navigationButtonsTable.add(cardsButton).pad(0f, 5f, 0f, 5f).growX();
        createCardsContent();
        navigationButtonsTable.add(boostersButton).pad(0f, 5f, 0f, 5f).growX();
        createBoostersContent();
    }

    private void createShopItems() {
        shopOffersItem = new ShopOffersTab();
        shopCoinPackItem = new ShopCoinsTab();
        shopCrystalPackItem = new ShopCrystalPackItem();
        cardItem = new ShopCardPacksPanel();
        boostersItem = new ShopBoostersTab();

        shopItems.add(shopOffersItem);
        shopItems.add(shopCoinPackItem);
        shopItems.add(shopCrystalPackItem);
        shopItems.add(cardItem);
        shopItems.add(boostersItem);
    }

    private void deselectAll() {
        for (ExpandableButton button : shopButtons) {
            button.collapse();
        }
    }

    /**
     * Expands the button at the given index and collapses the others; it does nothing if that
     * button is already expanded. An out-of-range index only logs an error and leaves the buttons
     * unchanged.
     */
    private void selectButton(int index) {
        if (index>=0 && index < shopButtons.size) {
            ExpandableButton button = shopButtons.get(index);
            if (button.isExpanded()) return;

            deselectAll();
            button.expand();
        } else {
            com.badlogic.gdx.Gdx.app.error("ShopPage#selectButton", "index out of bounds: " + index + "/" + shopButtons.size);
        }
    }

    /**
     * Picks the panel whose left edge is closest to the scroll offset. Example: scrollX 900 with
     * panels at x 20, 800 and 1600 gives distances 880, 100 and 700, so index 1 wins. Negative
     * overscroll is clamped to 0. Index 0 is skipped when there is no offers tab, because that
     * panel is not in the content table then.
     */
    private void updateTabs() {
        float scrollX = scrollPane.getScrollX();
        if (scrollX < 0) {
            scrollX = 0;
        }
        // Starts larger than any real distance, so the first panel checked always becomes the
        // candidate.
        float minDistance = Integer.MAX_VALUE;
        int closestIndex = -1;
        for (int i = !isAnyOfferExists() ? 1 : 0 ; i < shopItems.size; i++) {
            Table child = shopItems.get(i);
            float x = child.getX();
            float distance = Math.abs(x - scrollX);
            if (distance < minDistance) {
                minDistance = distance;
                closestIndex = i;
            }
        }

        // only reselect a tab when the closest section has changed
        if (closestIndex != currentSelectionIndex) {
            currentSelectionIndex = closestIndex;
            selectButton(currentSelectionIndex);
        }
    }

    private void createBoostersContent() {
        scrollPaneContentTable.add(boostersItem).padLeft(50f).growY();
    }

    private void createCardsContent() {
        scrollPaneContentTable.add(cardItem).padLeft(50f).growY();
    }

    /**
     * Refreshes the ad button before the panel is placed in the content table.
     */
    public void createCoinPacksContent() {
        shopCoinPackItem.updateAdButton();

        scrollPaneContentTable.add(shopCoinPackItem).padLeft(20f).growY();
    }

    /**
     * True when offers are present, or from level 10 on, where the offers tab holds an unlock
     * widget even with no offers. Needs shopOffersItem to exist.
     */
    private boolean isAnyOfferExists() {
        return shopOffersItem.getOfferCount() != 0 || GameApp.getInstance().getPlayerData().getLevel() >= 10;
    }

    /**
     * Asks the resource pack service for the offer's media pack; onMediaPackLoaded finishes adding
     * the offer when the load event arrives.
     */
    private void loadOffer(String packName) {
        GameApp.getInstance().getResourcePackService().request(packName);
    }

    /**
     * The scroll is queued with postRunnable, so the panel's position is read in a later frame
     * rather than during the click; unlike the other scroll methods, it uses the overload without
     * centering or the extra flags.
     */
    private void scrollToOffers() {
        com.badlogic.gdx.Gdx.app.postRunnable(() -> {
            float x = shopOffersItem.getX();
            scrollPane.scrollTo(x, 0, shopOffersItem.getWidth(), shopOffersItem.getHeight());
        });
    }

    public GemPurchaseWidget getGemPackById(String id) {
        return shopCrystalPackItem.getPackById(id);
    }

    public void createGemPacksContent() {
        scrollPaneContentTable.add(shopCrystalPackItem).padLeft(20f).growY();
    }

    public ObjectMap<String, OfferCardWidget> getOffersMap() {
        // Returns an empty map before the tabs exist, so callers can iterate without a null check.
        if (shopOffersItem == null) return new ObjectMap<>();
        return shopOffersItem.getOfferWidgets();
    }

    public void createOffersContent() {
        scrollPaneContentTable.add(shopOffersItem).padLeft(20f).growY();
    }

    public ShopOffersTab getShopOffersItem() {
        return shopOffersItem;
    }

    @Override
    public LocalizationKey getTitle() {
        return LocalizationKey.SHOP;
    }

    /**
     * Counts real offers only, unlike isAnyOfferExists, which is also true from level 10.
     */
    public boolean hasOffers() {
        return shopOffersItem.getOfferCount() > 0;
    }

    public void initBoosters() {
        if(boostersItem != null){
            boostersItem.buildContent();
        }
    }

    /**
     * Each handler checks for null because the tabs exist only from SHOP_APPEAR_LEVEL; events that
     * arrive earlier are ignored.
     */
    @EventHandler
    public void onBoosterEndEvent(BoosterEndEvent event) {
        if (boostersItem != null) {
            boostersItem.activateBooster(event.getBooseter());
        }
    }

    @EventHandler
    public void onBoosterStartEvent(BoosterStartEvent event) {
        if (boostersItem != null) {
            boostersItem.deactivateBooster(event.getBooster());
        }
    }

    @EventHandler
    public void onCrystalsChange(CrystalsChangeEvent event) {
        if (boostersItem != null) {
            boostersItem.refreshTimers();
        }
        if (cardItem != null) {
            cardItem.refreshAvailability();
        }
    }

    @EventHandler
    public void onIdleTimeChange(IdleTimeChangeEvent event) {
        if (boostersItem != null) {
            boostersItem.stopIdleBooster();
        }
    }

    @EventHandler
    public void onLevelChangeEvent(LevelChangeEvent event) {

        if (event.getLevel() < SHOP_APPEAR_LEVEL) return;

        // At exactly SHOP_APPEAR_LEVEL the tabs are created for the first time and the booster
        // content is built; later levels only refresh what exists.
        if (event.getLevel() == SHOP_APPEAR_LEVEL) {
            createShopItems();
            buildContent();
            if (boostersItem != null) {
                boostersItem.buildContent();
            }
        }

        // Assumes the tabs already exist, created either by the constructor or by the branch
        // above.
        shopCoinPackItem.buildContent();
        shopCoinPackItem.updateAdButton();
        shopOffersItem.updateOffers();

        if (cardItem != null) {
            cardItem.onLevelChanged();
        }

        if (shopOffersItem != null) {
            // Level 10 makes isAnyOfferExists true, so the unlock widget is added and the content
            // rebuilt to include the offers button and panel.
            if (event.getLevel() == 10) {
                shopOffersItem.addUnlockWidget();
                buildContent();
            }

        }

    }

    @EventHandler
    public void onMediaPackLoaded(MediaPackLoaded loaded) {
        // A pack that no offer handler requested has no entry here, and it is ignored.
        OfferData offerData = offersData.get(loaded.packName);

        if (shopOffersItem == null) return;
        if (offerData == null) return;

        shopOffersItem.addOffer(offerData);
        buildContent();
        // Only a freshly started offer raises the notification, and clearing the flag makes it
        // fire once.
        if (newSpecialOffer) {
            GameApp.getInstance().getMainMenu().setShopNotifications(1);
            newSpecialOffer = false;
        }
    }

    @EventHandler
    public void onNoAdsOfferBuy(NoAdsOfferBuyEvent event){
        // Refills the top panel with the navigation bar alone, which drops the VIP button after
        // the purchase.
        topPanelWrapperTable.clearChildren();
        topPanelWrapperTable.add(navigationButtonsTable).grow().padLeft(20f);
    }

    @EventHandler
    public void onOfferContinued(OfferContinuedEvent event) {
        if (shopOffersItem == null) return;

        OfferData offerData = event.getOfferData();
        String packName = offerData.getMediaPack();
        // Stored before the request, so the data is present when the MediaPackLoaded event comes
        // back.
        offersData.put(packName, offerData);

        loadOffer(event.getOfferData().getMediaPack());
    }

    @EventHandler
    public void onOfferEnded(OfferEndedEvent event) {
        if (shopOffersItem == null) return;

        OfferData offerData = event.getOfferData();
        String packName = offerData.getMediaPack();
        // Removed from both the pending map and the offers tab; the rebuild then drops the offers
        // button if no offers remain and the level is below 10.
        offersData.remove(packName);
        shopOffersItem.removeOffer(offerData);
        buildContent();

    }

    @EventHandler
    public void onOfferStarted(OfferStartedEvent event) {
        if (shopOffersItem == null) return;

        OfferData offerData = event.getOfferData();
        String packName = offerData.getMediaPack();
        offersData.put(packName, offerData);
        loadOffer(event.getOfferData().getMediaPack());
        newSpecialOffer = true;
    }

    @EventHandler
    public void onTimerFinishEvent(TimerFinishedEvent event) {
        if (cardItem != null) {
            cardItem.onTimerFinishEvent(event);
        }
        if(shopOffersItem != null){
            shopOffersItem.onTimerFinishEvent(event);
        }
    }

    @EventHandler
    public void onTokensChangeEvent(TokensChangeEvent event) {
        if (cardItem != null) {
            cardItem.refreshMasterAvailability();
        }
    }

    /**
     * Jumps to the start without animation, then highlights offers (index 0) when that tab exists,
     * or else coins (index 1), the first panel in the content.
     */
    public void scrollToBeginning() {
        scrollPane.scrollTo(0, 0, 0, 0);
        deselectAll();
        selectButton(shopOffersItem != null && isAnyOfferExists() ? 0 : 1);
    }

    public void scrollToBoosters() {
        com.badlogic.gdx.Gdx.app.postRunnable(() -> {
            float x = boostersItem.getX();
            scrollPane.scrollTo(x, 0, boostersItem.getWidth(), boostersItem.getHeight(), true, true);
        });
    }

    public void scrollToCards() {
        com.badlogic.gdx.Gdx.app.postRunnable(() -> {
            float x = cardItem.getX();
            scrollPane.scrollTo(x, 0, cardItem.getWidth(), cardItem.getHeight(), true, true);
        });
    }

    /**
     * Selecting the cards button already queues a scroll to the card panel; the second queued
     * scroll runs after it and lands on the token widget. That widget's x is added to the panel's
     * x to place it in the scroll content.
     */
    public void scrollToTokens() {
        selectCardsButton();
        com.badlogic.gdx.Gdx.app.postRunnable(() -> {
            Actor tokenPackWidget = cardItem.getTokenPackWidget();
            float x = cardItem.getX() + tokenPackWidget.getX();
            scrollPane.scrollTo(x, 0, tokenPackWidget.getWidth(),
                tokenPackWidget.getHeight(), true, true);
        });
    }

    public void scrollToCoinPack() {
        com.badlogic.gdx.Gdx.app.postRunnable(() -> {
            float x = shopCoinPackItem.getX();
            // With a width of 0 and horizontal centering off, the coin panel's left edge is
            // brought into view instead of the whole panel being centered.
            scrollPane.scrollTo(x, 0, 0, shopCoinPackItem.getHeight(), false, true);
        });
    }

    public void scrollToCrystalPack() {
        com.badlogic.gdx.Gdx.app.postRunnable(() -> {
            float x = shopCrystalPackItem.getX();
            scrollPane.scrollTo(x, 0, shopCrystalPackItem.getWidth(), shopCrystalPackItem.getHeight(), true, true);
        });
    }

    /**
     * Each select method collapses all buttons, expands one and queues a scroll. None updates
     * currentSelectionIndex, so updateTabs still compares against the last index it computed
     * itself.
     */
    public void selectBoostButton() {
        deselectAll();
        currentSelectedButton = boostersButton;
        currentSelectedButton.expand();
        scrollToBoosters();
    }

    public void selectCardsButton() {
        deselectAll();
        currentSelectedButton = cardsButton;
        currentSelectedButton.expand();
        scrollToCards();
    }

    public void selectCoinsButton() {
        deselectAll();
        currentSelectedButton = coinsButton;
        currentSelectedButton.expand();
        scrollToCoinPack();
    }

    public void selectDiamondsButton() {
        deselectAll();
        currentSelectedButton = diamondsButton;
        currentSelectedButton.expand();
        scrollToCrystalPack();
    }

    public void selectOffersButton() {
        deselectAll();
        currentSelectedButton = offersButton;
        currentSelectedButton.expand();
        scrollToOffers();
    }

    /**
     * Refreshes each tab that has been built, reports the visit through ShopClickEvent and clears
     * the notification count. It then rebuilds the content so offer changes made while hidden are
     * shown.
     */
    @Override
    public void show() {
        super.show();
        if (shopCoinPackItem != null) {
            shopCoinPackItem.openAdPanel();
        }
        if (boostersItem != null) {
            boostersItem.onShow();
        }
        if (shopCrystalPackItem != null) {
            shopCrystalPackItem.checkClaimAvailability();
        }
        if (cardItem != null) {
            cardItem.refreshMasterAvailability();
        }

        EventManager.quickFire(ShopClickEvent.class);
        GameApp.getInstance().getMainMenu().setShopNotifications(0);

        if (shopOffersItem != null) {
            buildContent();
        }
    }
}
