/*
 * Decides when to pop up shop offer dialogs and the no-ads offer, and makes sure each one appears
 * at most once for the life of this object. The constructor registers for events and fills three
 * lookup tables: mine area to offer ID, offer ID to dialog title, and the video-ad goals (with the
 * rewards they allow) that may trigger the no-ads offer. The crafting, makery and mine-area popups
 * are called directly by other code and take their offer card from the main menu's shop page. The
 * no-ads dialog is reached through the two event handlers. Every popup path checks shownOffersList
 * first and adds its offer ID to it once the dialog is requested.
 */
package com.dralevia.digdeep.managers;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectSet;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.MenuPageShowEvent;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.ui.menu.pages.ShopPage;

import app.context.GameApp;

import app.locale.LocalizationKey;

import com.badlogic.gdx.math.MathUtils;

import app.widgets.OfferCardWidget;

public class OfferPopupManager implements IObserver {

    /**
     * Maps a mine area ID to the shop offer that showMineAreaOfferPopup shows for it; an area not
     * listed here never gets a popup.
     */
    private final ObjectMap<String, String> mineAreaOfferMap = new ObjectMap<>();
    /**
     * Dialog title keys by offer ID, read only through getOfferTitle.
     */
    private final ObjectMap<String, LocalizationKey> offerTitleMap = new ObjectMap<>();

    /**
     * Offer IDs already shown by this object. Lookups pass identity false, so IDs match by equals
     * rather than by reference.
     */
    private final Array<String> shownOffersList = new Array<>();
    /**
     * Goals whose video ad view may trigger the no-ads offer; any other goal is ignored.
     */
    private final ObjectSet<VideoAdViewEvent.Goal> noAdsShowConditionGoalsSet = new ObjectSet<>();
    /**
     * For a goal listed here, a view that carries a reward triggers the offer only if that reward
     * is in the goal's set. A goal that is in the condition set but missing here triggers only on
     * views with no reward.
     */
    private final ObjectMap<VideoAdViewEvent.Goal, ObjectSet<VideoAdViewEvent.Reward>> noAdsShowAdditionalCheck = new ObjectMap<>();

    public OfferPopupManager () {
        EventManager.getInstance().registerObserver(this);
        initMineAreaOfferMap();
        initOfferTitlesMap();
        initNoAdsShowConditionGoals();
    }

    /**
     * Any offer ID without a title entry gets the generic GET key.
     */
    private LocalizationKey getOfferTitle(String offerID) {
        if (offerTitleMap.containsKey(offerID)) {
            return offerTitleMap.get(offerID);
        }

        return LocalizationKey.GET;
    }

    private void initMineAreaOfferMap() {
        mineAreaOfferMap.put("hardwood_softwood_mine_area", "wood_area_offer");
        mineAreaOfferMap.put("heavyoil_lightoil_mine_area", "oil_area_offer");
        mineAreaOfferMap.put("food_mine_area", "chef_offer");
        mineAreaOfferMap.put("energy_mine_area", "electric_offer");
    }

