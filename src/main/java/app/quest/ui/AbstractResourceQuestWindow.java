/*
 * Replaces the quest description layout with a 70-unit image of the material named by the quest's
 * "resource" custom data, followed by the inherited description label.
 */
package app.quest.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.utils.MaterialImageCache;

import app.context.GameApp;

public abstract class AbstractResourceQuestWindow extends QuestWidget {
    @Override
    public void layoutDescription() {
        String resourceId = this.quest.getData().getCuatomData().getString("resource");
        final MaterialData materialData = GameApp.getInstance().getGameData().getMaterialById(resourceId);
        Image image = new Image(MaterialImageCache.getMaterialDrawable(materialData));
        image.setScaling(Scaling.fit);

        descriptionTable.clearChildren();
        descriptionTable.add(image).size(70).padTop(10);
        // width(0) stops the label's own preferred width from widening the row, and grow gives it
        // the space left beside the image.
        descriptionTable.add(descriptionLabel).grow().width(0).padLeft(10);
    }
}
