/*
 * Shows one chest for sale in the shop as a slot with a title, two tilted card slots, a
 * description, the chest image and a crystal-priced get button. The constructor builds this layout
 * once and registers the widget as an event observer. buildContent then looks up the chest by id,
 * fills the labels, image and price, and stores that data. Taps and crystal-change events both
 * read the stored price, so buildContent must run before either. A tap either spends the price and
 * highlights the chest id, or, when crystals are short, opens a dialog that can scroll the shop to
 * the crystal pack.
 */
package com.dralevia.digdeep.ui.widgets.shop;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.gamedata.ChestData;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.ui.buttons.GemCurrencyButton;
import com.dralevia.digdeep.ui.dialogs.ConfirmDialog;
import com.dralevia.digdeep.ui.widgets.CardWidget;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.SpriteCache;

import app.game.GameScreen;

import app.media.GameResourceManager;
import app.text.StringKey;
import app.ui.ButtonFactory;
import app.ui.MarkupColor;
import app.ui.NamedColor;
import app.ui.UiFactory;
import app.ui.WidgetRegistry;
import app.ui.WrappedLabel;

import input.TapListener;

public class ShopChestWidget extends BackgroundPane implements IObserver {

    /**
     * Set by buildContent and null until then; the tap handler and updateGetButtonState both read
     * its price.
     */
    private ChestData chestData;
    private Table bundleContentTable;

    private final WrappedLabel titleLabel;
    private final WrappedLabel descriptionLabel;

    private Table imageTable;

    private final Image chestImage;
    private final GemCurrencyButton getButton;

    public ShopChestWidget() {
        // Registered at construction so that crystal-change events reach onCrystalsChange.
        EventManager.getInstance().registerObserver(this);

        setPrefWidthOnly(539);
        setBackground(SpriteCache.get("ui-shop-slot"));

        top();

        bundleContentTable = new Table();
        bundleContentTable.top();
        bundleContentTable.setBackground(SpriteCache.get("ui-tooltip-background"));

        add(bundleContentTable).m().z(30, 30, 0, 30).K();

        titleLabel = WidgetRegistry.newTrackedButton(WidgetRegistry.SizeClass.SIZE_40, GameResourceManager.FontStyle.BOLD, MarkupColor.JASMINE);
        titleLabel.e(Align.center);

        bundleContentTable.add(titleLabel).z(0, 30, 20, 30).n().K();


        // Cards are added with addActor instead of table cells, so nothing lays them out; each
        // card's size, origin and position are set by hand below.
        Group cardTable = new Table();

        bundleContentTable.add(cardTable).Q(420, 320).K();

        for (int i = 0; i < 2; i++) {
            CardWidget cardWidget = UiFactory.createSlotWidget();

            // Transform must be on for scene2d to draw the rotation. Width and height are set
            // before the origin, because centring the origin uses the current size.
            cardWidget.setTransform(true);
            cardWidget.setWidth(cardWidget.getPrefWidth());
            cardWidget.setHeight(cardWidget.getPrefHeight());
            cardWidget.setOrigin(Align.center);

            // The first card sits at x 10 tilted +10 degrees and the second at x 190 tilted -10
            // degrees, so the pair fan out about their centres.
            if (i == 0) {
                cardTable.addActor(cardWidget);
                cardWidget.setRotation(10);
                cardWidget.setPosition(10, 0);
            } else {
                cardTable.addActor(cardWidget);
                cardWidget.setRotation(-10);
                cardWidget.setPosition(190, 0);
            }
        }

        descriptionLabel = WidgetRegistry.newTrackedPlainButton(StringKey.SHOP_CHEST_DESC, WidgetRegistry.SizeClass.SIZE_40, MarkupColor.JASMINE);
        descriptionLabel.e(Align.center);
        descriptionLabel.m(true);
        bundleContentTable.add(descriptionLabel).y(20).n().K();

        imageTable = new Table();
        imageTable.setBackground(SpriteCache.getWithTint("ui-level-up-light", NamedColor.LIGHT_ORANGE));

        chestImage = new Image(SpriteCache.get("ui-tutorial-chest-closed"));
        chestImage.setScaling(Scaling.b);

        imageTable.add(chestImage).y(20).m();

        bundleContentTable.add(imageTable).m();

        getButton = ButtonFactory.newVarButton(StringKey.GET);
        getButton.addListener(new TapListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // The same analytics event code is posted on the tap and on both dialog outcomes.
                GameScreen.getContext().getAnalytics().postGlobalEvent( 1584507803);

                // Affordability is read again from player data at tap time, apart from the
                // button's available flag.
                if (!GameScreen.getContext().getPlayerData().canAffordCrystals(chestData.getPrice())) {
                    GameScreen.getContext().getDialogs().showConfirm(StringKey.NOT_ENOUGH_CRYSTALS, new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            GameScreen.getContext().getAnalytics().postGlobalEvent( 1584507803);
                            // Confirming scrolls the shop to the crystal pack; cancelling only
                            // records the event.
                            GameScreen.getContext().getUiManager().getShop().scrollToCrystalPack();
                        }

                        @Override
                        public void onCancel() {
                            GameScreen.getContext().getAnalytics().postGlobalEvent( 1584507803);
                        }

                    });
                } else {
                    // Spends the price tagged with shop origin, then highlights the chest id.
                    GameScreen.getContext().getPlayerData().spendCrystals(chestData.getPrice(), OriginType.shop, Origin.shop);
                    GameScreen.getContext().getHighlighter().highlight(chestData.getId());
                }
            }
        });
        add(getButton).p(140).y(30).n();
    }

    /**
     * Calling this again points the same widget at another chest and replaces every shown value.
     */
    public void buildContent(String chestId) {

        chestData = GameScreen.getContext().getGameData().getChestById(chestId);

        titleLabel.setText(chestData.getTitle());
        chestImage.setDrawable(SpriteCache.get(chestData.getClosedRegion()));
        descriptionLabel.setText(chestData.getDescription());

        getButton.setAmount(chestData.getPrice());

        updateGetButtonState();

    }

    /**
     * The button is available only when the current crystal balance covers the stored chest price.
     */
    private void updateGetButtonState() {

        boolean canAfford = GameScreen.getContext().getPlayerData().canAffordCrystals(chestData.getPrice());
        getButton.setAvailable(canAfford);

    }

    /**
     * Re-evaluates the button from player data on each balance change, relying on chestData
     * already set by buildContent.
     */
    public void onCrystalsChange(int crystals){
        updateGetButtonState();
    }
}
