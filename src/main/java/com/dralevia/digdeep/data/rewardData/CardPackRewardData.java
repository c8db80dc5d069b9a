/*
 * Card-pack reward. reward() passes the pack to player data, which grants it and returns the cards
 * given. It then shows them in the card-pack popup, animated from packLocation. Callers may set
 * packLocation before reward. The popup's completion callback clears it, so a later reward does
 * not reuse an old position.
 */
package com.dralevia.digdeep.data.rewardData;

import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.digdeep.data.gamedata.ShopCardPackData;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;

import app.locale.LocalizationKey;

import com.badlogic.gdx.math.Vector2;

import app.context.GameApp;

public class CardPackRewardData extends AbstractRewardData {

    private ShopCardPackData cardPackData;

    /**
     * Stays null unless setPackLocation is called, and is reset to null when the popup finishes.
     */
    private Vector2 packLocation = null;

    public void setPackLocation(Vector2 packLocation) {
        this.packLocation = packLocation;
    }

    public CardPackRewardData() {
    }


    @Override
    public void reward(final OriginType source, Origin origin) {

        ObjectIntMap rewards = GameApp.getInstance().getPlayerData().givePlayerCardPackRewards(this.cardPackData, source, origin);

        GameApp.getInstance().getGameScreen().getUiStage().getCardPackRewardPopup().showCardPackAnimated(rewards, cardPackData, packLocation, () -> {
            packLocation = null;
        });
    }

    @Override
    public long getAmount() {
        // Counts as one pack. The displayed number comes from rewardTextArgs instead.
        return 1;
    }

    @Override
    public String getRewardIconRegion() {
        return "ui-offer-card";
    }

    @Override
    public Object[] rewardTextArgs() {
        // The text argument is the total card count of the pack, not the amount of 1.
        return new Object[]{cardPackData.getAllCardsCount()};
    }

    @Override
    public LocalizationKey rewardTextKey() {
        return LocalizationKey.REWARD_CARD_PACK;
    }

    public ShopCardPackData getCardPackData() {
        return cardPackData;
    }


    /**
     * Only this constructor sets type and cardPackData; the text and reward methods read
     * cardPackData.
     */
    public CardPackRewardData(ShopCardPackData cardPackData) {
        this.type = Type.card_pack;
        this.cardPackData = cardPackData;
    }
}
