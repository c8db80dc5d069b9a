/*
 * Turns completed store purchases into in-game rewards and feedback. onPurchase first requests a
 * server save. It then tests the product ID against a chain of cases in order: the no-ads VIP
 * product, the vault product, purchasable rewards inside video-ad bundles, crystal packs, shop
 * offers, weekly offers and finally the LTE level-up offer. The first case that matches handles
 * the purchase and the rest are skipped. Most branches save locally and show a success dialog, and
 * they play currency effects from a screen position chosen for that case. getSkuGroupParamValue is
 * a separate static helper that sorts a product ID into a group name, and onPurchaseApproved only
 * marks the player as a payer.
 */
package com.dralevia.digdeep.managers;

import com.dralevia.digdeep.data.SaveDataManager;
import com.dralevia.digdeep.data.gamedata.OfferData;
import com.dralevia.digdeep.data.gamedata.ShopCardPackData;
import com.dralevia.digdeep.data.gamedata.ShopCrystalPacksData;
import com.dralevia.digdeep.data.gamedata.VideoAdRewardBundleData;
import com.dralevia.digdeep.data.gamedata.WeeklyOfferData;
import com.dralevia.digdeep.data.rewardData.AbstractRewardData;
import com.dralevia.digdeep.data.rewardData.IPurchasableReward;
import com.dralevia.digdeep.events.CascadeVideoAdWatchEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.NoAdsOfferBuyEvent;
import com.dralevia.digdeep.events.PurchaseReceivedEvent;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.analytics.PurchaseApprovedEvent;
import com.dralevia.digdeep.lte.kansas.ui.menu.LTEShopPage;
import com.dralevia.digdeep.ui.dialogs.BaseDialog;
import com.dralevia.digdeep.ui.menu.pages.ShopPage;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import app.locale.LocalizationKey;

import com.badlogic.gdx.math.Vector2;

import app.context.GameApp;

public class PurchaseReceiveHandler implements IObserver {

    /**
     * Scratch vector reused for each crystal-pack effect. localToStageCoordinates converts it in
     * place and returns it, so itemStageCoord is this same object.
     */
    private final Vector2 vec;

    public PurchaseReceiveHandler() {
        EventManager.getInstance().registerObserver(this);
        vec = new Vector2(0, 0);
    }

    /**
     * The substring tests run in this order: "crystalpack" gives "gems"; otherwise "offer" gives
     * "offer", or "offerstarterpack" if "starterpack" is also present; otherwise an ID without
     * "cascade" gives "bundle"; and any remaining ID stays "cascade". An ID holding both
     * "crystalpack" and "offer" gives "gems".
     */
    public static String getSkuGroupParamValue(String productID) {
        String groupValue = "cascade";

        if (productID.contains("crystalpack")) {
            groupValue = "gems";
        } else {
            if (productID.contains("offer")) {
                groupValue = "offer";
                if (productID.contains("starterpack")) {
                    groupValue += "starterpack";
                }
            } else if (!productID.contains("cascade")) {
                groupValue = "bundle";
            }
        }

        return groupValue;
    }

