/*
 * Shows one stat as an icon tile beside a title and a "current → next" value row. Values come in
 * as floats through setCurrentValue and setNextValue, or through the *Delta methods that treat the
 * value as a percentage. Each setter rebuilds valueRow with layoutRow before writing its text, so
 * the first setter call replaces the constructor's narrower layout. The *Only variants then reduce
 * the row to the current value alone. Order matters: a later setNextValue or setCurrentValue
 * brings the arrow and the next value back.
 */
package app.welvavan;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.GrowthUtils;

import app.assets.GameResourceManager;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class StatRow extends BackgroundTable {

    private final AutoFitLabel titleLabel;
    private final AutoFitLabel currentLabel;
    private final AutoFitLabel nextLabel;
    private final Image arrowIcon;
    private final Image icon;

    private final Table valueRow;

    public StatRow() {
        // Starts with an EMPTY title and a blank icon, which setTitle and setIcon can fill in
        // later.
        this(LocalizationKey.EMPTY, null);
    }

    /**
     * Uses 130-wide value cells and a 10 gap after the arrow, compared with 106 and 30 in the
     * constructor, so the row looks different after the first setter call.
     */
    private void layoutRow() {
        this.valueRow.clearChildren();

        this.valueRow.add(currentLabel).size(130,31).padRight(16);
        this.valueRow.add(this.arrowIcon).size(55).padRight(10);
        this.valueRow.add(nextLabel).size(130,31);


    }

    public StatRow(LocalizationKey title, String iconName) {
        this.setPrefSize(420, 91);

        BackgroundTable iconBackground = new BackgroundTable();

        Table  contentRow = new Table();

        Table titleRow = new Table();

        valueRow = new Table();

        iconBackground.setBackground(FontFactory.getFont("ui-stat-icon-background"));

        if (iconName != null) {
            icon = new Image(FontFactory.getFont(iconName));
        } else {
            icon = new Image();
        }

        icon.setScaling(Scaling.fit);

        titleLabel = LabelFactory.createStyledLabel(title, LabelFactory.FontSize.SIZE_36, TextColor.BONE);
        titleLabel.setFitScale(0.75f);

        currentLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        nextLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.MOUNTAIN_MEADOW);
        this.arrowIcon = new Image(FontFactory.getFont("ui-upgrade-small-icon"));
        this.arrowIcon.setScaling(Scaling.fit);
        this.arrowIcon.setOrigin(Align.center);
        // The arrow drawable is turned 270 degrees to point from the current value to the next
        // one.
        this.arrowIcon.setRotation(270);


        currentLabel.setMaxLines(8);
        titleLabel.setAutoFit(true);

        // growX with width(0) lets the title take the row's width instead of its text width, so
        // auto-fit scales long titles down.
        titleRow.add(titleLabel).growX().width(0);

        valueRow.add(currentLabel).size(106, 31).padRight(16);
        valueRow.add(this.arrowIcon).size(55).padRight(30);
        valueRow.add(nextLabel).size(106,31);

        iconBackground.add(icon).grow().pad(7);

        contentRow.add(titleRow).growX().row();
        contentRow.add(valueRow).growX();

        add(iconBackground).size(80);
        add(contentRow).grow().padLeft(20);
    }

    public void setCurrentValue(float currentValue, boolean percent) {
        layoutRow();

        // In percent mode the value goes through GrowthUtils.toPercentage. A positive result gets
        // a "+" sign, while zero and negative results show as computed, for example "0%".
        if(percent) {
            if(GrowthUtils.toPercentage(currentValue) > 0) {
                currentLabel.setKeyedText(LocalizationKey.COMMON_TEXT, "+" +  GrowthUtils.toPercentage(currentValue) + "%");
            } else {
                currentLabel.setKeyedText(LocalizationKey.COMMON_TEXT, GrowthUtils.toPercentage(currentValue) + "%");
            }
        } else {
            // A whole float prints without decimals: 5.0 shows as "5" and 2.5 shows as "2.5".
            currentLabel.setKeyedText(LocalizationKey.COMMON_TEXT, currentValue % 1 == 0 ? (int)currentValue + "" : currentValue + "");
        }
    }

    public void setCurrentValueOnly(float currentValue, boolean percent) {
        setCurrentValue(currentValue, percent);

        // This runs after setCurrentValue's layoutRow, so the three-cell row is replaced by the
        // current label alone, stretched across the width.
        valueRow.clearChildren();

        valueRow.add(currentLabel).growX();
    }

    public void setNextValue(float value, boolean percent) {
        // Restores the three-cell layout, even if a *Only call reduced the row earlier.
        layoutRow();

        if(percent) {
            if(GrowthUtils.toPercentage(value) > 0) {
                nextLabel.setKeyedText(LocalizationKey.COMMON_TEXT, "+" + GrowthUtils.toPercentage(value) + "%");
            } else {
                nextLabel.setKeyedText(LocalizationKey.COMMON_TEXT, GrowthUtils.toPercentage(value) + "%");
            }
        } else {
            nextLabel.setKeyedText(LocalizationKey.COMMON_TEXT, value % 1 == 0 ? (int)value + "" : value + "");
        }

    }

    public void setCurrentDelta(float delta) {
        setCurrentValue(delta, true);
    }   
    
    public void setCurrentDeltaOnly(float delta) {
        setCurrentValueOnly(delta, true);
    }

    public void setNextDelta(float delta) {
        setNextValue(delta, true);
    }

    public void setIcon(String iconName) {
        icon.setDrawable(FontFactory.getFont(iconName));
    }

    public void setTitle(LocalizationKey title, Object... args) {
        titleLabel.setKeyedText(title, args);
    }
}
