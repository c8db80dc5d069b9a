/*
 * Base panel with a header strip holding an upper-cased title above a content table that
 * subclasses fill. The content table is pulled up under the header by a negative top pad and sent
 * behind it with toBack, so the header art overlaps it.
 */
package com.dralevia.digdeep.ui.widgets;

import app.assets.GameResourceManager;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class TitledPanelWidget extends BackgroundTable {
    protected final Table contentTable;

    private final AutoFitLabel titleLabel;

    public TitledPanelWidget() {
        BackgroundTable titleTable = new BackgroundTable();
        contentTable = new BackgroundTable();

        setPrefHeightOnly(345f);

        titleTable.setBackground(FontFactory.getFont("ui-dialog-header"));
        titleLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        titleLabel.setAlignment(Align.center);
        titleTable.justAdd(titleLabel).grow().pad(0, 80, 60, 146);

        titleLabel.setAutoFit(false);

        add(titleTable).growX().height(200f).row();
        // The 200-high header and 145-high content add up to the preferred height of 345; the -65
        // top pad makes them overlap by 65.
        add(contentTable).growX().height(145f).padTop(-65f).padLeft(45f);

        // Draws the content behind the header where the two overlap.
        contentTable.toBack();
    }

    public void setTitle(LocalizationKey key) {
        titleLabel.setTextKey(key);
        titleLabel.applyUpperCase();
    }

}