    private void initNoAdsShowConditionGoals() {
        noAdsShowConditionGoalsSet.addAll(VideoAdViewEvent.Goal.double_inner_building_income,
                VideoAdViewEvent.Goal.mini_offer,
                VideoAdViewEvent.Goal.reduce_office_time,
                VideoAdViewEvent.Goal.reduce_contract_time,
                VideoAdViewEvent.Goal.reduce_mine_deploy_time,
                VideoAdViewEvent.Goal.get_daily_deal,
                VideoAdViewEvent.Goal.cascade_reward_0,
                VideoAdViewEvent.Goal.cascade_reward_1,
                VideoAdViewEvent.Goal.cascade_reward_2,
                VideoAdViewEvent.Goal.cascade_reward_3,
                VideoAdViewEvent.Goal.cascade_reward_4,
                VideoAdViewEvent.Goal.boost_factory_a,
                VideoAdViewEvent.Goal.boost_factory_b,
                VideoAdViewEvent.Goal.boost_mining_building
                );

        noAdsShowAdditionalCheck.put(VideoAdViewEvent.Goal.double_inner_building_income, ObjectSet.with(VideoAdViewEvent.Reward.sc));
        noAdsShowAdditionalCheck.put(VideoAdViewEvent.Goal.mini_offer, ObjectSet.with(VideoAdViewEvent.Reward.sc, VideoAdViewEvent.Reward.hc));
        noAdsShowAdditionalCheck.put(VideoAdViewEvent.Goal.reduce_office_time, ObjectSet.with(VideoAdViewEvent.Reward.reduce_time));
        noAdsShowAdditionalCheck.put(VideoAdViewEvent.Goal.reduce_contract_time, ObjectSet.with(VideoAdViewEvent.Reward.reduce_time));
        noAdsShowAdditionalCheck.put(VideoAdViewEvent.Goal.reduce_mine_deploy_time, ObjectSet.with(VideoAdViewEvent.Reward.reduce_time));

        noAdsShowAdditionalCheck.put(VideoAdViewEvent.Goal.cascade_reward_0, ObjectSet.with(VideoAdViewEvent.Reward.sc, VideoAdViewEvent.Reward.hc));
        noAdsShowAdditionalCheck.put(VideoAdViewEvent.Goal.cascade_reward_1, ObjectSet.with(VideoAdViewEvent.Reward.sc, VideoAdViewEvent.Reward.hc));
        noAdsShowAdditionalCheck.put(VideoAdViewEvent.Goal.cascade_reward_2, ObjectSet.with(VideoAdViewEvent.Reward.sc, VideoAdViewEvent.Reward.hc));
        noAdsShowAdditionalCheck.put(VideoAdViewEvent.Goal.cascade_reward_3, ObjectSet.with(VideoAdViewEvent.Reward.sc, VideoAdViewEvent.Reward.hc));
        noAdsShowAdditionalCheck.put(VideoAdViewEvent.Goal.cascade_reward_4, ObjectSet.with(VideoAdViewEvent.Reward.sc, VideoAdViewEvent.Reward.hc));
    }

    private void initOfferTitlesMap() {
        offerTitleMap.put("wood_area_offer", LocalizationKey.OFFER_POPUP_TITLE_WOOD);
        offerTitleMap.put("policeman_offer", LocalizationKey.OFFER_POPUP_TITLE_POLICEMAN);
        offerTitleMap.put("oil_area_offer", LocalizationKey.OFFER_POPUP_TITLE_OIL);
        offerTitleMap.put("chef_offer", LocalizationKey.OFFER_POPUP_TITLE_FOOD);
        offerTitleMap.put("electric_offer", LocalizationKey.OFFER_POPUP_TITLE_ENERGY);
        offerTitleMap.put("fabric_mine_area", LocalizationKey.OFFER_POPUP_TITLE_FABRIC);

        offerTitleMap.put("makery_offer", LocalizationKey.MAKERY);
    }

    @EventHandler
    public void onShopMenuPageShowEvent(MenuPageShowEvent event) {
        // MathUtils.random(5) returns 0 to 5 inclusive, so only 5 passes rnd > 4, about one shop
        // opening in six. It uses its own offer ID, so it is tracked apart from the default
        // "no_ads_offer".
        if (event.getPage() instanceof ShopPage) {
            int rnd = MathUtils.random(5);
            if (rnd > 4) showNoAdsDialog("shop_page_opened", "no_ads_offer_shop_page");
        }
    }

    @EventHandler
    public void onVideoAdViewEvent(VideoAdViewEvent event) {
        if (GameApp.getInstance().getPlayerData().hasNoAdsOffer()) return;

        // Checked after the ownership test, so an unlisted goal costs nothing more.
        if (!noAdsShowConditionGoalsSet.contains(event.getGoal())) return;

        // A view with no reward is enough for any listed goal, for example get_daily_deal or
        // boost_factory_a.
        if (event.getReward() == null) {
            showNoAdsDialog(event.getGoal().name());
            return;
        }

        // A listed goal that has a reward but no entry in the check map, such as
        // boost_mining_building, never triggers.
        if (!noAdsShowAdditionalCheck.containsKey(event.getGoal())) return;

        // Example: mini_offer with reward hc shows the dialog, while reduce_office_time with
        // reward sc does not.
        if (noAdsShowAdditionalCheck.get(event.getGoal()).contains(event.getReward())) {
            showNoAdsDialog(event.getGoal().name());
        }
    }

