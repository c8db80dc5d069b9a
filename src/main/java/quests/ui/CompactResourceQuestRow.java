/*
 * Gives a quest row a header that shows an icon for the material named by the quest's custom
 * "resource" string, followed by the quest title. The icon is looked up through the game data.
 */
package quests.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.l0_2;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.utils.MaterialDrawables;

import app.game.GameScreen;

public class CompactResourceQuestRow extends QuestRowWidget {



    @Override
    public void buildHeader() {
        String resourceId = quest.getData().getCuatomData().getString("resource");
        MaterialData materialById = GameScreen.getContext().getGameData().getMaterialById(resourceId);
        Image icon = new Image(MaterialDrawables.getDrawable(materialById));
        icon.c(l0_2.b);
        // Clearing first removes any header left by an earlier bindQuest, so binding again does
        // not stack icons and titles.
        iconContainer.clearChildren();

        iconContainer.add(icon).P(70).D(5).F(10);
        iconContainer.add(titleLabel).m().W(0);
    }
}
