/*
 * An analytics event for virtual currency spent: setters fill the amount, the currency and the
 * target item, then getParams copies all three into the bundle under fixed keys, and getName
 * supplies the event name.
 */
package com.dralevia.digdeep.events.firebase.auto;

import com.dralevia.digdeep.events.Event;
import com.dralevia.digdeep.events.firebase.GameBundle;
import com.dralevia.digdeep.events.firebase.IFirebaseEvent;
import com.dralevia.digdeep.utils.CurrencyType;

public class VirtualCurrencySpendEvent extends Event implements IFirebaseEvent {

    private long amount;
    private CurrencyType currency;
    private String target;

    @Override
    public void getParams(GameBundle bundle) {
        bundle.putLong("value", amount);
        // setCurrency must run before getParams, since getValue is called on the field here.
        bundle.putString("virtual_currency_name", currency.getValue());
        // The target goes out as the item name and is null if setTarget was never called.
        bundle.putString("item_name", target);
    }

    @Override
    public String getName() {
        return "spend_virtual_currency";
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setCurrency(CurrencyType currency) {
        this.currency = currency;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
