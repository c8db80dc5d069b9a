/*
 * Builds a chest with two masters drawn at random for the player's current level, each with count
 * 1; if both draws return the same id, that id ends with count 2.
 */
package app.chest;

import app.context.GameApp;

public class MasterChest implements ChestGenerator {

    private Chest chest;

    @Override
    public Chest generate() {
        chest = new Chest();

        chest.addMaster(GameApp.getInstance().getGameData().getRandomMaster(GameApp.getInstance().getPlayerData().getLevel()), 1);
        chest.addMaster(GameApp.getInstance().getGameData().getRandomMaster(GameApp.getInstance().getPlayerData().getLevel()), 1);

        return chest;
    }
}