    @EventHandler
    public void onPurchase(final PurchaseReceivedEvent event) {
        OriginType originType;

        SaveDataManager save = GameApp.getInstance().getSaveManager();
        // Requested before any branch, so even a product ID that matches no case causes a server
        // save.
        save.saveToServer(true);

        // The VIP branch grants no-ads, fires the buy event, saves both ways and closes the no-ads
        // dialog if it is open. It returns before the origin is parsed because it does not use it.
        if (event.getProductID().equals("metropolis.basic.vipoffer")) {
            GameApp.getInstance().getPlayerData().buyNoAdsOffer();
            EventManager.quickFire(NoAdsOfferBuyEvent.class);

            GameApp.getInstance().getSaveManager().save();
            GameApp.getInstance().getSaveManager().forceSave();

            BaseDialog dialog = GameApp.getInstance().getDialogManager().getNoAdsOfferDialog();
            if (dialog.isShown()) {
                dialog.hide();
            }

            GameApp.getInstance().getDialogManager().showInfoDialog(LocalizationKey.PURCHASE_SUCCESSFUL);
            return;
        }

        // valueOf throws IllegalArgumentException for a name that is not an OriginType constant,
        // and such purchases are credited as shop.
        try {
            originType = OriginType.valueOf(event.getOriginType());
        } catch (IllegalArgumentException e) {
            originType = OriginType.shop;
        }

        if (event.getProductID().equals("metropolis.basic.mayor_vault")) {
            // Read before addCurrentVaultIndex advances the index. The same captured value is what
            // the callback later flies from the centre of the stage.
            int reward = GameApp.getInstance().getPlayerData().getVaultAmount();
            GameApp.getInstance().getPlayerData().addCrystals(reward, originType, Origin.money_purchase);
            GameApp.getInstance().getPlayerData().addCurrentVaultIndex();

            GameApp.getInstance().getSaveManager().save();
            GameApp.getInstance().getSaveManager().forceSave();

            // Whatever dialog is open is closed before the success message.
            if (GameApp.getInstance().getDialogManager().isDialogOpen()) {
                GameApp.getInstance().getDialogManager().hideDialog();
            }

            GameApp.getInstance().getDialogManager().showInfoDialogWithCallback(LocalizationKey.PURCHASE_SUCCESSFUL, () -> {
                GameApp.getInstance().getEffectsManager().flyCrystals(new Vector2(GameApp.getInstance().getGameScreen().getUiStage().getWidth() / 2f, GameApp.getInstance().getGameScreen().getUiStage().getHeight() / 2f), reward);
            });
            return;
        }

        // Searches every reward in every video-ad bundle for a purchasable reward whose SKU equals
        // the product ID. The first match ends the method whether the claim succeeds or fails.
        Array<VideoAdRewardBundleData> videoAdRewardBundleDataArray = GameApp.getInstance().getGameData().getVideoAdRewardBundleDataArray();

        for (VideoAdRewardBundleData bundleData: videoAdRewardBundleDataArray) {
            for (AbstractRewardData rewardData: bundleData.getRewardDataArray()) {
                if (rewardData instanceof IPurchasableReward) {
                    if (event.getProductID().equals(((IPurchasableReward) rewardData).getSku())) {

                        try {
                            // The claim is tried through the cascade dialog's widget first. Any
                            // exception thrown on this line, including one from a missing widget,
                            // goes to the fallback below.
                            GameApp.getInstance().getDialogManager().getCascadeVideoRewardDialog().getWidgetByReward(rewardData).claim();
                            return;
                        } catch (Exception e) {
                            // no widget took the claim: give the reward directly
                            GameApp.getInstance().getPlayerData().increaseCascadeAdRewardClaimIndex();
                            // The fallback advances the cascade claim index before granting, then
                            // fires the watch event and saves with forceSave(false) instead of the
                            // no-argument form the other branches use.
                            rewardData.reward(originType, Origin.money_purchase);
                            GameApp.getInstance().getDialogManager().showInfoDialog(LocalizationKey.PURCHASE_SUCCESSFUL);
                            EventManager.quickFire(CascadeVideoAdWatchEvent.class);
                            GameApp.getInstance().getSaveManager().save();
                            GameApp.getInstance().getSaveManager().forceSave(false);
                            return;
                        }

                    }
                }
            }
        }



        // Crystal packs add their crystals first. The card to fly from is then looked up in the
        // main menu shop in GAME mode or in the LTE menu shop in LTE mode; any other mode leaves
        // it null.
        ShopCrystalPacksData data = GameApp.getInstance().getGameData().getCrystalPackDataByID(event.getProductID());
        if (data != null) {
            GameApp.getInstance().getPlayerData().addCrystals(data.getAmount(), originType, Origin.money_purchase);

            Actor targetActor = null;

            if (GameApp.getInstance().getNavigationManager().getGameMode() == GameMode.GAME) {
                targetActor = GameApp.getInstance().getMainMenu().getShopPage().getGemPackById(event.getProductID());
            } else if (GameApp.getInstance().getNavigationManager().getGameMode() == GameMode.LTE) {
                targetActor = GameApp.getInstance().getMenu().getShopPage().getGemPackById(event.getProductID());
            }

            GameApp.getInstance().getSaveManager().save();
            GameApp.getInstance().getSaveManager().forceSave();

            boolean isOnShopPage = false;

            // Counts as being on the shop page if either menu's current page is its shop.
            if (GameApp.getInstance().getMainMenu().getCurrentPage() instanceof ShopPage || GameApp.getInstance().getMenu().getCurrentPage() instanceof LTEShopPage) {
                isOnShopPage = true;

            }

            final Actor finalTargetActor = targetActor;
            // Crystals fly from the pack's card only when the card was found and a shop page is
            // showing; otherwise just the plain success message appears.
            if (finalTargetActor != null && isOnShopPage) {
                // Half the width and height gives the card's centre in local coordinates, for
                // example (100, 50) for a 200 by 100 card, before it is converted to stage
                // coordinates.
                vec.set(finalTargetActor.getWidth() / 2f, finalTargetActor.getHeight() / 2f);
                final Vector2 itemStageCoord = finalTargetActor.localToStageCoordinates(vec);

                GameApp.getInstance().getDialogManager().showInfoDialogWithCallback(LocalizationKey.PURCHASE_SUCCESSFUL, () -> {
                    GameApp.getInstance().getEffectsManager().flyCrystals(itemStageCoord, data.getAmount());
                });

            } else {

                GameApp.getInstance().getDialogManager().showInfoDialog(LocalizationKey.PURCHASE_SUCCESSFUL);
            }

            // special case for coins popup
            if(GameApp.getInstance().getDialogManager().getCoinsDialog().isShown()){
                // This runs after a success dialog was already requested above. The coins dialog
                // is hidden and a second success dialog is requested, whose callback flies the
                // crystals from the coins dialog's centre.
                GameApp.getInstance().getDialogManager().getCoinsDialog().hide();
                GameApp.getInstance().getDialogManager().showInfoDialogWithCallback(LocalizationKey.PURCHASE_SUCCESSFUL, () -> {
                    GameApp.getInstance().getEffectsManager().flyCrystals(GameApp.getInstance().getDialogManager().getCoinsDialog().localToStageCoordinates(new Vector2(
                            GameApp.getInstance().getDialogManager().getCoinsDialog().getWidth()/2, GameApp.getInstance().getDialogManager().getCoinsDialog().getHeight()/2
                    )), data.getAmount());
                });
            }

            return;// nothing left to be done
        }

        //check if the offer is any of the shop offers
        OfferData offerData = GameApp.getInstance().getGameData().getOfferDataDataByProductID(event.getProductID());
        // purchaseOffer runs and both saves happen before any dialog or effect. This branch adds
        // no coins or crystals itself; it only flies them.
        if (offerData != null) {
            GameApp.getInstance().getOfferManager().purchaseOffer(offerData);

            GameApp.getInstance().getSaveManager().save();
            GameApp.getInstance().getSaveManager().forceSave();



            // The effects start from the centre of the main menu shop page, computed as its
            // position plus half its size. If the offer dialog is showing, its centre is used
            // instead and the dialog is then hidden.
            Vector2 position = new Vector2();
            position.x = GameApp.getInstance().getMainMenu().getShopPage().getX() + GameApp.getInstance().getMainMenu().getShopPage().getWidth() / 2f;
            position.y = GameApp.getInstance().getMainMenu().getShopPage().getY() + GameApp.getInstance().getMainMenu().getShopPage().getHeight() / 2f;

            if(GameApp.getInstance().getDialogManager().getOfferDialog().isShown()){
                position.x = GameApp.getInstance().getDialogManager().getOfferDialog().getX() + GameApp.getInstance().getDialogManager().getOfferDialog().getWidth() / 2f;
                position.y = GameApp.getInstance().getDialogManager().getOfferDialog().getY() + GameApp.getInstance().getDialogManager().getOfferDialog().getHeight() / 2f;

                GameApp.getInstance().getDialogManager().getOfferDialog().hide();
            }

            if (offerData.getBundleData().hasCoins()) {
                GameApp.getInstance().getEffectsManager().flyCoins(position, offerData.getBundleData().getCoins());
            }

            if (offerData.getBundleData().hasCrystals()) {
                GameApp.getInstance().getEffectsManager().flyCrystals(position, offerData.getBundleData().getCrystals());
            }

            if(offerData.getBundleData().hasMasters()) {
                // Spawns HUD icons once for each master entry, passing the key as the ID and the
                // value as the count.
                for (ObjectMap.Entry<String, Integer> entry: offerData.getBundleData().getMasters()) {
                    GameApp.getInstance().getEffectsManager().spawnHudIcons(position, entry.key, entry.value);
                }
            }

            GameApp.getInstance().getDialogManager().showInfoDialog(LocalizationKey.PURCHASE_SUCCESSFUL);

            return;
        }

        WeeklyOfferData weeklyOfferData = GameApp.getInstance().getGameData().getWeeklyOfferDataDataByProductID(event.getProductID());
        if (weeklyOfferData != null) {
            //now give the player all the goodies
            Vector2 position =  new Vector2(GameApp.getInstance().getGameScreen().getUiStage().getWidth() / 2, GameApp.getInstance().getGameScreen().getUiStage().getHeight()/2);

            // The grant goes through addBundle with origin shop and label "weekly_offer", whatever
            // origin the event carried.
            GameApp.getInstance().getPlayerData().addBundle(weeklyOfferData.getBundleData(), OriginType.shop, "weekly_offer");

            ShopCardPackData cardPackData = weeklyOfferData.getBundleData().getCardPackData();
            if (cardPackData != null) {
                // The card pack is given separately, and the map of card IDs it returns feeds the
                // popup shown at the centre of the stage.
                com.badlogic.gdx.utils.ObjectIntMap<String> cardIDs = GameApp.getInstance().getPlayerData().givePlayerCardPackRewards(cardPackData, OriginType.shop, cardPackData.getId());

                GameApp.getInstance().getGameScreen().getUiStage().getCardPackRewardPopup().showCardPackAt(cardIDs, cardPackData, position);
            }

            // Tokens and crystals are only flown here, and this branch shows no success dialog.
            if (weeklyOfferData.getBundleData().hasTokens()) {
                GameApp.getInstance().getEffectsManager().flyTokens(position, weeklyOfferData.getBundleData().getTokens());
            }


            if (weeklyOfferData.getBundleData().hasCrystals()) {
                GameApp.getInstance().getEffectsManager().flyCrystals(position, weeklyOfferData.getBundleData().getCrystals());
            }

            // Starts the weekly offer widget's week-long timer after the grant, then saves.
            GameApp.getInstance().getMainMenu().getShopPage().getShopOffersItem().getLevelWidget().startTimer();

            GameApp.getInstance().getSaveManager().save();
            GameApp.getInstance().getSaveManager().forceSave();
        }
        else if (GameApp.getInstance().getLteManager().getLteUserData() != null && event.getProductID().equals(GameApp.getInstance().getLteManager().getLteLevelUpRewardData().getProductId())) {
            //check if the offer is LTE level up offer
            Vector2 position = new Vector2();
            position.x = GameApp.getInstance().getGameScreen().getUiStage().getWidth() / 2f;
            position.y = GameApp.getInstance().getGameScreen().getUiStage().getHeight() / 2f;

            if (GameApp.getInstance().getLteManager().getLteLevelUpRewardData().getBundleData().hasCrystals()) {
                int amount = GameApp.getInstance().getLteManager().getLteLevelUpRewardData().getBundleData().getCrystals();
                // Crystals are added with the parsed origin and flown from the centre of the
                // stage.
                GameApp.getInstance().getPlayerData().addCrystals(amount, originType, Origin.money_purchase);
                GameApp.getInstance().getEffectsManager().flyCrystals(position, amount);
            }
            if (GameApp.getInstance().getLteManager().getLteLevelUpRewardData().getBundleData().hasMasters()) {
                for (ObjectMap.Entry<String, Integer> entry : GameApp.getInstance().getLteManager().getLteLevelUpRewardData().getBundleData().getMasters()) {
                    // Each master key is added once for each entry, while the entry's value only
                    // sets how many menu icons spawn.
                    GameApp.getInstance().getLteManager().addMaster(entry.key);
                    GameApp.getInstance().getEffectsManager().spawnMenuIcons(position, entry.key, (int) entry.value);
                }
            }

            // The LTE offer dialog is hidden without checking whether it is shown. The only save
            // requested on this path is the server save at the start of the method.
            GameApp.getInstance().getDialogManager().getLteOfferDialog().hide();
            GameApp.getInstance().getDialogManager().showInfoDialog(LocalizationKey.PURCHASE_SUCCESSFUL);
        }

    }

    @EventHandler
    public void onPurchaseApproved(PurchaseApprovedEvent event) {
        // Runs on approval, separately from the reward grant, and only sets the payer flag.
        GameApp.getInstance().getSaveManager().setPayer(true);
    }
}
