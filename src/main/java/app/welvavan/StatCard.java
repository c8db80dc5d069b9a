/*
 * Lays out one stat row: an icon inside an 80-unit square on the left and a value label on the
 * right that wraps to at most two lines. Text comes only through setLocalizedText, which forwards
 * a localization key and its format arguments to the label.
 */
package app.welvavan;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import app.assets.GameResourceManager;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class StatCard extends BackgroundTable {

    private final AutoFitLabel valueLabel;
    public StatCard(String iconRegion) {
        setPrefSize(450, 94);

        BackgroundTable iconTable = new BackgroundTable();
        Table contentTable = new Table();

        iconTable.setBackground(FontFactory.getFont("ui-stat-icon-background"));

        Image icon;
        // A null region name yields an empty image, which keeps the icon square without showing a
        // picture.
        if (iconRegion != null) {
            icon = new Image(FontFactory.getFont(iconRegion));
        } else {
            icon = new Image();
        }
        icon.setScaling(Scaling.fit);

        valueLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.WHITE);
        valueLabel.setMaxLines(2);
        valueLabel.setAlignment(Align.topLeft);

        // growX with width(0) makes the label wrap within the space left over instead of widening
        // the row.
        contentTable.add(valueLabel).growX().width(0);

        iconTable.add(icon).grow().pad(7);

        add(iconTable).size(80).padLeft(10);
        add(contentTable).grow().padLeft(10);
    }

    public void setLocalizedText(LocalizationKey key, Object ... args) {
        valueLabel.setKeyedText(key, args);
    }
}
