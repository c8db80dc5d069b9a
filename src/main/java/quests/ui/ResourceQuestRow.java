/*
 * Builds the header of an expandable quest row as an icon for the material named by the quest's
 * custom "resource" string, followed by the name label. The icon is looked up through the game
 * data.
 */
package quests.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.l0_2;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.utils.MaterialDrawables;

import app.game.GameScreen;

public class ResourceQuestRow extends ExpandableQuestWidget {

    @Override
    public void buildHeader() {

        String resourceId = quest.getData().getCuatomData().getString("resource");
        MaterialData materialById = GameScreen.getContext().getGameData().getMaterialById(resourceId);
        Image icon = new Image(MaterialDrawables.getDrawable(materialById));
        icon.c(l0_2.b);

        // Clears the header table so that rebuilding the header replaces the earlier icon and
        // label instead of adding to them.
        headerTable.clearChildren();
        headerTable.add(icon).P(70).F(10);
        headerTable.add(nameLabel).m().W(0).D(10);


    }
}
