package com.dralevia.digdeep.managers;

import com.badlogic.gdx.utils.Array;
import com.dralevia.digdeep.achievements.AbstractAchievement;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;

/**
 * Registers itself with the shared EventManager on construction; tracks an array of active
 * achievements that starts empty.
 */
public class AchievementManager implements IObserver {

    private Array<AbstractAchievement> activeAchievements;


    public AchievementManager () {
        activeAchievements = new Array<>();
        EventManager.getInstance().registerObserver(this);
    }

}
