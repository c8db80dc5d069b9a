/*
 * Nudges the player to upgrade a master when it is affordable. execute looks up the player's
 * record for the master. If a next level exists and the player's cards cover its card price, a
 * hint is shown beside the managers button with the master's title key as an extra argument; in
 * every other case the helper disposes at once. Any game or UI touch-up afterwards also disposes
 * it, and dispose hides the hint.
 */
package com.dralevia.digdeep.gameHelpers;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.data.userdata.MasterUserData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.GameTouchUpEvent;
import com.dralevia.digdeep.events.UITouchUpEvent;

import app.locale.LocalizationKey;

import app.context.GameApp;

public class MasterUpgradeGameHelper extends AbstractGameHelper {

    @Override
    public void dispose() {
        GameApp.getInstance().getGameHelperManager().hideHelper();
        super.dispose();
    }

    public void execute(MasterData masterData, LocalizationKey helperKey) {
        super.execute();

        MasterUserData user = GameApp.getInstance().getPlayerData().getMaster(masterData.getId());
        int level = user.getLevel();
        // levels.size - 1 is the highest level index. With 5 levels, level 3 can still upgrade to
        // 4, while level 4 is already at the top and falls to the else branch.
        if (level < masterData.getLevels().size - 1) {

            int cards = user.getCards();
            MasterData.MasterLevelData nextLevelData = masterData.getLevels().get(level + 1);
            // If the player has fewer cards than the next level's price, the helper ends without
            // ever showing the hint.
            if (cards < nextLevelData.getCardPrice()) {
                dispose();
                return;
            }

            Actor upgradeButton = GameApp.getInstance().getMainMenu().getManagersButton();
            Vector2 pos = upgradeButton.localToStageCoordinates(new Vector2(0, 0));
            // The anchor is the button's right edge at half its height, and the master's title key
            // is passed on for the hint text.
            GameApp.getInstance().getGameHelperManager().showHelper(helperKey, pos.x + upgradeButton.getWidth(), pos.y + upgradeButton.getHeight() / 2, Align.right, Align.right, masterData.getTitleKey());

        } else {
            dispose();
        }
    }

    @EventHandler
    public void onGameTouchUp(GameTouchUpEvent event) {
        dispose();
    }

    @EventHandler
    public void onUITouchUp(UITouchUpEvent event) {
        dispose();
    }
}
