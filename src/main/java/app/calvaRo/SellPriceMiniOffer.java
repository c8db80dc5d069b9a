/*
 * Sells a timed boost to warehouse sell prices for watching an ad. It also serves as the
 * OfferTimer for that boost. The first claim adds a multiplier under the key "sellPriceMiniOffer",
 * starts a timer under getKey, registers the offer with the HUD and the mini-offer manager, and
 * switches the button to its boosted panel. Half a second later it opens the warehouse page and
 * plays the multiplier animation. A claim while that timer still exists only extends it. start()
 * removes the multiplier under the same key, and cancel() adds it back.
 */
package app.calvaRo;

import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.ui.dialogs.calvaRo.MiniOfferSellPriceDialog;

import app.context.GameApp;
import app.ralsaVan.BoostPriceOffer;
import app.ralsaVan.TimedOffer;

public class SellPriceMiniOffer extends AdWatchMiniOffer implements OfferTimer {

    @Override
    public void applyReward() {
        // A running boost is extended rather than stacked, and the multiplier is not added a
        // second time. The new length is time left plus getRemainingMillis, so 120 left becomes
        // 120 + 300 = 420.
        if (GameApp.getInstance().getTimerManager().contains(getKey())) {
            long timeLeft = GameApp.getInstance().getTimerManager().getTimeLeft(getKey());

            GameApp.getInstance().getTimerManager().rescheduleTimer(getKey(), timeLeft + getRemainingMillis());
        } else {

            // The multiplier is registered under a fixed key, which start() later uses to remove
            // it. getAmount supplies the value 2.
            GameApp.getInstance().getMainMenu().getWarehousePage().getWarehouseItemSellerWidget().addPriceMultiplier("sellPriceMiniOffer", getAmount());
            // getRemainingMillis (300) is used both as the first timer length and as the extension
            // in the branch above.
            GameApp.getInstance().getTimerManager().addTimer(getKey(), getRemainingMillis());
            GameApp.getInstance().getHud().addMiniOffer(this);
            GameApp.getInstance().getMiniOfferManager().addToCurrentOffer(this);

            showOffer();
            ((TimedOffer)offerButton).showBoostedPanel();

            // libGDX Timer delays are in seconds, so the warehouse opens and animates 0.5 seconds
            // after the claim.
            Timer.instance().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    GameApp.getInstance().getMainMenu().openWarehousePage();
                    GameApp.getInstance().getMainMenu().getWarehousePage().getWarehouseItemSellerWidget().addPriceMultiplierAnimation();
                }
            }, 0.5f);


        }

    }

    @Override
    public void showOffer() {
        super.showOffer();
    }

    @Override
    public void start() {
        // Removes only the multiplier stored under "sellPriceMiniOffer", leaving any other
        // multipliers on the widget alone.
        GameApp.getInstance().getMainMenu().getWarehousePage().getWarehouseItemSellerWidget().removePriceMultiplier("sellPriceMiniOffer");
    }

    @Override
    public String getKey() {
        return "m_o_sell_price_progress_timer_key";
    }

    @Override
    public long getRemainingMillis() {
        // Returns 60 * 5 = 300, the same figure for the first run and for every extension.
        return 60 * 5;
    }

    @Override
    public void cancel() {
        // Adds the multiplier again under the same key and amount that applyReward uses.
        GameApp.getInstance().getMainMenu().getWarehousePage().getWarehouseItemSellerWidget().addPriceMultiplier("sellPriceMiniOffer", getAmount());
    }

    @Override
    public String getCooldownKey() {
        return "m_o_sell_price_cooldown_key";
    }

    @Override
    public int getBonusDelay() {
        return 1;
    }

    @Override
    public GameMode getMode() {
        return GameMode.GAME;
    }

    @Override
    public int getMinLevel() {
        return 10;
    }

    @Override
    public int getUnlockLevel() {
        return 5;
    }

    @Override
    public int getCooldownSeconds() {
        // 60 * 6 = 360 seconds, six minutes.
        return 60 * 6;
    }

    @Override
    public int getDurationSeconds() {
        return 30;
    }

    @Override
    public String getRewardId() {
        return "";
    }

    @Override
    public int getAmount() {
        return 2;
    }

    @Override
    public VideoAdViewEvent.Reward getRewardType() {
        return VideoAdViewEvent.Reward.sell_price;
    }

    @Override
    public String getTimerKey() {
        return "m_o_sell_price_timer_key";
    }

    @Override
    public void createDialog() {
        offerDialog = new MiniOfferSellPriceDialog(this);
    }

    @Override
    public void createButton() {
        offerButton = new BoostPriceOffer(this);
    }
}
