/*
 * A green, top-aligned button with a framed slot holding a gem icon and an amount, followed by a
 * caption built from a string key and arguments. The icon and amount are added into the slot pane,
 * which carries its own currency-slot sprite, not into the button itself. After construction
 * setAmount updates the number, setAvailable recolours it bone or deep carrot orange, and setText
 * re-keys the caption that getContent exposes.
 */
package com.dralevia.digdeep.ui.buttons;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.ColorPalette;
import com.dralevia.digdeep.utils.SpriteCache;
import app.media.GameResourceManager;
import app.text.StringKey;
import app.ui.MarkupColor;
import app.ui.WidgetRegistry;
import app.ui.WrappedLabel;

public class GemCurrencyButton extends AnimatedButton<GemCurrencyButton> implements ColorPalette {

    private final Table slot;
    private final Image icon;
    private final Label amountLabel;
    private final WrappedLabel content;

    public GemCurrencyButton(StringKey textKey, Object... args) {

        top();

        slot = new BackgroundPane();
        icon = new Image();
        icon.b(SpriteCache.get("ui-gem-icon"));

        amountLabel = WidgetRegistry.newSimpleLabel("", WidgetRegistry.SizeClass.SIZE_40, MarkupColor.BONE);
        amountLabel.e(1);

        content = WidgetRegistry.newTrackedArgButton(textKey, WidgetRegistry.SizeClass.SIZE_40, GameResourceManager.FontStyle.BOLD, MarkupColor.BONE, args);


        setBackground(SpriteCache.get("ui-main-green-button"));

        slot.setBackground(SpriteCache.get("ui-main-button-currency-slot"));
        add(slot).F(5).K();

        add(content).C(10);

        slot.add(icon).P(51).z(5, 15, 10, 10);
        slot.add(amountLabel).n().z(5, 10, 15, 15);
    }

    public void setAvailable(boolean can) {
        if(can) {
            amountLabel.setColor(boneColor);
        } else {
            amountLabel.setColor(deepCarrotOrangeColor);
        }
    }

    public WrappedLabel getContent() {
        return content;
    }

    public void setAmount(int amount) {
        amountLabel.l(amount);
    }

    /**
     * Re-keys the existing label instead of building a new one, so its place in the layout stays
     * the same.
     */
    public void setText(StringKey textKey, Object... args) {
        content.setKeyWithArgs(textKey, args);
    }
}
