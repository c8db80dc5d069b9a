/*
 * Draws a circular level badge. The number is made of per-digit images placed by hand rather than
 * through table cells, with a localized caption near the bottom. setLevel rebuilds the children
 * and picks the digit drawables. layout positions them from the badge size: one centred digit
 * below 10, or two digits shifted 25 to each side from 10 up. playPulse starts endless scale loops
 * on the digits, and the clearActions override stops them again.
 */
package com.dralevia.digdeep.ui.widgets;

import app.assets.GameResourceManager;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import app.locale.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class LevelBadgeWidget extends BackgroundTable {


    private final Image onesImage;
    private final Image tensImage;
    private final AutoFitLabel levelLabel;

    private int level;

    public LevelBadgeWidget() {
        setBackground(FontFactory.getFont("ui-quest-window-circle"));
        onesImage = new Image();
        tensImage = new Image();

        levelLabel = LabelFactory.createFormattedLabel(LocalizationKey.QUESTS_LEVEL, LabelFactory.FontSize.SIZE_40,
                GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        levelLabel.setFitScale(0.75f);
        levelLabel.setAlignment(Align.center);

        onesImage.setScaling(Scaling.fit);
        tensImage.setScaling(Scaling.fit);

        onesImage.setSize(65, 65);
        tensImage.setSize(65, 65);

        levelLabel.setSize(200, 50);
    }

    public void playPulse () {
        onesImage.setOrigin(Align.center);
        tensImage.setOrigin(Align.center);
        // Each digit scales up to 1.2 and down to 0.9 over 0.5 seconds each way, a one-second
        // cycle around its centre origin.
        onesImage.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.5f), Actions.scaleTo(0.9f, 0.9f, 0.5f))));
        tensImage.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.5f), Actions.scaleTo(0.9f, 0.9f, 0.5f))));
    }

    @Override
    public void clearActions() {
        // Actor.clearActions only clears this actor's own actions, so the digit pulses are cleared
        // by hand.
        super.clearActions();
        onesImage.clearActions();
        tensImage.clearActions();
    }

    public void setLevel(int level) {
        // Clearing first keeps repeated calls from stacking the label and digits as duplicate
        // children.
        clearChildren();
        this.level = level;
        // For 37 this gives ones 7 and tens 3. For 5, tens is 0, so no tens image is added.
        int ones = level % 10;
        int tens = level / 10;

        onesImage.setDrawable(FontFactory.getFont("ui-level-number-"+ones));

        addActor(levelLabel);
        addActor(onesImage);

        if(tens != 0) {
            addActor(tensImage);
            tensImage.setDrawable(FontFactory.getFont("ui-level-number-"+tens));
        }
    }

    @Override
    public void layout() {
        super.layout();

        final float width = getWidth();
        final float height = getHeight();

        final float centerX = width / 2f;
        float imageCentralX = centerX - onesImage.getWidth() / 2f;
        final float imageCentralY = height / 2f - onesImage.getHeight() / 2f;
        // The caption is centred horizontally at a fixed y of 40, independent of the badge height.
        levelLabel.setPosition( centerX - levelLabel.getWidth()  / 2f, 40);

        // Uses the level stored by setLevel. For 37 the ones digit sits 25 right of centre and the
        // tens digit 25 left, both raised by 20.
        if (level >= 10) {
            onesImage.setPosition(imageCentralX + 25, imageCentralY + 20f);
            tensImage.setPosition(imageCentralX - 25, imageCentralY + 20f);
        } else {
            onesImage.setPosition(imageCentralX, imageCentralY + 20f);
        }
    }

    /**
     * Same as setLevel.
     */
    public void updateLevel(int currentLevel) {
        setLevel(currentLevel);
    }
}
