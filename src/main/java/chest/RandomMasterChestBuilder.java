/*
 * Builds a chest with two masters, each drawn separately for the player's current level; if both
 * draws match, that master's count is 2. Capacity and limit stay 0.
 */
package chest;

import app.context.GameApp;

public class RandomMasterChestBuilder implements ChestBuilder {
    private Chest chest;

    @Override
    public Chest build() {
        chest = new Chest();

        chest.addMaster(GameApp.getInstance().getGameData().getRandomMaster(GameApp.getInstance().getPlayerData().getLevel()), 1);

        chest.addMaster(GameApp.getInstance().getGameData().getRandomMaster(GameApp.getInstance().getPlayerData().getLevel()), 1);
        return chest;
    }
}
