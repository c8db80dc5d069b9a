/*
 * Builds the shop's card pack grid from the game data's pack list, one CardPackWidget per pack,
 * and keeps each widget in step with events. Tapping a paid pack checks level requirements and
 * then opens the purchase dialog. Tapping the pack priced 0 runs tryToClaimReward, which asks the
 * backend for server time before granting anything. A timer under FREE_CARD_TIMER_KEY marks the
 * free pack's cooldown: checkClaimAvailability reads it at build time, a claim starts it, and its
 * TimerFinishedEvent switches the widget back to the active view. Crystal change events recheck
 * affordability for every cached widget.
 */
package com.dralevia.digdeep.ui.widgets.shop.cards;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.b0_2;
import com.badlogic.gdx.utils.c0_2;
import com.badlogic.gdx.utils.v_2;
import com.dralevia.digdeep.data.PlayerData;
import com.dralevia.digdeep.data.gamedata.ShopCardPackData;
import com.dralevia.digdeep.events.CrystalsChangeEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.TimerFinishedEvent;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.managers.BackendClient;
import com.dralevia.digdeep.utils.BackgroundPane;

import app.game.GameScreen;
import app.input.TapListener;
import app.text.StringKey;
import app.ui.ProgressSource;

public class ShopCardItem extends BackgroundPane implements IObserver {

    /**
     * 8 * 60 * 60 = 28,800; tryToClaimReward multiplies it by 1000 to get 28,800,000 and compares
     * that with server-time differences, and passes the raw value to addTimer.
     */
    private final static int FREE_CARD_RESET_TIME = 8 * 60 * 60;
    private static final String FREE_CARD_TIMER_KEY = "free_card_timer";

    /**
     * Filled in buildContent with each pack id and its widget so onCrystalChange can refresh every
     * widget without rebuilding the layout.
     */
    private final c0_2<String, CardPackWidget> cardsCache = new c0_2<>();
    /**
     * Set to the widget of the pack whose price is 0; if several packs cost 0, the last one in the
     * list is kept.
     */
    private CardPackWidget freeCardPackWidget;

    public ShopCardItem () {
        super();

        // Registration comes before buildContent, so the crystal and timer handlers below are
        // hooked up from construction on.
        EventManager.getInstance().registerObserver(this);
        buildContent();
    }

    private void activateClaimBtn (CardPackWidget clickButton) {
        clickButton.getColor().d = 1f;
        clickButton.setTouchable(Touchable.enabled);
    }

    private void checkClaimAvailability () {
        if (GameScreen.getContext().getTimerManager().contains(FREE_CARD_TIMER_KEY)) {
            setPassiveView(freeCardPackWidget);
        } else {
            setActiveView(freeCardPackWidget);
        }
    }

    private void deactivateClaimBtn (CardPackWidget clickButton) {
        // Touchability is what blocks taps; the 0.5f here against 1f in activateClaimBtn only
        // changes the look.
        clickButton.getColor().d = 0.5f;
        clickButton.setTouchable(Touchable.disabled);
    }

    private void setActiveView (CardPackWidget clickButton) {
        activateClaimBtn(clickButton);
        clickButton.setActiveView();
    }

    private void setPassiveView (CardPackWidget clickButton) {
        activateClaimBtn(clickButton);
        clickButton.setPassiveView(new ProgressSource() {
            @Override
            public float getValue () {
                return GameScreen.getContext().getTimerManager().getTimeLeft(FREE_CARD_TIMER_KEY);
            }

            @Override
            public long getMax () {
                return 0;
            }
        });
    }

