/*
 * A fixed-size panel that shows a label, a center visual and a second label stacked vertically.
 * Both labels are upper-cased, centered and limited to two lines. The constructor only builds the
 * widgets and lays nothing out. Either setContent or setIconContent clears the children and
 * rebuilds all rows, so either can be called again to switch the content.
 */
package app.ui.cards2;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import app.assets.GameResourceManager.FontStyle;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.LabelFactory.FontSize;
import app.reward.TextColor;

public class CurrencyRow extends BackgroundTable {
    private final AutoFitLabel leftLabel;
    private final Image iconImage;
    private final AutoFitLabel rightLabel;

    public CurrencyRow() {
        setBackground(FontFactory.getFontWithColor("ui-reward-currency-background", ColorPalette.LEVEL_UP_HC));

        setPrefSize(276, 375);

        this.leftLabel = LabelFactory.createLabel(FontSize.SIZE_40, FontStyle.BOLD, TextColor.MOUNTAIN_MEADOW);

        this.iconImage = new Image();
        this.iconImage.setScaling(Scaling.fit);

        this.rightLabel = LabelFactory.createLabel(FontSize.SIZE_36, FontStyle.BOLD, TextColor.BONE);

        leftLabel.setMaxLines(2);
        rightLabel.setMaxLines(2);

        leftLabel.setAlignment(Align.center);
        rightLabel.setAlignment(Align.center);

        leftLabel.applyUpperCase();
        rightLabel.applyUpperCase();

        top();
    }

    public void setContent(LocalizationKey left, Table icon, LocalizationKey right) {
        leftLabel.setTextKey(left);
        rightLabel.setTextKey(right);

        // Clearing first keeps a repeated call from appending a second set of rows below the
        // first.
        clearChildren();

        add(leftLabel).growX().padTop(20f).row();
        // The caller's table is used as the center visual here, and the stored iconImage is left
        // out of the layout.
        add(icon).padTop(20f).row();

        add(rightLabel).growX().padTop(20f).padBottom(40f);
    }

    public void setIconContent(LocalizationKey left, String icon, LocalizationKey right) {
        leftLabel.setTextKey(left);
        // The icon name is resolved to a drawable on each call, so the same image actor can show a
        // different icon every time.
        iconImage.setDrawable(FontFactory.getFont(icon));

        rightLabel.setTextKey(right);

        clearChildren();

        add(leftLabel).growX().padTop(20f).row();
        // The image fills the width at height 134 and takes the spare vertical space, pinned to
        // the bottom of its cell so it sits just above the right label.
        add(iconImage).growX().height(134f).expandY().bottom().row();

        add(rightLabel).grow().padTop(20f).padBottom(20f).row();

    }
}
