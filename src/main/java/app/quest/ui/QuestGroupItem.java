package app.quest.ui;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

/**
 * One group tile of the {@link QuestGroupList} row. The list sizes it (331 x 180) and lays it out
 * by its width and height.
 */
public class QuestGroupItem extends BackgroundTable {

    public QuestGroupItem() {
        setBackground(FontFactory.getFont("ui-quest-window-middle"));
        bottom();
        setTouchable(Touchable.enabled);
    }
}
