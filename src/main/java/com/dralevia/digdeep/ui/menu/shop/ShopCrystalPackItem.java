/*
 * Lays out crystal packs three per row, tags the third and fifth, and sends paid packs to the
 * purchase manager. A zero-price pack becomes a free gift: claiming it asks the backend for server
 * time, compares that with the stored last claim time, grants crystals and starts an eight-hour
 * local timer. While that timer exists, the widget shows a passive view with a live countdown. The
 * instance registers with EventManager, and when the timer finishes the active view comes back.
 * Widgets are cached by product ID for getPackById.
 */
package com.dralevia.digdeep.ui.menu.shop;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.data.PlayerData;
import com.dralevia.digdeep.data.gamedata.ShopCrystalPacksData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.TimerFinishedEvent;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.firebase.CrystalPackPurchaseEvent;
import com.dralevia.digdeep.managers.BackendClient;
import com.dralevia.digdeep.ui.widgets.shop.GemPurchaseWidget;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.NumericConfig;
import app.reward.WidgetFactory;

import com.badlogic.gdx.math.Vector2;

public class ShopCrystalPackItem extends BackgroundTable implements IObserver {

    private GemPurchaseWidget freeGemPackWidget;

    /**
     * Keyed by product ID. A repeated ID replaces the earlier widget in the cache, but both
     * widgets stay in the layout.
     */
    private final ObjectMap<String, GemPurchaseWidget> widgetCache = new ObjectMap<>();

    public static final String DAILY_GIF_TIMER_KEY = "daily_gif_timer_key";
    /**
     * In seconds: 28800 s is eight hours. The server check multiplies it by 1000 to compare in
     * milliseconds.
     */
    public static final long DAILY_GIF_RESET_TIME = 28800L;

    public ShopCrystalPackItem() {
        // Registers before building, so the timer-finished handler below is live for this
        // instance.
        EventManager.getInstance().registerObserver(this);
        setPrefWidthOnly(1923f);
        buildContent();
    }

    /**
     * Full opacity with touch enabled. deactivateClaimBtn is the half-transparent, untouchable
     * counterpart.
     */
    private void activateClaimBtn(GemPurchaseWidget widget) {
        widget.getColor().a = 1f;
        widget.setTouchable(Touchable.enabled);
    }

    private void deactivateClaimBtn(GemPurchaseWidget widget) {
        widget.getColor().a = 0.5f;
        widget.setTouchable(Touchable.disabled);
    }
    private void buildContent() {
        clearChildren();

        Table contentTable = new Table();
        contentTable.top();

        add(contentTable).grow().pad(20f, 15f, 0f, 15f);

        Array<ShopCrystalPacksData> crystalPacksDataList = GameApp.getInstance().getGameData().getShopCrystalPacksDataList();
        int count = 1;
        for (final ShopCrystalPacksData pack : crystalPacksDataList) {
            final GemPurchaseWidget widget = WidgetFactory.createShopWidgetC();
            widget.setOffer(pack.getAmount(), pack.getPrice(), pack.getRegionName());
            widgetCache.put(pack.getProductID(), widget);

            contentTable.add(widget).pad(10f, 27f, 6f, 27f);

            // Breaks the row after every third widget, so packs 1-3 share a row, then 4-6.
            if(count % 3 == 0){
                contentTable.row();
            }
            if(count == 3){
                widget.showMostPopularTag();
            }
            if(count == 5){
                widget.showBestValueTag();
            }

            // freeGemPackWidget is set only here, so checkClaimAvailability and the timer handler
            // need a zero-price pack to exist. The availability check comes right after the
            // assignment.
            if(pack.getPrice() == 0){
                widget.setBackground(FontFactory.getFont("ui-shop-free-gems-background"));
                freeGemPackWidget = widget;
                checkClaimAvailability();
            }

            widget.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener(){

                @Override
                public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    // The pack's price picks the flow on each click: free claim or paid purchase.
                    if(pack.getPrice() == 0){
                        tryToClaimReward(widget, pack.getAmount());
                    } else {
                        // The analytics event fires on the tap, before the purchase call is made.
                        CrystalPackPurchaseEvent crystalPackPurchaseEvent = EventManager.getInstance().obtainEvent(CrystalPackPurchaseEvent.class);
                        crystalPackPurchaseEvent.setAmount(pack.getAmount());
                        EventManager.getInstance().fireEvent(crystalPackPurchaseEvent);

                        GameApp.getInstance().getPurchaseManager().purchase(pack.getProductID(), OriginType.shop);

                        GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
                    }
                }
            });

