/*
 * Event carrying a single GameMode value, which a sender sets and listeners read back unchanged.
 */
package com.dralevia.digdeep.events;

import com.dralevia.digdeep.managers.GameMode;

public class GameModeChangedEvent extends Event {
    private GameMode gameMode;


    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

}
