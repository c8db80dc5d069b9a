/*
 * Shows a stat in a larger form than StatRow, with a wrapped title above an icon tile and a
 * "current → next" value row. Its constructor adds nothing to valueRow, so the row stays empty
 * until setCurrentValue, setNextValue or a *Delta method calls layoutRow. Text color is partly set
 * by bracketed color tags in the text itself. A current value gets a tag only when it is a
 * non-positive percentage, and every next value gets one tag or the other depending on its sign.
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

public class StatRowLarge extends BackgroundTable {

    private final AutoFitLabel titleLabel;
    private final AutoFitLabel currentLabel;
    private final AutoFitLabel nextLabel;
    private final Image arrowIcon;
    private final Image icon;

    private final Table valueRow;

    public StatRowLarge() {
        this(LocalizationKey.EMPTY, null);
    }

    /**
     * Adds the three value cells, each time after clearing earlier ones. The arrow's 50 bottom pad
     * lifts it above the middle of the 90-high labels.
     */
    private void layoutRow() {
        this.valueRow.clearChildren();

        this.valueRow.add(currentLabel).size(200,90).padRight(16);
        this.valueRow.add(this.arrowIcon).size(80).padRight(10).padLeft(20).padBottom(50);
        this.valueRow.add(nextLabel).size(200,90);


    }

    public StatRowLarge(LocalizationKey localizationKey) {
        // Leaves the icon blank until setIcon is called.
        this(localizationKey, null);
    }

    public StatRowLarge(LocalizationKey title, String iconName) {
        this.setPrefSize(400, 91);

        valueRow = new Table();

        arrowIcon = new Image(FontFactory.getFont("ui-upgrade-small-icon"));
        arrowIcon.setScaling(Scaling.fit);
        arrowIcon.setOrigin(Align.center);
        arrowIcon.setRotation(270);

        Table iconBackground = new BackgroundTable();
        iconBackground.setBackground(FontFactory.getFont("ui-stat-icon-background"));

        if (iconName != null) {
            icon = new Image(FontFactory.getFont(iconName));
        } else {
            icon = new Image();
        }

        icon.setScaling(Scaling.fit);

        titleLabel = LabelFactory.createFormattedLabel(title, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD,TextColor.BONE);
        // Wrapping lets long titles take several lines instead of being scaled down.
        titleLabel.setWrap(true);

        currentLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_70, GameResourceManager.FontStyle.BOLD,  TextColor.JASMINE);
        nextLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_70, GameResourceManager.FontStyle.BOLD,  TextColor.WHITE);

        currentLabel.setMaxLines(8);
        nextLabel.setMaxLines(8);


        iconBackground.add(icon).size(70);

        Table titleRow = new Table();
        titleRow.add(titleLabel).growX();

        Table statsRow = new Table();
        statsRow.add(iconBackground).size(90).padRight(30);
        statsRow.add(valueRow).growX();

        this.add(titleRow).growX().padBottom(20).row();
        this.add(statsRow).growX();

    }

    public void setCurrentValue(float currentValue, boolean percent) {
        layoutRow();

        // Percent values go through GrowthUtils.toPercentage. Positive results get a "+" and keep
        // the label's own color, while zero and negative results get the bracketed color tag.
        if(percent) {
            if(GrowthUtils.toPercentage(currentValue) > 0) {
                currentLabel.setKeyedText(LocalizationKey.COMMON_TEXT, "+" +  GrowthUtils.toPercentage(currentValue) + "%");
            } else {
                currentLabel.setKeyedText(LocalizationKey.COMMON_TEXT, "[#ec5a33]" + GrowthUtils.toPercentage(currentValue) + "%");
            }
        } else {
            // Whole floats print as integers, for example 3.0 as "3", with no color tag.
            currentLabel.setKeyedText(LocalizationKey.COMMON_TEXT, currentValue % 1 == 0 ? (int)currentValue + "" : currentValue + "");
        }
    }

    public void setCurrentValueOnly(float currentValue, boolean percent) {
        setCurrentValue(currentValue, percent);

        // This must follow setCurrentValue, because its layoutRow call would otherwise put the
        // arrow and next value back.
        valueRow.clearChildren();

        valueRow.add(currentLabel).growX();
    }

    public void setNextValue(float value, boolean percent) {
        layoutRow();

        // Positive percentages get one color tag and a "+". Zero and negative percentages get the
        // tag also used for a non-positive current value.
        if(percent) {
            if(GrowthUtils.toPercentage(value) > 0) {
                nextLabel.setKeyedText(LocalizationKey.COMMON_TEXT, "[#2dcc94]+" + GrowthUtils.toPercentage(value) + "%");
            } else {
                nextLabel.setKeyedText(LocalizationKey.COMMON_TEXT, "[#ec5a33]" + GrowthUtils.toPercentage(value) + "%");
            }
        } else {
            // Plain numbers always get the same tag used for positive percentages, whatever their
            // sign.
            nextLabel.setKeyedText(LocalizationKey.COMMON_TEXT, "[#2dcc94]" + (value % 1 == 0 ? (int)value + "" : value + ""));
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