            count++;
        }

    }

    private void setActiveView(GemPurchaseWidget widget) {
        activateClaimBtn(widget);
        widget.setActiveView();
        widget.setBackground(FontFactory.getFont("ui-shop-free-gems-background"));
    }

    private void setPassiveView(final GemPurchaseWidget widget) {
        // The passive view still enables touch, so a tap during cooldown still reaches
        // tryToClaimReward, where the server-time check decides.
        activateClaimBtn(widget);
        // The float value reads the daily timer's time left on every call, which keeps the
        // countdown live. The long value is fixed at 0.
        widget.setPassiveView(new NumericConfig() {
            @Override
            public long getLongValue() {
                return 0;
            }

            @Override
            public float getFloatValue() {
                return GameApp.getInstance().getTimerManager().getTimeLeft(DAILY_GIF_TIMER_KEY);
            }
        });

        widget.setBackground(FontFactory.getFont("ui-shop-gems-background"));
    }

    private void tryToClaimReward(GemPurchaseWidget widget, int amount) {
        PlayerData playerData = GameApp.getInstance().getPlayerData();

        // Read before the request, so the callback compares against the claim time as it was at
        // the tap.
        final long lastClaimed = playerData.getLastShopDailyGiftClaimedMillis();

        // Disabled before the request so repeated taps can't start a second claim. The failure
        // path and an error answer re-enable it.
        deactivateClaimBtn(widget);

        GameApp.getInstance().getBackendClient().requestServerTime(new BackendClient.ResponseCallback() {
            @Override
            public void handle(JsonValue json, int status) {
                // An error status or a missing "time" field returns the button to claimable
                // without changing the stored claim time.
                long serverTime = (status >= 200 && status < 300) ? json.getLong("time", -1) : -1;
                if (serverTime < 0) {
                    activateClaimBtn(widget);
                    GameApp.getInstance().getDialogManager().showInfoDialog(LocalizationKey.DIALOG_INFO_SOMETHING_WENT_WRONG, status);
                    return;
                }

                // Zero means never claimed, so the server time is stored and crystals are granted
                // with no interval check.
                if(lastClaimed == 0){
                    //first claim
                    playerData.setLastShopDailyGiftClaimedMillis(serverTime);
                } else {
                    long diff = serverTime - lastClaimed;

                    // Example: a last claim at 1,000,000 ms and a server time of 11,000,000 ms
                    // give a diff of 10,000,000, below 28,800,000. No crystals are granted, the
                    // claim time moves to now and a fresh timer starts.
                    if(diff < DAILY_GIF_RESET_TIME * 1000){
                        // claimed again before the reset time passed
                        playerData.setLastShopDailyGiftClaimedMillis(serverTime);
                        GameApp.getInstance().getTimerManager().addTimer(DAILY_GIF_TIMER_KEY, DAILY_GIF_RESET_TIME);
                        GameApp.getInstance().getDialogManager().showInfoDialog(LocalizationKey.DIALOG_INFO_LOCAL_TIME_ISSUE);
                        setPassiveView(widget);

                        return;
                    } else {
                        //all ok
                        playerData.setLastShopDailyGiftClaimedMillis(serverTime);
                    }
                }

                // Reached on a first claim or once eight hours of server time have passed.
                // Crystals fly from the widget's centre, and the local timer starts the next wait.
                GameApp.getInstance().getPlayerData().addCrystals(amount, OriginType.shop, Origin.daily_deal);
                GameApp.getInstance().getEffectsManager().flyCrystals(widget.localToStageCoordinates(new Vector2(widget.getWidth() / 2f, widget.getHeight() / 2f)), amount);
                GameApp.getInstance().getTimerManager().addTimer(DAILY_GIF_TIMER_KEY, DAILY_GIF_RESET_TIME);
                setPassiveView(widget);
            }

            @Override
            public void failed(Throwable t) {
                activateClaimBtn(widget);
                GameApp.getInstance().getDialogManager().showInfoDialog(LocalizationKey.DIALOG_INFO_SOMETHING_WENT_WRONG, t.toString());
            }
        });
    }


    /**
     * Only the local timer decides the view here; the server check runs later, on a claim.
     */
    public void checkClaimAvailability() {
        //check if free can be claimed or we should activate  timer
        boolean canClaim = !GameApp.getInstance().getTimerManager().contains(DAILY_GIF_TIMER_KEY);

        if(!canClaim) {
            setPassiveView(freeGemPackWidget);
        } else {
            setActiveView(freeGemPackWidget);
        }

    }

    @EventHandler
    public void onTimerFinishEvent(TimerFinishedEvent event) {
        // Other timer keys are ignored.
        if (event.getTimerKey().equals(DAILY_GIF_TIMER_KEY)) {
            setActiveView(freeGemPackWidget);
        }
    }

    /**
     * Returns null for an unknown product ID.
     */
    public GemPurchaseWidget getPackById(String productId) {
        if(!widgetCache.containsKey(productId)) {
            return null;
        }
        return widgetCache.get(productId);
    }
}
