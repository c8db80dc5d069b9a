/*
 * Builds the coin-pack list from game data and handles crystal-for-coin purchases. buildContent
 * clears the pane and adds one widget per pack: a pack priced 0 becomes the FreeCoinsWidget, added
 * only when the shop_free_coins_enabled config flag is on, and every other pack becomes a tappable
 * ShopCoinPackWidget. The free widget can therefore stay null, which is why updateFreeCoins,
 * stopFreeCoins and onTimerFinish check it before forwarding.
 */
package com.dralevia.digdeep.ui.menu.shop;

import com.badlogic.gdx.scenes.scene2d.f_2;
import com.badlogic.gdx.scenes.scene2d.ui.q_2;
import com.dralevia.digdeep.data.gamedata.ShopCoinPacksData;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.TimerFinishedEvent;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.firebase.CoinPackPurchaseEvent;
import com.dralevia.digdeep.ui.dialogs.ConfirmDialog;
import com.dralevia.digdeep.ui.widgets.shop.ShopCoinPackWidget;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.GameConfig;

import app.game.GameScreen;
import app.text.StringKey;
import app.ui.UiFactory;

import geometry.Point2D;

import listeners.TapListener;

public class CoinPacksWidget extends BackgroundPane {

    private FreeCoinsWidget freeCoinsWidget;

    public CoinPacksWidget() {
        buildContent();
    }

    public void updateFreeCoins() {
        if (freeCoinsWidget != null) {
            freeCoinsWidget.updateAmount();
        }
    }

    public void stopFreeCoins() {
        if (freeCoinsWidget != null) {
            freeCoinsWidget.unregisterAdListener();
        }
    }

    public void buildContent() {
        // Clearing first lets buildContent run again to rebuild the list without duplicating
        // widgets.
        this.clearChildren();

        q_2 table = new q_2();
        table.top();

        add(table).m().z(20, 15, 0, 15);

        for (final ShopCoinPacksData packData : GameScreen.getContext().getGameData().getShopCoinPacksDataList()) {
            if (packData.getPrice() == 0) {
                //this is free one. Place it apropriately
                if (GameConfig.getBoolean("shop_free_coins_enabled")) {
                    table.add(freeCoinsWidget = new FreeCoinsWidget()).Q(580, 911).z(10, 15, 20, 15);
                }
            } else {
                final ShopCoinPackWidget packWidget = UiFactory.createShopCoinPackWidget();


                // The coin reward scales with the player's level coin amount and is fixed when the
                // widget is built, e.g. a level amount of 500 and a pack amount of 20 give 10,000
                // coins; a later level change shows only after buildContent runs again.
                final long coinAmount = GameScreen.getContext().getPlayerData().getLevelCoinsAmount() * packData.getAmount();
                packWidget.set(coinAmount, packData.getPrice(), packData.getRegionName());

                table.add(packWidget).z(10, 15, 20, 15);

                packWidget.addListener(new TapListener() {
                    @Override
                    public void l(f_2 event, float x, float y) {
                        super.l(event, x, y);
                        // Affordability is checked at tap time; when crystals are short, the shop
                        // menu's diamonds button is selected instead of showing the dialog.
                        if (GameScreen.getContext().getPlayerData().canAffordCrystals(packData.getPrice())) {
                            GameScreen.getContext().getDialogManager().showConfirmDialog(StringKey.ARE_YOU_SURE_COINS, new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    //let's purchase

                                    CoinPackPurchaseEvent event = EventManager.getInstance().obtainEvent(CoinPackPurchaseEvent.class);
                                    event.setAmount(coinAmount);
                                    EventManager.getInstance().fireEvent(event);

                                    // Order on confirm: the analytics event has fired, then
                                    // crystals are spent, coins granted, the coin effect spawned
                                    // from the widget's centre in stage coordinates, and finally a
                                    // save followed by a forced save.
                                    GameScreen.getContext().getPlayerData().spendCrystals(packData.getPrice(), OriginType.shop, Origin.buy_coins);
                                    GameScreen.getContext().getPlayerData().addCoins(coinAmount, OriginType.shop, Origin.buy_coins);
                                    GameScreen.getContext().getEffectsManager().spawnCoins(packWidget.localToStageCoordinates(new Point2D(packWidget.getWidth() / 2, packWidget.getHeight() / 2)), coinAmount);
                                    GameScreen.getContext().getSaveManager().save();
                                    GameScreen.getContext().getSaveManager().forceSave();
                                    GameScreen.getContext().getEventDispatcher().postGlobalEvent(1584507803L);
                                }

                                // Cancelling leaves crystals and coins untouched.
                                @Override
                                public void onCancel() {

                                }
                            });
                        } else {
                            GameScreen.getContext().getUiManager().getShopMenu().selectDiamondsButton();
                        }
                    }
                });
            }
        }
    }

    public void onTimerFinish(TimerFinishedEvent event) {
        if (freeCoinsWidget != null) {
            freeCoinsWidget.onTimerFinished(event.getTimerKey());
        }
    }
}
