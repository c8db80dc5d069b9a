package com.dralevia.digdeep.ui.dialogs;

import app.context.GameApp;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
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

    public enum LootType {
        COINS, CRYSTALS, MATERIALS, MASTERS
    }

    public interface PageInitializer {
        void init();
    }

    private ObjectMap<LootType, Integer> rewardsMap = new ObjectMap<>();
    private Rarity rarity;
    private final Array<TextKey> tabsList = new Array<>();
    protected ObjectMap<TabButton, PageInitializer> buttonPageInitMap = new ObjectMap<>();

    private int currentPrice = 0;

    private final int RARE_LOOT_PRICE = 10;
    private final int EPIC_LOOT_PRICE = 25;

    private final SpinButton freeSpinButton;
    private final CrystalSpinButton paidSpinButton;

    private final com.badlogic.gdx.scenes.scene2d.ui.Table topPanelTable;

    private SpinnerWidget spinnerContainer;

    private final LootVideoAdCallback lootVideoAdCallback;

    public SpinnerDialog() {
        super();
        setPrefSize(1280, 1276);

        setBackground(DrawableProvider.getDrawable("ui-dialog-background"));

        topPanelTable = new com.badlogic.gdx.scenes.scene2d.ui.Table();
        topPanelTable.setSize(1051, 134);
        // The panel straddles the dialog's top edge: x = 1280/2 - 1051/2 - 15 = 99.5 and y = 1276
        // - 134/2 = 1209, so half of its 134 height sits above the dialog.
        topPanelTable.setPosition(getPrefWidth() / 2 - topPanelTable.getWidth() / 2 - 15, getPrefHeight() - topPanelTable.getHeight() / 2);
        addActor(topPanelTable);

        com.badlogic.gdx.scenes.scene2d.ui.Image leftCorner = new com.badlogic.gdx.scenes.scene2d.ui.Image(DrawableProvider.getDrawable("ui-dialog-header-decor"));
        com.badlogic.gdx.scenes.scene2d.ui.Image rightCorner = new com.badlogic.gdx.scenes.scene2d.ui.Image(DrawableProvider.getDrawable("ui-dialog-header-decor"));
        leftCorner.setScaling(j0.b);
        rightCorner.setScaling(j0.b);

        com.badlogic.gdx.scenes.scene2d.ui.Table headerTable = new com.badlogic.gdx.scenes.scene2d.ui.Table();
        com.badlogic.gdx.scenes.scene2d.ui.Table header = new com.badlogic.gdx.scenes.scene2d.ui.Table();
        com.badlogic.gdx.scenes.scene2d.ui.Table header2 = new com.badlogic.gdx.scenes.scene2d.ui.Table();
        header.setBackground(DrawableProvider.getDrawable("ui-dialog-header"));
        com.badlogic.gdx.scenes.scene2d.ui.Label title = LabelFactory.createLabel(TextKey.DIALOG_SPINNER_TITLE, LabelFactory.FontSize.SIZE_60,
                Fonts.FontStyle.BOLD, TextColor.JASMINE);


        title.setAlignment(1);

        topPanelTable.stack(header2, headerTable).grow();
        headerTable.add(header).growX().padLeft(135).padRight(135);
        header.add(title).growX();
        header2.left();
        header2.add(leftCorner).padLeft(10);
        header2.add(rightCorner).padLeft(715);
        leftCorner.setOrigin(1);
        // Negative X scale mirrors the left decor so one drawable serves both corners.
        leftCorner.setScaleX(-1);

        tabsTable.pad(123, 150, 30, 150);
        contentTable.pad(0, 117, 114, 118);

        freeSpinButton = ButtonFactory.createFreeSpinButton();
        lootVideoAdCallback = new LootVideoAdCallback() {
            @Override
            public void onAdStarted() {
                // The free button keeps showing loading until the ad reports a reward or a
                // failure.
                freeSpinButton.showLoading();
            }

            @Override
            public void onAdRewarded() {
                // The spin runs before the analytics event, so the reward is granted even if event
                // handling is slow.
                executeSpin();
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

        // Tab order here fixes the indices used below: 0 is common, 1 is rare, 2 is epic.
        tabsList.c(TextKey.RARITY_COMMON, TextKey.RARITY_RARE, TextKey.RARITY_EPIC);
        buildTabs(tabsList);

        // Every tab button must have an initializer, because buildContent looks one up for the tab
        // it builds.
        buttonPageInitMap.x(tabButtons.get(0), this::setupCommonLoot);
        buttonPageInitMap.x(tabButtons.get(1), this::setupRareLoot);
        buttonPageInitMap.x(tabButtons.get(2), this::setupEpicLoot);

        // Selection happens before the first build so the common page opens highlighted.
        selectButton(tabButtons.first());


        buildContent(tabButtons.first());

        freeSpinButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                freeSpinButton.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(0.5f));
                // Touch stays disabled until buildContent runs again, which blocks repeated ad
                // requests from fast taps.
                freeSpinButton.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
                GameApp.getInstance().getAdService().showRewardedAd();
                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
            }
        });

        paidSpinButton.setAvailable(GameApp.getInstance().getPlayerData().canAffordCrystals(currentPrice));

        paidSpinButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Affordability is checked again at click time because the button state can lag
                // behind the balance. Crystals are spent before the spin starts.
                if (GameApp.getInstance().getPlayerData().canAffordCrystals(currentPrice)) {
                    GameApp.getInstance().getPlayerData().spendCrystals(currentPrice, OriginType.spinner, Origin.standard);
                    paidSpinButton.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
                    paidSpinButton.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(0.5f));
                    executeSpin();
                } else {
                    GameApp.getInstance().getUiManager().showNotEnoughCrystalsPopup();
                }
            }
        });

    }

    private void executeSpin() {
        // The seed moves forward on every spin, whether free or paid, so the next spin differs
        // from this one.
        GameApp.getInstance().getSaveManager().getSaveData().increaseLootDialogSeed();
        // Tabs are locked during a spin so the page, and with it spinnerContainer, cannot be
        // rebuilt before the result arrives.
        tabsTable.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(0.2f));
        tabsTable.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
        spinnerContainer.setResultListener(new SpinnerWidget.SpinnerResultListener() {
            @Override
            public void onSpinResult(BundleData win) {
                // The won bundle is granted only in this result callback, not when the spin
                // starts.
                GameApp.getInstance().getPlayerData().addBundle(win, OriginType.spinner, Origin.standard);
            }
        });
    }

    /**
     * Only the common page offers CRYSTALS and uses the free, ad-based button. It leaves
     * currentPrice unchanged.
     */
    private void setupCommonLoot() {
        rewardsMap.clear();
        rewardsMap.put(LootType.COINS, 2);
        rewardsMap.put(LootType.CRYSTALS, 1);
        rewardsMap.put(LootType.MATERIALS, 2);
        rewardsMap.put(LootType.MASTERS, 4);

        rarity = Rarity.COMMON;

        contentTable.add(freeSpinButton).B(413, 158).A(44);
        freeSpinButton.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.2f));
    }

    private void setupEpicLoot() {
        rewardsMap.clear();
        rewardsMap.put(LootType.COINS, 3);
        rewardsMap.put(LootType.MATERIALS, 3);
        rewardsMap.put(LootType.MASTERS, 3);

        rarity = Rarity.EPIC;

        // currentPrice must be set before setAvailable below, which checks affordability against
        // it.
        currentPrice = EPIC_LOOT_PRICE;
        paidSpinButton.setPrice(PriceFormatter.format(EPIC_LOOT_PRICE));
        contentTable.add(paidSpinButton).L(413, 158).A(44);
        paidSpinButton.setAvailable(GameApp.getInstance().getPlayerData().canAffordCrystals(currentPrice));
        paidSpinButton.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.2f));
    }

    /**
     * Same layout as the epic page. Only the price, the COINS and MASTERS values, and the rarity
     * differ.
     */
    private void setupRareLoot() {
        rewardsMap.clear();
        rewardsMap.put(LootType.COINS, 2);
        rewardsMap.put(LootType.MATERIALS, 3);
        rewardsMap.put(LootType.MASTERS, 4);

        rarity = Rarity.RARE;

        currentPrice = RARE_LOOT_PRICE;
        paidSpinButton.setPrice(PriceFormatter.format(RARE_LOOT_PRICE));
        contentTable.add(paidSpinButton).L(413, 158).A(44);
        paidSpinButton.setAvailable(GameApp.getInstance().getPlayerData().canAffordCrystals(currentPrice));
        paidSpinButton.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.2f));
    }

    @Override
    public void buildContent(TabButton tabButton) {
        // Each rebuild clears the old page, so the spin button added by the page initializer is
        // never doubled.
        contentTable.clearChildren();
        contentTable.bottom();

        // A new widget is made per build. executeSpin always attaches its listener to the widget
        // currently shown.
        spinnerContainer = new SpinnerWidget(this, tabButton);

        com.badlogic.gdx.scenes.scene2d.ui.Image greyLeft = new com.badlogic.gdx.scenes.scene2d.ui.Image(DrawableProvider.getDrawable("ui-spinner-decor-one"));
        com.badlogic.gdx.scenes.scene2d.ui.Image greenLeft = new com.badlogic.gdx.scenes.scene2d.ui.Image(DrawableProvider.getDrawable("ui-spinner-decor-two"));
        com.badlogic.gdx.scenes.scene2d.ui.Image greenRight = new com.badlogic.gdx.scenes.scene2d.ui.Image(DrawableProvider.getDrawable("ui-spinner-decor-two"));

        com.badlogic.gdx.scenes.scene2d.ui.Image redLeft = new com.badlogic.gdx.scenes.scene2d.ui.Image(DrawableProvider.getDrawable("ui-spinner-decor-three"));
        com.badlogic.gdx.scenes.scene2d.ui.Image redRight = new com.badlogic.gdx.scenes.scene2d.ui.Image(DrawableProvider.getDrawable("ui-spinner-decor-three"));

        greyLeft.setScaling(j0.b);
        greenLeft.setScaling(j0.b);
        greenRight.setScaling(j0.b);
        redLeft.setScaling(j0.b);
        redRight.setScaling(j0.b);

        greenLeft.setSize(75, 535);
        greenRight.setSize(75, 535);
        redLeft.setSize(75, 75);

        greenLeft.setOrigin(1);
        greenLeft.setScaleX(-1);

        redLeft.setOrigin(1);
        redLeft.setScaleX(-1);

        com.badlogic.gdx.scenes.scene2d.ui.Table greenContainer = new com.badlogic.gdx.scenes.scene2d.ui.Table();
        com.badlogic.gdx.scenes.scene2d.ui.Table redContainer = new com.badlogic.gdx.scenes.scene2d.ui.Table();
        com.badlogic.gdx.scenes.scene2d.ui.Table decorTable = new com.badlogic.gdx.scenes.scene2d.ui.Table();

        greenContainer.stack(redLeft, greenLeft).grow();
        redContainer.stack(redRight, greenRight).grow();

        contentTable.add(greyLeft).g().padTop(28).padBottom(23).row();

        contentTable.add(decorTable).grow().row();
        decorTable.add(greenContainer);
        decorTable.add(spinnerContainer).j();
        decorTable.add(redContainer);

        // A rebuild ends any spin lock: tabs and both spin buttons become touchable again.
        tabsTable.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.2f));
        tabsTable.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);

        paidSpinButton.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);

        freeSpinButton.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);

        ((PageInitializer) buttonPageInitMap.l(tabButton)).init();

        spinnerContainer.setRewards(rewardsMap, rarity);
        spinnerContainer.setRarity(rarity);

    }

    @Override
    public void customButtonUI(TabButton tabButton, StyledLabel label) {
        com.badlogic.gdx.scenes.scene2d.ui.Image icon = new com.badlogic.gdx.scenes.scene2d.ui.Image();
        com.badlogic.gdx.scenes.scene2d.utils.Drawable drawable;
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
            // Any tab key other than the three rarities gets the lock icon.
            default:
                drawable = DrawableProvider.getDrawable("ui-lock-icon");
                break;
        }
        icon.setDrawable(drawable);
        icon.setScaling(j0.b);
        // The icon is added before super adds the label, so it comes first in the button.
        tabButton.add(icon);
        super.customButtonUI(tabButton, label);
    }

    @EventHandler
    public void onCrystalsChange(CrystalsChangeEvent event) {
        // This keeps the paid button's state in step with the balance while the dialog is open. It
        // is checked against the current page's price.
        paidSpinButton.setAvailable(GameApp.getInstance().getPlayerData().canAffordCrystals(currentPrice));
    }

    @Override
    public void show() {
        super.show();
        // An ad is loaded on every show so one can be ready when the free spin is tapped.
        GameApp.getInstance().getAdService().loadAd();
        GameApp.getInstance().getAdService().registerCallback(lootVideoAdCallback);
    }
}
