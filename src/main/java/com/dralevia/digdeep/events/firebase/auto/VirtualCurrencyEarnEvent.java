/*
 * An analytics event for virtual currency earned: setters fill the amount and currency, then
 * getParams writes both into the bundle under fixed keys, and getName supplies the event name.
 */
package com.dralevia.digdeep.events.firebase.auto;

import com.dralevia.digdeep.events.Event;
import com.dralevia.digdeep.events.firebase.GameBundle;
import com.dralevia.digdeep.events.firebase.IFirebaseEvent;
import com.dralevia.digdeep.utils.CurrencyType;

public class VirtualCurrencyEarnEvent extends Event implements IFirebaseEvent {

    private long amount;
    private CurrencyType currency;

    @Override
    public void getParams(GameBundle bundle) {
        bundle.putLong("value", amount);
        // The currency is read through getValue, so setCurrency must be called before getParams or
        // this line throws a NullPointerException.
        bundle.putString("virtual_currency_name", currency.getValue());
    }

    @Override
    public String getName() {
        return "earn_virtual_currency";
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setCurrency(CurrencyType currency) {
        this.currency = currency;
    }
}
