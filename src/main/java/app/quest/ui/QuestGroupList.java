/*
 * Lays out a horizontal row of fixed-size QuestWindow2 cards in a table registered as a clickable
 * UI element. addWidget appends cards. hide drops every card and hides the table. show makes it
 * visible and, outside LTE mode, appends an all-quests-completed label once the player's level
 * exceeds the number of quest groups.
 */
package app.quest.ui;

import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.LabelFactory.FontSize;
import app.reward.TextColor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.utils.SizedTable;

public class QuestGroupList extends SizedTable {
    private Array<QuestWindow2> groups = new Array<>();
    private final AutoFitLabel allCompletedLabel;

    public QuestGroupList() {
        setTouchable(Touchable.enabled);
        GameApp.getInstance().getInteractionManager().registerClickableUIElement(this);
        allCompletedLabel = LabelFactory.createStyledLabel(LocalizationKey.ALL_QUESTS_ARE_COMPLETED, FontSize.SIZE_60, TextColor.JASMINE);
    }

    /**
     * Every card is forced to 331x180, and gap adds 11 px on the right. So three cards with gaps
     * after the first two span 3*331 + 2*11 = 1015 px.
     */
    public void addWidget (QuestWindow2 group, boolean gap) {
        var w = 331;
        var h = 180;
        group.setSize(w, h);
        if (gap) {
            add(group).size(group.getWidth(), group.getHeight()).padRight(11);
        } else {
            add(group).size(group.getWidth(), group.getHeight());
        }
        groups.add(group);
    }

    public void hide () {
        // Clears the completed label along with the cards, so a later show can add it fresh.
        clearChildren();
        groups.clear();
        setVisible(false);
    }

    public void show () {
        setVisible(true);
        if (GameApp.getInstance().getNavigationManager().getGameMode() == GameMode.LTE) {
            allCompletedLabel.remove();
        } else {
            if (GameApp.getInstance().getPlayerData().getLevel() > GameApp.getInstance().getGameData().getQuestsGroupDataList().size) {
                allCompletedLabel.setAlignment(Align.center);
                add(allCompletedLabel).grow();
            }
        }

    }
}
