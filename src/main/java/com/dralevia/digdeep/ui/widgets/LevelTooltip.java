/*
 * Builds a tooltip for one level: a centered title above a wrapping body text. Both are looked up
 * by localization keys formed from the LOG prefix, the level number as text, and the TITLE or TEXT
 * variant.
 */
package com.dralevia.digdeep.ui.widgets;

import app.locale.KeyPrefix;
import app.locale.LocalizationKey;
import app.locale.TextVariant;
import app.reward.LabelFactory;
import app.reward.TextColor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.utils.FontFactory;

public class LevelTooltip extends Table {
    public LevelTooltip(int level) {
        setBackground(FontFactory.getFont("ui-tooltip-background"));

        /// TITLE
        LocalizationKey titleLocaleKey = LocalizationKey.lookup(KeyPrefix.LOG, "" + level, TextVariant.TITLE);
        Label title = LabelFactory.createStyledLabel(titleLocaleKey, LabelFactory.FontSize.SIZE_40, TextColor.LIGHT_YELLOW);
        title.setAlignment(Align.center);

        /// TEXT
        LocalizationKey textLocaleKey = LocalizationKey.lookup(KeyPrefix.LOG, "" + level, TextVariant.TEXT);
        Label text = LabelFactory.createStyledLabel(textLocaleKey, LabelFactory.FontSize.SIZE_40, TextColor.LIGHT_YELLOW);
        // Wrapping depends on the growX cell below, which gives the label the tooltip's width
        // minus the 30 px side pads to break lines within.
        text.setWrap(true);

        add(title).growX().row();
        add(text).pad(10, 30, 52, 30).growX();
    }
}
