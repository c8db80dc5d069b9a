/*
 * Builds the card shop panel: a grid of card pack widgets, a token pack bought with crystals and,
 * from player level 11, the master_cardinal card. The pack priced 0 is a free pack gated by
 * free_card_timer; a click asks the server for the time and hands out rewards only when at least
 * eight hours passed since the stored claim time. Widgets are kept in cardPacksById so
 * refreshAvailability() and updateUnlockStates() can recolour and lock them later, and
 * onLevelChanged() and onTimerFinishEvent() are the hooks for level and timer changes.
 */
package app.shop;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.digdeep.data.PlayerData;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.data.gamedata.ShopCardPackData;
import com.dralevia.digdeep.events.TimerFinishedEvent;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.managers.BackendClient;
import com.dralevia.digdeep.ui.dialogs.ConfirmDialog;
import com.dralevia.digdeep.ui.widgets.shop.ShopTokenPackWidget;
import com.dralevia.digdeep.ui.widgets.shop.cards.CardPackWidget;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.Rarity;

import app.context.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.locale.LocalizationKey;
import app.reward.NumericConfig;

import com.badlogic.gdx.math.Vector2;

public class ShopCardPacksPanel extends BackgroundTable {
    private Table cardGrid;
    private ShopTokenPackWidget tokenPack;
    /**
     * Pack widgets keyed by pack id; a repeated id keeps only the last widget here, though every
     * widget is still added to the grid.
     */
    private final ObjectMap<String, CardPackWidget> cardPacksById = new ObjectMap<>();

    /**
     * Crystal price and token count of the token pack; the widget setup, the affordability check
     * and the purchase all read these two fields.
     */
    private final int tokenCrystalPrice = 50;
    private final int tokenAmount = 150;
    /**
     * Widget of the pack priced 0; with several such packs it is the last one built.
     */
    private CardPackWidget freeCardPack;
    private CardMasterWidget cardMasterWidget;

    public ShopCardPacksPanel() {
        // buildPacks() must run first, since it creates cardGrid, which is added on the next line.
        buildPacks();
        add(cardGrid).growY().pad(30f, 0, 30f, 0);

        setupTokenPackListener();
        add(tokenPack).growY().pad(30f, 50, 30f, 0);


        setupMasterCardListener();
        // The master widget exists from here on even below level 11, so
        // refreshMasterAvailability() can use it; it joins the layout here only at level 11 or
        // above, otherwise later through onLevelChanged().
        updateUnlockStates();
        if (GameApp.getInstance().getPlayerData().getLevel() >= 11) {
            add(cardMasterWidget).growY().pad(30f, 50, 30f, 0);
        }
        pack();
    }

    private void checkClaimAvailability() {
        // A running timer means the free pack is on cooldown; both views leave the card touchable.
        if(GameApp.getInstance().getTimerManager().contains("free_card_timer")) {
            showPassiveCard(freeCardPack);
        } else {
            showActiveCard(freeCardPack);
        }
    }

    private void activateCard(CardPackWidget pack) {
        pack.getColor().a = 1f;
        pack.setTouchable(Touchable.enabled);
    }

