package com.dralevia.digdeep.data.rewardData;

import com.badlogic.gdx.utils.e0_2;
import com.dralevia.digdeep.data.gamedata.ShopCardPackData;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;

import app.locale.LocalizationKey;

import math.geometry.n;

import app.context.GameApp;

public class CardPackRewardData extends AbstractRewardData {

    private ShopCardPackData cardPackData;

    /**
     * The popup callback resets this to null, so a later reward without setPackLocation passes
     * null.
     */
    private n packLocation = null;

    public void setPackLocation(n packLocation) {
        this.packLocation = packLocation;
    }

    /**
     * Leaves type and cardPackData null.
     */
    public CardPackRewardData() {
    }


    @Override
    public void reward(final OriginType source, Origin origin) {

        // The packs are granted first; the grant's result is then passed to the popup.
        e0_2 different = GameApp.getInstance().getPlayerManager().givePlayerCardPackRewards(this.cardPackData, source, origin);

        GameApp.getInstance().getGameScreen().getUiStage().getRewardPopup().showCardPack(different, cardPackData, packLocation, () -> {
            packLocation = null;
        });
    }

    @Override
    public long getAmount() {
        // One pack per reward; its card count goes through rewardTextArgs instead.
        return 1;
    }

    @Override
    public String getRewardIconRegion() {
        return "ui-offer-card";
    }

    @Override
    public Object[] rewardTextArgs() {
        return new Object[]{cardPackData.getAllCardsCount()};
    }

    @Override
    public LocalizationKey rewardTextKey() {
        return LocalizationKey.REWARD_CARD_PACK;
    }

    public ShopCardPackData getCardPackData() {
        return cardPackData;
    }


    public CardPackRewardData(ShopCardPackData cardPackData) {
        this.type = Type.card_pack;
        this.cardPackData = cardPackData;
    }
}
