/*
 * A small green upgrade button with a localized, auto-fitting caption that can switch to a
 * max-level state. Both labels are built up front, but only the upgrade caption is added at first.
 * showMaxLevel removes all children and shows the max-level label over a fully transparent
 * background. This class offers no call that returns to the upgrade state.
 */
package com.dralevia.digdeep.ui.buttons;

import app.assets.GameResourceManager;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.Opacity;
import app.reward.TextColor;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.utils.FontFactory;

public class UpgradeButton extends AnimatedButton<UpgradeButton> {

    private final AutoFitLabel upgradeLabel;
    private final AutoFitLabel maxLevelLabel;

    public UpgradeButton() {
        setBackground(FontFactory.getFont("ui-small-green-button"));

        upgradeLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_UPGRADE, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        upgradeLabel.setAlignment(Align.center);

        maxLevelLabel = LabelFactory.createStyledLabel(LocalizationKey.COMMON_MAX_LEVEL, LabelFactory.FontSize.SIZE_36, TextColor.JASMINE);
        maxLevelLabel.setAlignment(Align.center);

        upgradeLabel.setAutoFit(true);
        justAdd(upgradeLabel).growX().minWidth(100).maxWidth(250).pad(0, 20, 10,20);

    }

    public void showMaxLevel() {
        clearChildren();

        // Zero opacity hides the texture while the button keeps a background, so the max-level
        // text shows without a visible frame.
        setBackground(FontFactory.getFontWithOpacity("ui-secondary-yellow-button", Opacity.OPACITY_0));

        add(maxLevelLabel).growX().padBottom(25);
    }

    public void onSelect() {
        // do nothing
    }

    public void onDeselect() {
        // do nothing
    }
}