    private void tryToClaimReward (CardPackWidget clickButton, ShopCardPackData shopCardPackData) {
        PlayerData playerData = GameScreen.getContext().getPlayerData();
        // Read before the request so the callback compares the server time against the claim time
        // stored at tap time.
        final long lastClaimMillis = playerData.getLastShopCardGiftClaimedMillis();

        // Keeps repeated taps from sending more requests while one is pending. Every path in
        // handle and failed makes the widget touchable again, either directly or through
        // setPassiveView.
        deactivateClaimBtn(clickButton);
        // The claim is checked against the server time, not the device clock
        GameScreen.getContext().getBackendClient().getServerTime(new BackendClient.ResponseListener() {
            @Override
            public void handle (v_2 response, int statusCode) {
                // An error status or a missing "time" field returns the button to claimable
                // without changing the stored claim time.
                long nowFromBackend = (statusCode >= 200 && statusCode < 300) ? response.I("time", -1L) : -1L;
                if (nowFromBackend < 0) {
                    activateClaimBtn(clickButton);
                    GameScreen.getContext().getDialogManager().showInfoDialog(
                        StringKey.DIALOG_INFO_SOMETHING_WENT_WRONG,
                        statusCode
                    );
                    return;
                }
                // A stored value of 0 means no earlier claim, so the reward is granted without
                // checking the cooldown window.
                if (lastClaimMillis == 0) {
                    // First claim
                    playerData.setLastShopCardGiftClaimedMillis(nowFromBackend);
                } else {
                    // Example: last claim at 1,000,000 and server time 10,000,000 gives 9,000,000,
                    // which is below 28,800,000, so no reward is given.
                    if ((nowFromBackend - lastClaimMillis) < (FREE_CARD_RESET_TIME * 1000)) {
                        // Failed
                        playerData.setLastShopCardGiftClaimedMillis(nowFromBackend);

                        // The cooldown restarts at its full length from this refused attempt, and
                        // the stored claim time was moved to now as well.
                        GameScreen.getContext().getTimerManager().addTimer(FREE_CARD_TIMER_KEY,
                            FREE_CARD_RESET_TIME);

                        GameScreen.getContext().getDialogManager().showInfoDialog(StringKey.DIALOG_INFO_LOCAL_TIME_ISSUE);

                        setPassiveView(clickButton);

                        return;
                    } else {
                        // Claim free cards
                        playerData.setLastShopCardGiftClaimedMillis(nowFromBackend);
                    }
                }
                // Paired with endRewardSequence in the Runnable passed to the card pack dialog, so
                // the sequence stays open until that callback runs.
                GameScreen.getContext().getGameController().beginRewardSequence();
                b0_2<String> givenCardPack = GameScreen.getContext().getPlayerData()
                    .givePlayerCardPackRewards(shopCardPackData, OriginType.shop, Origin.daily_deal);
                GameScreen.getContext().getUi().getMainLayout().getCardPackOpenDialog().show(shopCardPackData, givenCardPack, new Runnable() {
                    @Override
                    public void run () {
                        GameScreen.getContext().getGameController().endRewardSequence();
                    }
                });

                // Starting the timer after the grant makes checkClaimAvailability treat the pack
                // as on cooldown, and onTimerFinishEvent later re-enables it.
                GameScreen.getContext().getTimerManager().addTimer(FREE_CARD_TIMER_KEY, FREE_CARD_RESET_TIME);

                setPassiveView(clickButton);
            }

            @Override
            public void failed (Throwable error) {
                activateClaimBtn(clickButton);

                GameScreen.getContext().getDialogManager().showInfoDialog(
                    StringKey.DIALOG_INFO_SOMETHING_WENT_WRONG,
                    error.toString()
                );
            }
        });
    }

    public void buildContent () {

        defaults().j();

        // row() is called once, when i reaches half of e using integer division. With e of 5,
        // indices 0 and 1 fill the first row and 2 to 4 fill the second.
        for (int i = 0; i < GameScreen.getContext().getGameData().getShopCardPacksDataList().e; i++) {
            if (i == GameScreen.getContext().getGameData().getShopCardPacksDataList().e / 2) {
                row();
            }
            final ShopCardPackData shopCardPackData = GameScreen.getContext().getGameData().getShopCardPacksDataList().get(i);

            final CardPackWidget cardPackWidget = new CardPackWidget(shopCardPackData);
            // freeCardPackWidget must be assigned before checkClaimAvailability runs, because that
            // method reads the field rather than taking the widget as a parameter.
            if (shopCardPackData.getPrice() == 0) {
                freeCardPackWidget = cardPackWidget;
                checkClaimAvailability();
            }
            cardPackWidget.addListener(new TapListener() {
                @Override
                public void l (InputEvent event, float x, float y) {
                    super.l(event, x, y);
                    if (shopCardPackData.getPrice() == 0) {
                        tryToClaimReward(cardPackWidget, shopCardPackData);
                    } else {
                        // The epic check comes first. A level 20 player tapping a pack with both
                        // epic and rare cards is told level 25; a rare-only pack at level 20
                        // passes both checks.
                        if (shopCardPackData.getEpicCardsCount() > 0 && GameScreen.getContext().getPlayerData().getLevel() < 25) {
                            GameScreen.getContext().getDialogManager().showInfoDialog(
                                StringKey.COMMON_REQ_LEVEL,
                                25
                            );
                        } else if (shopCardPackData.getRareCardsCount() > 0 && GameScreen.getContext().getPlayerData().getLevel() < 14) {
                            GameScreen.getContext().getDialogManager().showInfoDialog(
                                StringKey.COMMON_REQ_LEVEL,
                                14
                            );
                        } else {
                            GameScreen.getContext().getAudioController().postGlobalEvent(1584507803L);
                            GameScreen.getContext().getDialogManager()
                                .showCardPackPurchaseDialog(shopCardPackData);
                        }
                    }
                }
            });
            cardsCache.u(shopCardPackData.getId(), cardPackWidget);
            add(cardPackWidget);
            // This sets only the initial state; onCrystalChange keeps it current as the crystal
            // balance changes.
            cardPackWidget.setAvailable(
                GameScreen.getContext().getPlayerData().canAffordCrystals(shopCardPackData.getPrice())
            );
        }
    }

    @EventHandler
    public void onCrystalChange (CrystalsChangeEvent event) {
        for (c0_2.b_2<String, CardPackWidget> entry : cardsCache) {
            ShopCardPackData shopCardPackData = GameScreen.getContext().getGameData()
                .getShopCardPackDataById(entry.a);
            // Entries whose id no longer resolves to pack data keep their last availability state.
            if (shopCardPackData == null) continue;

            CardPackWidget widget = entry.b;
            widget.setAvailable(
                GameScreen.getContext().getPlayerData().canAffordCrystals(shopCardPackData.getPrice())
            );
        }
    }

    @EventHandler
    public void onTimerFinishEvent (TimerFinishedEvent event) {
        String timerKey = event.getTimerKey();
        // Other timers fire this same event, so only the free card key is acted on.
        if (timerKey.equals(FREE_CARD_TIMER_KEY)) {
            setActiveView(freeCardPackWidget);
        }
    }
}
