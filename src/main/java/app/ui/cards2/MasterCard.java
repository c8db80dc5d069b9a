/*
 * setMaster looks up a master's game data and player data by ID, wraps them in an unlocked,
 * non-touchable locked-master card and adds that card to the inherited content table.
 */
package app.ui.cards2;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.data.userdata.MasterUserData;

import app.context.GameApp;
import app.welvavan.LockedMasterCard;

public class MasterCard extends RewardCardBase {
    public void setMaster(String masterID) {

        final MasterData element = GameApp.getInstance().getGameData().getMasterByID(masterID);

        final MasterUserData userMaster = GameApp.getInstance().getPlayerData().getMaster(masterID);

        LockedMasterCard masterCard = new LockedMasterCard(element);
        masterCard.setMasterUserData(userMaster);

        masterCard.showUnlocked();

        // Touch is disabled so the embedded card does not react to input inside the reward card.
        masterCard.setTouchable(Touchable.disabled);

        contentTable.top();
        contentTable.add(masterCard).size(296.0f, 424.0f).padTop(2);
    }
}
