package app.quest.ui;

import com.badlogic.gdx.scenes.scene2d.ui.e_2;
import com.badlogic.gdx.utils.o0_2;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.utils.MaterialImageCache;

import app.context.GameApp;

public class GainResourceQuestWindow extends QuestWindow2 {

    /**
     * Puts the image of the quest's "resource" material before the quest text. It reads
     * this.quest, so it relies on setQuest having assigned it.
     */
    @Override
    public void refreshIcon() {
        String resourceId = this.quest.getData().getCuatomData().D("resource");
        final MaterialData materialData = GameApp.getInstance().getGameData().getMaterialById(resourceId);

        e_2 image = new e_2(MaterialImageCache.getMaterialDrawable(materialData));
        image.d(o0_2.b);

        iconTable.clearChildren();
        iconTable.add(image).Q(70).F(5).H(10);
        iconTable.add(itemIcon).n().X(0);
    }
}
