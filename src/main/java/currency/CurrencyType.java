package currency;

/**
 * The soft currency a game mode pays in: coins in the main game, event coins in the LTE event.
 * CurrencyRegistry keeps one CurrencyInfo per mode with its constant.
 */
public enum CurrencyType {
    COINS,
    EVENT_COINS
}
