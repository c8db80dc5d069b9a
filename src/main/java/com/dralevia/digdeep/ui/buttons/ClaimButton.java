/*
 * Layers a swappable background sprite beneath a fixed row of a claim caption, a coin icon and a
 * number. The two tables are stacked so the background spans the area behind the row; the
 * constructor ends on the green sprite, and the style methods later replace only that background.
 */
package com.dralevia.digdeep.ui.buttons;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.NumberFormatter;
import com.dralevia.digdeep.utils.SpriteCache;
import app.media.GameResourceManager;
import scene.TintedDrawable;
import app.text.StringKey;
import app.ui.MarkupColor;
import app.ui.WidgetRegistry;

public class ClaimButton extends AnimatedButton<ClaimButton> {

    /**
     * Held as a field so either style method can swap its drawable without touching the foreground
     * row.
     */
    private final Table backgroundBox;
    private final Label countLabel;

    public ClaimButton() {
        backgroundBox = new Table();
        Table foreground = new Table();
        stack(backgroundBox, foreground).grow();

        Label claimButtonLabel = WidgetRegistry.newTrackedArgButton(StringKey.COMMON_CLAIM, WidgetRegistry.SizeClass.SIZE_40, GameResourceManager.FontStyle.BOLD, MarkupColor.JASMINE);
        Image plusIcon = new Image(SpriteCache.get("ui-coins-icon"));
        plusIcon.setScaling(Scaling.fit);

        countLabel = WidgetRegistry.newLabel("", WidgetRegistry.SizeClass.SIZE_40, GameResourceManager.FontStyle.BOLD, MarkupColor.JASMINE);

        // Alignment 1 is libGDX's centre value, so each text centres inside its 150-wide cell.
        claimButtonLabel.setAlignment(1);
        countLabel.setAlignment(1);

        foreground.add(claimButtonLabel).width(150);
        foreground.add(plusIcon).width(69).height(40);
        foreground.add(countLabel).width(150);

        setGreenStyle();
    }

    public void setGreenStyle() {
        final TintedDrawable background = SpriteCache.get("ui-main-green-button");
        backgroundBox.setBackground(background);
    }

    public void setYellowStyle() {
        final TintedDrawable background = SpriteCache.get("ui-main-yellow-button");
        backgroundBox.setBackground(background);
    }

    public void setCount(int count) {
        countLabel.setText(NumberFormatter.formatCompact(count));
    }

    /**
     * Pads the value to maxLen through the formatter instead of using setCount's compact form;
     * both write the same label, so the last call wins.
     */
    public void setAmount(long amount, int maxLen) {
        countLabel.setText(NumberFormatter.formatPadded(amount, maxLen));
    }
}
