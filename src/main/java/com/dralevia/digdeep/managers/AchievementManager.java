/*
 * Builds achievement objects from game data as the player's level rises, and keeps those not yet
 * completed. On construction it registers as an observer, so it responds to UI-ready and
 * level-change events. Both events pass a level range to makeAchievements. That method walks the
 * achievement data, turns each entry in range into a concrete achievement through a type switch,
 * initialises it and keeps it only if it is still incomplete.
 */
package com.dralevia.digdeep.managers;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.digdeep.achievements.AbstractAchievement;
import com.dralevia.digdeep.achievements.CollectOfficePapersAchievement;
import com.dralevia.digdeep.achievements.CraftMaterialAchievement;
import com.dralevia.digdeep.achievements.MakeContractAchievement;
import com.dralevia.digdeep.achievements.ManagerLevelAchievement;
import com.dralevia.digdeep.achievements.MaxLevelBuildingAchievement;
import com.dralevia.digdeep.achievements.SellInWarehouseAchievement;
import com.dralevia.digdeep.achievements.SlotInAdvancedFactoryAchievement;
import com.dralevia.digdeep.achievements.SlotInBasicFactoryAchievement;
import com.dralevia.digdeep.achievements.TelroNorCoinAchievement;
import com.dralevia.digdeep.data.gamedata.AchievementData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.UIReadyEvent;
import com.dralevia.digdeep.events.firebase.LevelChangeEvent;

import app.context.GameApp;

public class AchievementManager implements IObserver {

    /**
     * Holds achievements that were made and found incomplete at init; in this class the list is
     * only ever appended to.
     */
    private Array<AbstractAchievement> activeAchievements;


    public AchievementManager () {
        activeAchievements = new Array<>();
        // Registering is what routes events to the @EventHandler methods below, so an instance
        // must exist before the UI-ready event fires for any achievement to be made.
        EventManager.getInstance().registerObserver(this);
    }

    /**
     * The achievements of data/achievements.json are made once the player's own data and
     * buildings are in place (after the intro for a new player), so init can check them. Each
     * is made from its unlock level on.
     */
    @EventHandler
    public void onUIReadyEvent(UIReadyEvent event) {
        makeAchievements(0, GameApp.getInstance().getPlayerData().getLevel());
    }

    /** A level reached in play makes the achievements that unlock at it. */
    @EventHandler
    public void onLevelChangeEvent(LevelChangeEvent event) {
        // The range (level - 1, level] picks exactly the unlock level just reached; for example,
        // reaching level 5 makes only entries whose unlock level is 5.
        makeAchievements(event.getLevel() - 1, event.getLevel());
    }

    private void makeAchievements(int fromLevel, int toLevel) {
        for (AchievementData data : GameApp.getInstance().getGameData().getAchievementDataArray()) {
            // The range is exclusive below and inclusive above. On UI ready at level 3 it takes
            // unlock levels 1 to 3, while entries at 0 or below are skipped.
            if (data.getUnlockLevel() <= fromLevel || data.getUnlockLevel() > toLevel) {
                continue;
            }
            AbstractAchievement achievement = createAchievement(data);
            // init runs before isCompleted so the achievement can check current progress, and one
            // already met is dropped rather than tracked.
            achievement.init();
            if (!achievement.isCompleted()) {
                activeAchievements.add(achievement);
            }
        }
    }

    private static AbstractAchievement createAchievement(AchievementData data) {
        switch (data.getType()) {
            case "sell_in_warehouse": return new SellInWarehouseAchievement(data);
            case "telronor_coins": return new TelroNorCoinAchievement(data);
            case "collect_office_papers": return new CollectOfficePapersAchievement(data);
            case "manager_level": return new ManagerLevelAchievement(data);
            case "max_level_building": return new MaxLevelBuildingAchievement(data);
            case "slot_in_basic_factory": return new SlotInBasicFactoryAchievement(data);
            case "slot_in_advanced_factory": return new SlotInAdvancedFactoryAchievement(data);
            case "make_contract": return new MakeContractAchievement(data);
            case "craft_material": return new CraftMaterialAchievement(data);
            // An unknown type throws out of makeAchievements and ends its loop, so later entries
            // in that range are not made.
            default: throw new GdxRuntimeException("Unknown achievement type: " + data.getType());
        }
    }

}
