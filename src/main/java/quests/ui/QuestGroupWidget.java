/*
 * Holds the quest rows as one tappable strip. A tap expands the HUD's expandable quest group. Rows
 * are added with addEntry and dropped in bulk by hide(). show() makes the strip visible again and
 * adds an all-completed label once the level passes the number of quest groups. levelUp2 raises
 * the level and saves at once.
 */
package quests.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.b_2;
import com.dralevia.digdeep.utils.PrefSizeWidget;

import app.game.GameScreen;

import app.ui.MarkupColor;
import app.ui.WidgetRegistry;
import app.text.StringKey;

import input.TapListener;

public class QuestGroupWidget extends PrefSizeWidget {
    private b_2<QuestRowWidget> entries = new b_2<>();

    public QuestGroupWidget() {

        this.setTouchable(Touchable.enabled);

        GameScreen.getContext().getClickableRegistry().registerClickableUIElement(this);

        this.addListener(new TapListener() {
            @Override
            public void onTap(InputEvent event, float x, float y) {
                super.onTap(event, x, y);

                // open the expandable quest group on tap
                GameScreen.getContext().getHud().getQuestGroupExpandableWidget().expand();
            }
        });


    }

    /**
     * Every row is set to 331 x 180, and its cell gets that size. A row that starts a new group
     * also gets E(11) on its cell.
     */
    public void addEntry(QuestRowWidget row, boolean newGroup) {

        row.setSize(331, 180);

        if(newGroup) {
             add(row).Q(row.getWidth(), row.getHeight()).E(11);
        } else {
            add(row).Q(row.getWidth(), row.getHeight());
        }
        entries.a(row);
    }

    /**
     * Saving right after the level rises keeps the new level stored.
     */
    public void levelUp2() {
        GameScreen.getContext().getLevelManager().levelUp();

        // quick save
        GameScreen.getContext().getSaveManager().save();
        GameScreen.getContext().getSaveManager().forceSave();
    }

    /**
     * Clears both the laid-out children and the entries list, so rows must be added again after
     * show().
     */
    public void hide() {
        this.clearChildren();
        this.entries.clear();
        this.setVisible(false);
    }

    public void show() {

        this.setVisible(true);

        // With 10 quest groups, level 11 is the first level that shows the completed label instead
        // of rows.
        if(GameScreen.getContext().getLevelManager().getLevel() > GameScreen.getContext().getGameData().getQuestsGroupDataList().size) {
            Label l = WidgetRegistry.newTrackedPlainButton(StringKey.ALL_QUESTS_ARE_COMPLETED, WidgetRegistry.SizeClass.SIZE_60, MarkupColor.JASMINE);
            l.setAlignment(1);

            this.add(l).m();

        }
    }


}
