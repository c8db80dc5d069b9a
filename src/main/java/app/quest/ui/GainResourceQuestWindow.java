/*
 * Overrides the icon row so that the image of the material named by the quest's "resource" custom
 * data sits left of the inherited quest text label.
 */
package app.quest.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.utils.MaterialImageCache;

import app.context.GameApp;

public class GainResourceQuestWindow extends QuestWindow2 {

    @Override
    public void refreshIcon() {
        String resourceId = this.quest.getData().getCuatomData().getString("resource");
        final MaterialData materialData = GameApp.getInstance().getGameData().getMaterialById(resourceId);

        Image image = new Image(MaterialImageCache.getMaterialDrawable(materialData));
        image.setScaling(Scaling.fit);

        // Needs quest already set; setQuest assigns it before calling this.
        iconTable.clearChildren();
        iconTable.add(image).size(70).padLeft(5).padTop(10);
        iconTable.add(itemIcon).grow().width(0);
    }
}