    private void setupMasterCardListener() {
        cardMasterWidget = new CardMasterWidget();
        cardMasterWidget.addListener(new ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
                MasterData data = GameApp.getInstance().getGameData().getMasterByID("master_cardinal");

                // 130 and 1 are passed to the master dialog; refreshMasterAvailability() checks
                // the same 130 against the player's tokens.
                GameApp.getInstance().getDialogManager().showMasterDialog(data, OriginType.shop, Origin.standard, 130, 1);
            }
        });
    }

    private void setupTokenPackListener() {
        tokenPack = new ShopTokenPackWidget();
        tokenPack.set(tokenAmount, tokenCrystalPrice, "ui-shop-tokens-pack");

        tokenPack.addListener(new ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Affordability is checked when the pack is clicked; a player short of crystals is
                // sent to the diamonds tab instead of the confirm dialog.
                if (GameApp.getInstance().getPlayerData().canAffordCrystals(tokenCrystalPrice)) {
                    ConfirmDialog.ConfirmListener confirmListener = new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            GameApp.getInstance().getPlayerData().spendCrystals(tokenCrystalPrice, OriginType.shop, Origin.buy_tokens);
                            GameApp.getInstance().getPlayerData().addTokens(tokenAmount, OriginType.shop, Origin.buy_tokens);
                            // Tokens fly from the pack's centre, converted to stage coordinates.
                            GameApp.getInstance().getEffectsManager().flyTokens(tokenPack.localToStageCoordinates(new Vector2(tokenPack.getWidth()/2, tokenPack.getHeight()/2)), tokenAmount);
                            GameApp.getInstance().getSaveManager().save();
                            GameApp.getInstance().getSaveManager().forceSave();
                            GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);

                        }

                        @Override
                        public void onCancel() {

                        }
                    };
                    GameApp.getInstance().getDialogManager().showConfirmDialog(LocalizationKey.ARE_YOU_SURE_TOKENS, confirmListener);
                } else {
                    GameApp.getInstance().getMainMenu().getShopPage().selectDiamondsButton();
                }

            }
        });
    }

    private void dimCard(CardPackWidget pack) {
        pack.getColor().a = 0.5f;
        pack.setTouchable(Touchable.disabled);
    }

    private int minUnlockLevel(Rarity rarity) {
        // Integer.MAX_VALUE remains when no master of the rarity has a real unlock level, which
        // makes any player level compare as locked. Rare masters at 5, -1 and 8 give 5.
        int minLevel = Integer.MAX_VALUE;
        for (MasterData masterData : GameApp.getInstance().getGameData().getMastersList()) {
            if(masterData.getRarity() != rarity) {
                continue;
            }
            int unlockLevel = masterData.getUnlockLevel();

            // -1 marks a master without an unlock level, and it is left out of the minimum.
            if(unlockLevel == -1) {
                continue;
            }

            minLevel = Math.min(minLevel, unlockLevel);
        }

        return minLevel;
    }

    private void showActiveCard(CardPackWidget widget) {
        activateCard(widget);
        widget.setActiveView();
    }

    private void showPassiveCard(CardPackWidget widget) {
        activateCard(widget);

        // The countdown reads the timer's time left on each getFloatValue() call, so it stays
        // current without a refresh; getLongValue() always gives 0.
        widget.setPassiveView(new NumericConfig() {
            @Override
            public float getFloatValue() {
                return GameApp.getInstance().getTimerManager().getTimeLeft("free_card_timer");
            }

            @Override
            public long getLongValue() {
                return 0L;
            }
        });
    }

    private void claimFreeCardPack(CardPackWidget widget, ShopCardPackData pack) {
        PlayerData playerData = GameApp.getInstance().getPlayerData();
        // Read before the request, so the cooldown check compares against the claim time as it was
        // at click.
        long lastClaimMillis = playerData.getLastShopCardGiftClaimedMillis();

        // Touch is disabled while the server time request runs, so the pack can't be claimed
        // twice. failed() and an error answer turn touch back on.
        dimCard(widget);

        GameApp.getInstance().getBackendClient().requestServerTime(new BackendClient.ResponseCallback() {
            @Override
            public void handle(JsonValue response, int code) {
                JsonValue y = response;
                // An error status or a missing "time" field returns the card to claimable
                // without changing the stored claim time.
                long currentTime = (code >= 200 && code < 300) ? y.getLong("time", -1) : -1;
                if (currentTime < 0) {
                    activateCard(widget);
                    GameApp.getInstance().getDialogManager().showInfoDialog(LocalizationKey.DIALOG_INFO_SOMETHING_WENT_WRONG, code);
                    return;
                }

                // If the player claims this for the first time.
                if (lastClaimMillis == 0) {
                    playerData.setLastShopCardGiftClaimedMillis(currentTime);
                } else {
                    // If this is not the first time, check that the cooldown really passed.
                    long diff = currentTime - lastClaimMillis;
                    // A last claim at 1,000,000 and a server time 7 hours later give diff
                    // 25,200,000, under 28,800,000, so the timer restarts and no reward is given;
                    // a gap of 9 hours hands out the reward.
                    long eightHours = 8L * 60 * 60 * 1000L;
                    if (diff < eightHours) {
                        // Show time issue dialog
                        playerData.setLastShopCardGiftClaimedMillis(currentTime);

                        // The stored claim time was just moved to the server time, so the cooldown
                        // counts again from now.
                        GameApp.getInstance().getTimerManager().addTimer("free_card_timer", 8 * 60 * 60);

                        GameApp.getInstance().getDialogManager().showInfoDialog(LocalizationKey.DIALOG_INFO_LOCAL_TIME_ISSUE);

                        showPassiveCard(widget);

                        return;
                    } else {
                        playerData.setLastShopCardGiftClaimedMillis(currentTime);
                    }
                }

                // Give player his reward
                Vector2 position = widget.localToStageCoordinates(Vector2.Zero.cpy());
                GameApp.getInstance().getMainMenu().getShopPage().hide();
                ObjectIntMap rewards = GameApp.getInstance().getPlayerData().givePlayerCardPackRewards(pack, OriginType.shop, Origin.daily_deal);
                // The shop page is hidden during the popup and shown again by refreshShop() when
                // the animation's callback runs.
                GameApp.getInstance().getGameScreen().getUiStage().getCardPackRewardPopup().showCardPackAnimated(rewards, pack, position, () -> refreshShop());

                // Start the timer
                GameApp.getInstance().getTimerManager().addTimer("free_card_timer", 8 * 60 * 60);
                // showPassiveCard() turns touch back on; a click during the cooldown goes through
                // the server check again, where a gap under eight hours is caught.
                showPassiveCard(widget);
            }

            @Override
            public void failed(Throwable t) {
                activateCard(widget);
                GameApp.getInstance().getDialogManager().showInfoDialog(LocalizationKey.DIALOG_INFO_SOMETHING_WENT_WRONG, t.toString());
            }

            private static void refreshShop() {
                GameApp.getInstance().getMainMenu().getShopPage().show();
            }
        });
    }

    private void buildPacks() {
        cardGrid = new Table();

        for (int i = 0; i < GameApp.getInstance().getGameData().getShopCardPacksDataList().size; i++) {
            if (i == GameApp.getInstance().getGameData().getShopCardPacksDataList().size / 2) {
                row();
            }

            ShopCardPackData pack = GameApp.getInstance().getGameData().getShopCardPacksDataList().get(i);
            CardPackWidget widget = new CardPackWidget(pack);

            // checkClaimAvailability() runs before the widget is in the grid; it only sets the
            // view and touch state of freeCardPack.
            if (pack.getPrice() == 0) {
                this.freeCardPack = widget;

                checkClaimAvailability();
            }

            widget.addListener(new ClickListener() {
                @Override
                public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    // Price 0 claims directly; any other price plays the click sound and opens the
                    // pack's purchase dialog.
                    if(pack.getPrice() == 0) {
                        claimFreeCardPack(widget, pack);
                    } else {
                        GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
                        GameApp.getInstance().getDialogManager().showCardPackDialog(pack);
                    }
                }
            });
            cardPacksById.put(pack.getId(), widget);

            // Packs 0 to 2 fill the first grid row; index 3 and later go to the second.
            if (i == 3) {
                cardGrid.row();
            }
            cardGrid.add(widget).pad(0, 62, 0, 62).expandY();

            // Initial affordability only; refreshAvailability() repeats this check for every
            // widget later.
            widget.setAvailable(GameApp.getInstance().getPlayerData().canAffordCrystals(pack.getPrice()));
        }
    }

    public void refreshAvailability() {
        for (ObjectMap.Entry<String, CardPackWidget> entry : cardPacksById) {
            ShopCardPackData data = GameApp.getInstance().getGameData().getShopCardPackDataById(entry.key);
            // A pack id no longer found in game data leaves its widget unchanged.
            if (data != null) {
                entry.value.setAvailable(GameApp.getInstance().getPlayerData().canAffordCrystals(data.getPrice()));
            }
        }
    }

    public void onLevelChanged() {
        // Equality, not >=, so the master card is added when the level reaches exactly 11; a panel
        // built at 11 or above already added it in the constructor.
        if (GameApp.getInstance().getPlayerData().getLevel() == 11) {
            add(cardMasterWidget).growY().pad(30f, 50, 30f, 0);
        }
        updateUnlockStates();
    }

    public void onTimerFinishEvent(TimerFinishedEvent event) {
        // Only free_card_timer concerns this panel; other finishing timers are ignored.
        if(event.getTimerKey().equals("free_card_timer")) {
            showActiveCard(freeCardPack);
        }
    }

    public void updateUnlockStates() {
        int currentLevel = GameApp.getInstance().getPlayerData().getLevel();
        for (ObjectMap.Entry<String, CardPackWidget> entry : cardPacksById) {
            // Check unlock levels
            ShopCardPackData data = GameApp.getInstance().getGameData().getShopCardPackDataById(entry.key);

            // A pack with both rare and epic cards gets two setUnlocked calls, the epic one last;
            // a pack with neither gets none.
            int minLevelRare = 0;
            if (data.getRareCardsCount() > 0) {
                minLevelRare = minUnlockLevel(Rarity.RARE);
                entry.value.setUnlocked(currentLevel >= minLevelRare, minLevelRare);
            }

            int minLevelEpic = 0;
            if (data.getEpicCardsCount() > 0) {
                minLevelEpic = minUnlockLevel(Rarity.EPIC);
                entry.value.setUnlocked(currentLevel >= minLevelEpic, minLevelEpic);
            }
        }
    }

    public ShopTokenPackWidget getTokenPackWidget() {
        return tokenPack;
    }

    public void refreshMasterAvailability() {
        // The master card is paid in tokens, not crystals, at the same 130 passed to its dialog.
        cardMasterWidget.setAvailable(GameApp.getInstance().getPlayerData().canAffordTokens(130));
    }
}
