/*
 * Shows the player's level inside a circle, drawing each digit as its own sprite under a level
 * caption. setLevel splits the number into ones and tens and rebuilds the children, then layout
 * centres one digit or spreads two digits apart, based on the stored level. The pulse runs on the
 * digit images, which is why clearActions also clears them.
 */
package com.dralevia.digdeep.ui.widgets;

import actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.events.firebase.LevelChangeEvent;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.SpriteCache;
import fonts.FontManager.FontStyle;
import app.game.GameScreen;
import app.text.StringKey;
import app.ui.MarkupColor;
import app.ui.WidgetRegistry;

public class LevelBadge extends BackgroundPane {
    private final Image onesImage;
    private final Image tensImage;
    private final Label levelLabel;
    private int level;

    public LevelBadge() {
        setBackground(SpriteCache.get("ui-quest-window-circle"));

        onesImage = new Image();
        tensImage = new Image();

        levelLabel = WidgetRegistry.newTrackedArgButton(StringKey.QUESTS_LEVEL, WidgetRegistry.SizeClass.SIZE_40, FontStyle.BOLD, MarkupColor.JASMINE);
        levelLabel.h(0.75f);
        levelLabel.e(1);

        onesImage.c(Scaling.b);
        tensImage.c(Scaling.b);

        setLevel(level = GameScreen.getContext().getPlayerData().getLevel());

        onesImage.setSize(65,65);
        tensImage.setSize(65,65);
        levelLabel.setSize(200,50);
    }

    public void playPulseAnimation () {
        // Alignment 1 is libGDX's Align.center, so the digits scale about their middle; each loop
        // grows to 1.2 and shrinks to 0.9 over one second in total.
        onesImage.setOrigin(1);
        tensImage.setOrigin(1);

        onesImage.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.5f), Actions.scaleTo(0.9f, 0.9f, 0.5f))));
        tensImage.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.5f), Actions.scaleTo(0.9f, 0.9f, 0.5f))));
    }

    public void setLevel (int level) {
        // Clearing first drops a tens digit left from an earlier level, so going from 12 to 9
        // shows only the 9.
        clearChildren();

        this.level = level;
        // For 27, level0 is 7 and level1 is 2, which selects ui-level-number-7 and
        // ui-level-number-2.
        int level0 = level % 10;
        int level1 = level / 10;

        onesImage.b(SpriteCache.get("ui-level-number-" + level0));

        addActor(levelLabel);
        addActor(onesImage);

        if (level1 != 0) {
            addActor(tensImage);
            tensImage.b(SpriteCache.get("ui-level-number-" + level1));
        }
    }

    @Override
    public void clearActions() {
        super.clearActions();
        onesImage.clearActions();
        tensImage.clearActions();
    }

    @Override
    public void layout() {
        super.layout();

        float width = getWidth();
        float height = getHeight();

        float middleWidth = width / 2f;
        float x = middleWidth - onesImage.getWidth() / 2f;
        // For a 200 by 200 badge with 65-pixel digits, x is 67.5 and y is 87.5; two digits shift
        // to 92.5 for the ones and 42.5 for the tens.
        float y = height / 2f - onesImage.getHeight() / 2f + 20;

        levelLabel.setPosition(middleWidth - levelLabel.getWidth() / 2f, 40);

        // For non-negative levels this matches the level1 != 0 check in setLevel, so tensImage is
        // positioned only when it was added.
        if (level >= 10) {
            onesImage.setPosition(x + 25, y);
            tensImage.setPosition(x - 25, y);
        } else {
            onesImage.setPosition(x, y);
        }
    }

    public void onLevelChangeEvent (LevelChangeEvent levelChangeEvent) {
        setLevel(levelChangeEvent.getLevel());
    }
}
