/*
 * Builds a three-tab loot spinner dialog (common, rare and epic) whose free page spins after a
 * rewarded video ad and whose paid pages spin for a crystal price. The constructor lays out the
 * header, creates both spin buttons and the ad callback, and pairs each tab button with a page
 * initializer before building the first page. buildContent recreates the SpinnerWidget for a tab
 * and runs that tab's initializer, which sets rewardsMap, rarity, currentPrice and the spin
 * button, then passes the rewards to the widget. Every spin, whether paid for by an ad or by
 * crystals, goes through executeSpin, which locks the tabs and credits the widget's result to the
 * player.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.utils.a0;
import com.badlogic.gdx.utils.b_2;
import com.badlogic.gdx.utils.j0;
import com.dralevia.digdeep.GameContext;
import com.dralevia.digdeep.components.ButtonFactory;
import com.dralevia.digdeep.components.LabelFactory;
import com.dralevia.digdeep.components.StyledLabel;
import com.dralevia.digdeep.components.TextColor;
import com.dralevia.digdeep.components.buttons.CrystalSpinButton;
import com.dralevia.digdeep.components.buttons.SpinButton;
import com.dralevia.digdeep.components.buttons.TabButton;
import com.dralevia.digdeep.utils.DrawableProvider;
import com.dralevia.digdeep.utils.PriceFormatter;
import com.dralevia.digdeep.utils.Rarity;
import com.dralevia.digdeep.ads.LootVideoAdCallback;
import com.dralevia.digdeep.localization.TextKey;
import com.dralevia.digdeep.fonts.Fonts;
import com.dralevia.digdeep.ui.widgets.spinner.SpinnerWidget;
import com.dralevia.digdeep.data.temporary.BundleData;
import com.dralevia.digdeep.events.CrystalsChangeEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;

public class SpinnerDialog extends AbstractTabbedDialog {

    /**
     * Loot categories that each page pairs with a count in rewardsMap.
     */
    public enum LootType {
        COINS, CRYSTALS, MATERIALS, MASTERS
    }

    /**
     * Per-tab setup hook that buildContent runs after the shared spinner layout is rebuilt and
     * before the rewards are handed to the widget.
     */
    public interface PageInitializer {
        void init();
    }

    /**
     * The active page initializer clears and refills this on every buildContent call, and it is
     * then passed with rarity to the new SpinnerWidget.
     */
    private a0<LootType, Integer> rewardsMap = new a0<>();
    private Rarity rarity;
    private final b_2<TextKey> tabsList = new b_2<>();
    /**
     * Links each of the three tab buttons to its page setup method; buildContent casts the
     * looked-up value back to PageInitializer.
     */
    protected a0<TabButton, PageInitializer> buttonPageInitMap = new a0<>();

    /**
     * Crystal cost of the current page, read by the paid button's tap check and by every
     * affordability refresh. Only the rare and epic pages assign it.
     */
    private int currentPrice = 0;

    private final int RARE_LOOT_PRICE = 10;
    private final int EPIC_LOOT_PRICE = 25;

    private final SpinButton freeSpinButton;
    private final CrystalSpinButton paidSpinButton;

    private final b.a.a.a0.a.k.q topPanelTable;

    /**
     * Replaced with a new instance on every buildContent call, so executeSpin attaches its
     * listener to the widget of the page on screen.
     */
    private SpinnerWidget spinnerContainer;

    /**
     * Kept as a field so the same instance is registered with the ad service each time show runs.
     */
    private final LootVideoAdCallback lootVideoAdCallback;

    public SpinnerDialog() {
        super();
        setPrefSize(1280, 1276);

        setBackground(DrawableProvider.getDrawable("ui-dialog-background"));

        topPanelTable = new b.a.a.a0.a.k.q();
        topPanelTable.setSize(1051, 134);
        // Centres the panel horizontally with a 15-unit shift left and puts its middle on the top
        // edge: with 1280x1276 and a 1051x134 panel, x = 640 - 525.5 - 15 = 99.5 and y = 1276 - 67
        // = 1209.
        topPanelTable.setPosition(getPrefWidth() / 2 - topPanelTable.getWidth() / 2 - 15, getPrefHeight() - topPanelTable.getHeight() / 2);
        addActor(topPanelTable);

        b.a.a.a0.a.k.e leftCorner = new b.a.a.a0.a.k.e(DrawableProvider.getDrawable("ui-dialog-header-decor"));
        b.a.a.a0.a.k.e rightCorner = new b.a.a.a0.a.k.e(DrawableProvider.getDrawable("ui-dialog-header-decor"));
        leftCorner.d(j0.b);
        rightCorner.d(j0.b);

        b.a.a.a0.a.k.q headerTable = new b.a.a.a0.a.k.q();
        b.a.a.a0.a.k.q header = new b.a.a.a0.a.k.q();
        b.a.a.a0.a.k.q header2 = new b.a.a.a0.a.k.q();
        header.setBackground(DrawableProvider.getDrawable("ui-dialog-header"));
        b.a.a.a0.a.k.h title = LabelFactory.createLabel(TextKey.DIALOG_SPINNER_TITLE, LabelFactory.FontSize.SIZE_60,
                Fonts.FontStyle.BOLD, TextColor.JASMINE);


        title.c(1);

        topPanelTable.stack(header2, headerTable).j();
        headerTable.add(header).k().y(135).z(135);
        header.add(title).k();
        header2.left();
        header2.add(leftCorner).y(10);
        header2.add(rightCorner).y(715);
        // A negative X scale mirrors the left corner, so one drawable serves both sides.
        leftCorner.setOrigin(1);
        leftCorner.setScaleX(-1);

        tabsTable.pad(123, 150, 30, 150);
        contentTable.pad(0, 117, 114, 118);

        freeSpinButton = ButtonFactory.createFreeSpinButton();
        // Ties the free button's loading state to the rewarded-ad lifecycle. Only a rewarded
        // result starts a spin; a failure just hides the loading state and leaves the button
        // untouchable until a page is rebuilt.
        lootVideoAdCallback = new LootVideoAdCallback() {
            @Override
            public void onAdStarted() {
                freeSpinButton.showLoading();
            }

            @Override
            public void onAdRewarded() {
                executeSpin();
                freeSpinButton.hideLoading();
                // Analytics for watching ads
                VideoAdViewEvent event = EventManager.getInstance().obtainEvent(VideoAdViewEvent.class);
                event.setGoal(VideoAdViewEvent.Goal.spinner);
                EventManager.getInstance().fireEvent(event);
            }

            @Override
            public void onAdFailed() {
                freeSpinButton.hideLoading();
            }
        };

        paidSpinButton = ButtonFactory.createCrystalSpinButton(TextKey.DIALOG_SPINNER_SPIN, LabelFactory.FontSize.SIZE_60,
                LabelFactory.FontSize.SIZE_40);

        tabsList.c(TextKey.RARITY_COMMON, TextKey.RARITY_RARE, TextKey.RARITY_EPIC);
        buildTabs(tabsList);

        // These indices assume tabButtons follows the order given to tabsList (common, rare,
        // epic); otherwise a tab would run another tab's setup.
        buttonPageInitMap.x(tabButtons.get(0), this::setupCommonLoot);
        buttonPageInitMap.x(tabButtons.get(1), this::setupRareLoot);
        buttonPageInitMap.x(tabButtons.get(2), this::setupEpicLoot);

        // The map has to be filled before this first build, because buildContent looks up the
        // tab's initializer and calls init on it.
        selectButton(tabButtons.first());


        buildContent(tabButtons.first());

        freeSpinButton.addListener(new b.a.a.a0.a.l.d() {
            @Override
            public void l(b.a.a.a0.a.f event, float x, float y) {
                super.l(event, x, y);
                // Touch is turned off at once so repeated taps cannot request several ads.
                // buildContent is the only place that turns it back on.
                freeSpinButton.addAction(b.a.a.a0.a.j.a_2.h(0.5f));
                freeSpinButton.setTouchable(b.a.a.a0.a.i.disabled);
                GameContext.getInstance().getAdService().showRewardedAd();
                GameContext.getInstance().getAnalytics().postGlobalEvent(1584507803L);
            }
        });

        paidSpinButton.setAvailable(GameContext.getInstance().getPlayer().canAffordCrystals(currentPrice));

        paidSpinButton.addListener(new b.a.a.a0.a.l.d() {
            @Override
            public void l(b.a.a.a0.a.f event, float x, float y) {
                super.l(event, x, y);
                // Affordability is checked again at tap time because the available flag may lag
                // behind. Crystals are spent first, and touch is then disabled so one payment
                // cannot trigger a second spin before the page is rebuilt.
                if (GameContext.getInstance().getPlayer().canAffordCrystals(currentPrice)) {
                    GameContext.getInstance().getPlayer().spendCrystals(currentPrice, OriginType.spinner, Origin.standard);
                    paidSpinButton.setTouchable(b.a.a.a0.a.i.disabled);
                    paidSpinButton.addAction(b.a.a.a0.a.j.a_2.h(0.5f));
                    executeSpin();
                } else {
                    GameContext.getInstance().getUiManager().showNotEnoughCrystalsPopup();
                }
            }
        });

    }

    /**
     * Starts one spin. It advances the saved loot seed, locks the tab row and registers a listener
     * that adds the winning bundle to the player. The tabs stay locked until buildContent runs
     * again.
     */
    private void executeSpin() {
        GameContext.getInstance().getSaveManager().getSaveData().increaseLootDialogSeed();
        tabsTable.addAction(b.a.a.a0.a.j.a_2.h(0.2f));
        tabsTable.setTouchable(b.a.a.a0.a.i.disabled);
        spinnerContainer.setResultListener(new SpinnerWidget.SpinnerResultListener() {
            @Override
            public void onSpinResult(BundleData win) {
                GameContext.getInstance().getPlayer().addBundle(win, OriginType.spinner, Origin.standard);
            }
        });
    }

    /**
     * Free page. It is the only rarity whose rewards include CRYSTALS and the only one that uses
     * the ad-driven button instead of the crystal button. It leaves currentPrice unchanged.
     */
    private void setupCommonLoot() {
        rewardsMap.clear();
        rewardsMap.x(LootType.COINS, 2);
        rewardsMap.x(LootType.CRYSTALS, 1);
        rewardsMap.x(LootType.MATERIALS, 2);
        rewardsMap.x(LootType.MASTERS, 4);

        rarity = Rarity.COMMON;

        contentTable.add(freeSpinButton).B(413, 158).A(44);
        freeSpinButton.addAction(b.a.a.a0.a.j.a_2.f(0.2f));
    }

    /**
     * Epic page at 25 crystals. The button's affordability is refreshed after the price is set,
     * because the flag depends on currentPrice.
     */
    private void setupEpicLoot() {
        rewardsMap.clear();
        rewardsMap.x(LootType.COINS, 3);
        rewardsMap.x(LootType.MATERIALS, 3);
        rewardsMap.x(LootType.MASTERS, 3);

        rarity = Rarity.EPIC;

        currentPrice = EPIC_LOOT_PRICE;
        paidSpinButton.setPrice(PriceFormatter.format(EPIC_LOOT_PRICE));
        contentTable.add(paidSpinButton).L(413, 158).A(44);
        paidSpinButton.setAvailable(GameContext.getInstance().getPlayer().canAffordCrystals(currentPrice));
        paidSpinButton.addAction(b.a.a.a0.a.j.a_2.f(0.2f));
    }

    /**
     * Rare page at 10 crystals, laid out the same way as the epic page but with different reward
     * counts.
     */
    private void setupRareLoot() {
        rewardsMap.clear();
        rewardsMap.x(LootType.COINS, 2);
        rewardsMap.x(LootType.MATERIALS, 3);
        rewardsMap.x(LootType.MASTERS, 4);

        rarity = Rarity.RARE;

        currentPrice = RARE_LOOT_PRICE;
        paidSpinButton.setPrice(PriceFormatter.format(RARE_LOOT_PRICE));
        contentTable.add(paidSpinButton).L(413, 158).A(44);
        paidSpinButton.setAvailable(GameContext.getInstance().getPlayer().canAffordCrystals(currentPrice));
        paidSpinButton.addAction(b.a.a.a0.a.j.a_2.f(0.2f));
    }

    @Override
    public void buildContent(TabButton tabButton) {
        // Clearing first removes the previous page's decor, widget and spin button, so switching
        // tabs leaves only one spin button in the table.
        contentTable.clearChildren();
        contentTable.bottom();

        spinnerContainer = new SpinnerWidget(this, tabButton);

        b.a.a.a0.a.k.e greyLeft = new b.a.a.a0.a.k.e(DrawableProvider.getDrawable("ui-spinner-decor-one"));
        b.a.a.a0.a.k.e greenLeft = new b.a.a.a0.a.k.e(DrawableProvider.getDrawable("ui-spinner-decor-two"));
        b.a.a.a0.a.k.e greenRight = new b.a.a.a0.a.k.e(DrawableProvider.getDrawable("ui-spinner-decor-two"));

        b.a.a.a0.a.k.e redLeft = new b.a.a.a0.a.k.e(DrawableProvider.getDrawable("ui-spinner-decor-three"));
        b.a.a.a0.a.k.e redRight = new b.a.a.a0.a.k.e(DrawableProvider.getDrawable("ui-spinner-decor-three"));

        greyLeft.d(j0.b);
        greenLeft.d(j0.b);
        greenRight.d(j0.b);
        redLeft.d(j0.b);
        redRight.d(j0.b);

        // Only the two side pillars and the left end cap get fixed sizes; greyLeft and redRight
        // keep the size they were created with.
        greenLeft.setSize(75, 535);
        greenRight.setSize(75, 535);
        redLeft.setSize(75, 75);

        greenLeft.setOrigin(1);
        greenLeft.setScaleX(-1);

        redLeft.setOrigin(1);
        redLeft.setScaleX(-1);

        b.a.a.a0.a.k.q greenContainer = new b.a.a.a0.a.k.q();
        b.a.a.a0.a.k.q redContainer = new b.a.a.a0.a.k.q();
        b.a.a.a0.a.k.q decorTable = new b.a.a.a0.a.k.q();

        // Each side container stacks an end cap with a pillar. The left pair is mirrored the same
        // way as the header corner.
        greenContainer.stack(redLeft, greenLeft).j();
        redContainer.stack(redRight, greenRight).j();

        contentTable.add(greyLeft).g().A(28).x(23).F();

        contentTable.add(decorTable).j().F();
        decorTable.add(greenContainer);
        decorTable.add(spinnerContainer).j();
        decorTable.add(redContainer);

        // Unlocks the tabs and both spin buttons that an earlier spin disabled. This is the only
        // place where they are enabled again.
        tabsTable.addAction(b.a.a.a0.a.j.a_2.f(0.2f));
        tabsTable.setTouchable(b.a.a.a0.a.i.enabled);

        paidSpinButton.setTouchable(b.a.a.a0.a.i.enabled);

        freeSpinButton.setTouchable(b.a.a.a0.a.i.enabled);

        ((PageInitializer) buttonPageInitMap.l(tabButton)).init();

        // Runs after the initializer, so the widget receives this tab's rewards and rarity and not
        // those of the previous page.
        spinnerContainer.setRewards(rewardsMap, rarity);
        spinnerContainer.setRarity(rarity);

    }

    @Override
    public void customButtonUI(TabButton tabButton, StyledLabel label) {
        b.a.a.a0.a.k.e icon = new b.a.a.a0.a.k.e();
        b.a.a.a0.a.l.f drawable;
        // Any text key other than the three rarity keys gets the lock icon.
        switch (label.getTextKey()) {
            case RARITY_COMMON:
                drawable = DrawableProvider.getDrawable(Rarity.COMMON.getIconName());
                break;
            case RARITY_RARE:
                drawable = DrawableProvider.getDrawable(Rarity.RARE.getIconName());
                break;
            case RARITY_EPIC:
                drawable = DrawableProvider.getDrawable(Rarity.EPIC.getIconName());
                break;
            default:
                drawable = DrawableProvider.getDrawable("ui-lock-icon");
                break;
        }
        icon.c(drawable);
        icon.d(j0.b);
        // The icon is added to the button before the superclass customization runs.
        tabButton.add(icon);
        super.customButtonUI(tabButton, label);
    }

    @EventHandler
    public void onCrystalsChange(CrystalsChangeEvent event) {
        paidSpinButton.setAvailable(GameContext.getInstance().getPlayer().canAffordCrystals(currentPrice));
    }

    @Override
    public void show() {
        super.show();
        GameContext.getInstance().getAdService().loadAd();
        GameContext.getInstance().getAdService().registerCallback(lootVideoAdCallback);
    }
}
