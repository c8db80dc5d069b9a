package app.ui.cards;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.data.gamedata.MasterData;

import app.context.GameApp;
import app.welvavan.LockedMasterCard;

/**
 * One row of the card pack results: a master's card with the number of copies the pack gave.
 * setMaster only records the master; build makes the card, and show pulses it once the list has
 * faded it in.
 */
public class RewardEntry extends Table {

    private MasterData master;
    private int copies;
    private LockedMasterCard card;

    public void setMaster(MasterData masterData, int copies) {
        this.master = masterData;
        this.copies = copies;
    }

    /** Rebuilds the row from the recorded master, so a second call replaces the card. */
    public void build() {
        clearChildren();
        card = new LockedMasterCard(master);
        card.setMasterUserData(GameApp.getInstance().getPlayerData().getMaster(master.getId()));
        card.showCardReward(copies);
        // The result list only displays the master; the card's upgrade dialog stays closed.
        card.setTouchable(Touchable.disabled);
        add(card).size(296.0f, 424.0f);
    }

    public void show() {
        if (card == null) {
            return;
        }
        card.setTransform(true);
        card.setOrigin(Align.center);
        card.clearActions();
        card.addAction(Actions.sequence(
                Actions.scaleTo(1.1f, 1.1f, 0.1f, Interpolation.pow2Out),
                Actions.scaleTo(1f, 1f, 0.15f, Interpolation.pow2In),
                Actions.run(() -> card.setTransform(false))
        ));
    }
}
