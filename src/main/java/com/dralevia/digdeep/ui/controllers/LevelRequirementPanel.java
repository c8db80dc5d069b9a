/*
 * Builds a fixed-size panel with a centered title, a divider image and a centered required-level
 * line, all on a half-transparent dark grey background. The layout is built once in the
 * constructor. After that only the two label texts change: setTitle takes a localization key, and
 * setRequiredLevel passes a level number into the COMMON_REQ_LEVEL text.
 */
package com.dralevia.digdeep.ui.controllers;

import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.Opacity;
import app.reward.TextColor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.controllers.UpcomingBuildingController;
import com.dralevia.digdeep.utils.FontFactory;

public class LevelRequirementPanel extends ControllerPanel {

    private AutoFitLabel requiredLevelLabel;
    private AutoFitLabel titleLabel;

    public LevelRequirementPanel(UpcomingBuildingController parent) {
        super(parent);

        this.setPrefSize(550, 483);
        contentTable.setBackground(FontFactory.getFontWithColorAndOpacity("ui-white-square", Opacity.OPACITY_50, ColorPalette.DARK_GREY));
        contentTable.top();

        final Table divider = new Table();
        final Image dividerImage = new Image(FontFactory.getFont("ui-divider"));
        divider.add(dividerImage).width(355);

        titleLabel = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_40, TextColor.JASMINE_LIGHT);
        titleLabel.setAlignment(Align.center);
        // The title row grows horizontally so its centered alignment spans the panel width, and
        // each row() call stacks the next widget below.
        this.contentTable.add(titleLabel).growX().row();
        this.contentTable.add(divider).width(355).height(6).padTop(5).row();

        requiredLevelLabel = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_36, TextColor.DEEP_CARROT_ORANGE_LIGHT);
        requiredLevelLabel.setAlignment(Align.center);
        this.contentTable.add(requiredLevelLabel).growX().padTop(20).padBottom(40);
    }

    public void setTitle(LocalizationKey key) {
        titleLabel.setTextKey(key);
    }

    public void setRequiredLevel(int level) {
        // The level is not shown raw; it is passed as the argument of the COMMON_REQ_LEVEL
        // localized text.
        requiredLevelLabel.setKeyedText(LocalizationKey.COMMON_REQ_LEVEL, level);
    }
}
