package app.quest.ui;

import com.badlogic.gdx.scenes.scene2d.ui.e_2;
import com.badlogic.gdx.utils.o0_2;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.utils.MaterialImageCache;

import app.context.GameApp;

/**
 * Shows the image of the material named in the quest's "resource" custom field, left of the
 * description label, which fills the rest of the row.
 */
public abstract class AbstractResourceQuestWindow extends QuestWidget {
    @Override
    public void layoutDescription() {
        String resourceId = this.quest.getData().getCuatomData().D("resource");
        final MaterialData materialData = GameApp.getInstance().getGameData().getMaterialById(resourceId);
        e_2 image = new e_2(MaterialImageCache.getMaterialDrawable(materialData));
        image.d(o0_2.b);

        descriptionTable.clearChildren();
        descriptionTable.add(image).Q(70).H(10);
        descriptionTable.add(descriptionLabel).n().X(0).F(10);
    }
}
