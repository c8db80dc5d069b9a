/*
 * Rose-coloured card with a lock icon and a centred, wrapping label that names the level needed to
 * unlock something. setRequiredLevel fills that label with the given level.
 */
package app.stats;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import app.assets.GameResourceManager;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class LockedLevelWidget extends BackgroundTable {

    private final AutoFitLabel levelLabel;

    public LockedLevelWidget() {
        setBackground(FontFactory.getFontWithColor("ui-white-squircle-14", ColorPalette.ROSE));

        Image lockImage = new Image(FontFactory.getFont("ui-lock-icon"));
        lockImage.setScaling(Scaling.fit);

        levelLabel = LabelFactory.createLabel(
                LabelFactory.FontSize.SIZE_40,
                GameResourceManager.FontStyle.BOLD,
                TextColor.BONE
        );

        // The lock has 20 units of padding on every side but its right. The label's 10-unit bottom
        // padding lifts its text slightly above the centre.
        add(lockImage).size(64f, 89f).pad(20f, 20f, 20f, 0f);
        add(levelLabel).growX().padBottom(10f);

        levelLabel.setWrap(true);
        levelLabel.setAlignment(Align.center);
    }

    public void setRequiredLevel(int level) {
        levelLabel.setKeyedText(LocalizationKey.COMMON_REQ_LEVEL, level);
    }
}
