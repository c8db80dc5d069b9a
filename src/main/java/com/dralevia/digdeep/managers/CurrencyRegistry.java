/*
 * Maps each game mode to its CurrencyInfo and answers currency queries for whichever mode the
 * navigation manager reports as current. Both entries are registered once, in the constructor.
 */
package com.dralevia.digdeep.managers;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;

import currency.CurrencyType;

import app.context.GameApp;

public class CurrencyRegistry {

    private final ObjectMap<GameMode, CurrencyInfo> currencies;

    public CurrencyRegistry() {
        currencies = new ObjectMap<GameMode, CurrencyInfo>();
        registerCurrencies();
    }

    private void registerCurrencies() {
        currencies.put(GameMode.GAME, new CurrencyInfo("ui-coins-icon", CurrencyType.COINS, "ui-shop-coins-pack"));
        currencies.put(GameMode.LTE, new CurrencyInfo("ui-event-coin-icon", CurrencyType.EVENT_COINS, "ui-shop-event-coin-pack-1"));
    }

    /**
     * The mode is looked up on every call, so results follow mode switches without any
     * notification.
     */
    private CurrencyInfo getCurrentInfo() {
        GameMode gameMode = GameApp.getInstance().getNavigationManager().getGameMode();
        return currencies.get(gameMode);
    }

    /**
     * Empties the map. Registration happens only in the constructor, so lookups made after this
     * find no entry.
     */
    public void reset() {
        currencies.clear();
    }

    public Pool<Image> getIconPool() {
        return getCurrentInfo().getIconPool();
    }

    public String getIconName() {
        return getCurrentInfo().getIconName();
    }

    public String getIconNameFor(GameMode gameMode) {
        // Unlike the other getters, this one ignores the current mode and reads the given one.
        return currencies.get(gameMode).getIconName();
    }

    public String getShopPackName() {
        return getCurrentInfo().getShopPackName();
    }

    public CurrencyType getCurrencyType() {
        return getCurrentInfo().getCurrencyType();
    }
}