    /**
     * Returns true only when the dialog was requested. It returns false if the offer was already
     * shown or the shop page has no card for it, and in that second case the offer stays unmarked
     * and can be tried again.
     */
    public boolean showCraftingOfferPopup() {
        if (shownOffersList.contains("policeman_offer", false)) {
            return false;
        }
        OfferCardWidget offerCardWidget = GameApp.getInstance().getMainMenu().getShopPage().getOffersMap().get("policeman_offer");

        if (offerCardWidget == null) return false;

        GameApp.getInstance().getDialogManager().showOfferDialog(offerCardWidget, getOfferTitle("policeman_offer"));
        shownOffersList.add("policeman_offer");

        return true;
    }

    public boolean showMakeryOfferPopup() {
        // Checked before anything else, so while a helper is running the offer is not marked and
        // can appear on a later call.
        if (GameApp.getInstance().getGameHelperManager().hasOngoingHelper()) {
            return false;
        }
        if (shownOffersList.contains("makery_offer", false)) {
            return false;
        }
        OfferCardWidget offerCardWidget = GameApp.getInstance().getMainMenu().getShopPage().getOffersMap().get("makery_offer");

        if (offerCardWidget == null) {
            return false;
        }

        GameApp.getInstance().getDialogManager().showOfferDialog(offerCardWidget, getOfferTitle("makery_offer"));
        shownOffersList.add("makery_offer");

        return true;
    }

    /**
     * Example: "food_mine_area" maps to "chef_offer", which opens with OFFER_POPUP_TITLE_FOOD. An
     * unknown area, an offer that was already shown or a missing card all return false.
     */
    public boolean showMineAreaOfferPopup(String areaID) {
        if (mineAreaOfferMap.containsKey(areaID)) {
            String offerID = mineAreaOfferMap.get(areaID);
            if (shownOffersList.contains(offerID, false)) {
                return false;
            }
            OfferCardWidget offerCardWidget = GameApp.getInstance().getMainMenu().getShopPage().getOffersMap().get(offerID);

            if (offerCardWidget == null) {
                return false;
            }

            GameApp.getInstance().getDialogManager().showOfferDialog(offerCardWidget, getOfferTitle(offerID));
            shownOffersList.add(offerID);
            return true;
        }
        return false;
    }

    public void showNoAdsDialog(final String origin) {
        // Every goal-triggered request shares this default ID, so after the first one succeeds,
        // later goals show nothing.
        showNoAdsDialog(origin, "no_ads_offer");
    }

    /**
     * Does nothing unless the player does not own no-ads, the mode is GAME and the level is at
     * least 8. The offer is marked as shown before the delay, so repeated calls during the 0.75
     * second wait are ignored.
     */
    public void showNoAdsDialog(final String origin, String offerID) {
        if (GameApp.getInstance().getPlayerData().hasNoAdsOffer()) return;
        if (GameApp.getInstance().getNavigationManager().getGameMode() != GameMode.GAME) return;
        if (GameApp.getInstance().getPlayerData().getLevel() < 8) return;

        if (shownOffersList.contains(offerID, false)) {
            return;
        }

        shownOffersList.add(offerID);

        // block input until the delayed dialog appears
        GameApp.getInstance().getInteractionManager().disableClick();
        GameApp.getInstance().getNavigationManager().setMoveDisabled(true);
        GameApp.getInstance().getInteractionManager().disableAllUIElements();
        GameApp.getInstance().getInteractionManager().disableAllClickables();

        // The task undoes all four input switches set above before it opens the dialog. origin is
        // final so the anonymous task can capture it.
        Timer.instance().scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                GameApp.getInstance().getInteractionManager().enableClick();
                GameApp.getInstance().getNavigationManager().setMoveDisabled(false);
                GameApp.getInstance().getInteractionManager().enableAllUIElements();
                GameApp.getInstance().getInteractionManager().enableAllClickables();

                GameApp.getInstance().getDialogManager().showNoAdsOfferDialog(origin);
            }
        }, 0.75f);
    }
}
