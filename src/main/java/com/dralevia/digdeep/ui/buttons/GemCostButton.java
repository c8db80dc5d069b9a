/*
 * Shows a gem cost on a green button: a count label, a gem icon and a caption of up to two lines
 * are added in that order. The caption comes from a string key with format arguments; the count is
 * filled later by setCount, and setAvailable recolours only the count, bone when true and deep
 * carrot orange when false.
 */
package com.dralevia.digdeep.ui.buttons;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.ColorPalette;
import com.dralevia.digdeep.utils.NumberFormatter;
import com.dralevia.digdeep.utils.SpriteCache;
import app.media.GameResourceManager;
import app.text.StringKey;
import app.ui.MarkupColor;
import app.ui.WidgetRegistry;
import app.ui.WrappedLabel;

public class GemCostButton extends AnimatedButton<GemCostButton> implements ColorPalette {

    private final WrappedLabel valueLabel;
    private final Label countLabel;

    public GemCostButton(StringKey textKey, WidgetRegistry.SizeClass sizeClass, Object... args) {
        setBackground(SpriteCache.get("ui-main-green-button"));

        valueLabel = WidgetRegistry.newTrackedArgButton(textKey, sizeClass, GameResourceManager.FontStyle.BOLD, MarkupColor.BONE, args);
        valueLabel.e(8);

        valueLabel.setMaxLines(2);

        // Starts empty, so the button shows no number until setCount is called.
        countLabel = WidgetRegistry.newLabel("", sizeClass, GameResourceManager.FontStyle.BOLD, MarkupColor.BONE);
        countLabel.e(1);

        Image gemIcon = new Image(SpriteCache.get("ui-gem-icon"));
        gemIcon.setScaling(Scaling.b);

        add(countLabel).D(50).W(71);
        add(gemIcon).P(71).D(20);
        add(valueLabel).n().W(0).D(30);
    }

    public void setCount(int count) {
        countLabel.k(NumberFormatter.formatCompact(count));
    }

    public void setAvailable(boolean can) {
        countLabel.setColor(can ? boneColor : deepCarrotOrangeColor);
    }
}
