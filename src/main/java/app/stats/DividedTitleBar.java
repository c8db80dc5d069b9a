/*
 * Builds a fixed-height row with a left divider image, a centered auto-fitting title label and a
 * right divider image, over a background drawn at Opacity.OPACITY_0; setTitle fills in the text
 * afterward.
 */
package app.stats;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import app.assets.GameResourceManager;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.Opacity;
import app.reward.TextColor;

/**
 * Title bar with left and right dividers around a centered title label.
 */
public class DividedTitleBar extends BackgroundTable {

    private final AutoFitLabel titleLabel;

    /**
     * Default style is the size-40 font in the BONE color.
     */
    public DividedTitleBar() {
        this(LabelFactory.FontSize.SIZE_40, TextColor.BONE);
    }

    public DividedTitleBar(LabelFactory.FontSize fontSize, TextColor textColor) {
        setPrefHeightOnly(87f);
        setBackground(FontFactory.getFontWithOpacity("ui-white-square", Opacity.OPACITY_0));
        Image leftDivider = new Image(FontFactory.getFont("ui-mine-left-devider"));
        Image rightDivider = new Image(FontFactory.getFont("ui-mine-right-devider"));

        titleLabel = LabelFactory.createLabel(fontSize, GameResourceManager.FontStyle.BOLD, textColor);
        titleLabel.setAlignment(Align.center);

        // Both dividers use growX, so they split the leftover width equally and the title stays
        // centered between them; the 20-pixel pads keep them off the text.
        add(leftDivider).padRight(20f).growX();
        justAdd(titleLabel).padBottom(10f);
        add(rightDivider).padLeft(20f).growX();
    }

    /**
     * The text comes from the localization key, and nodes are passed on as its arguments.
     */
    public void setTitle(LocalizationKey titleKey, Object... nodes) {
        titleLabel.setKeyedText(titleKey, nodes);
    }
}
