/*
 * Shows one upgradeable stat as a card with a title row above a value row, where the value row
 * holds a stat icon on a circular background followed by a value area. The constructor builds the
 * fixed structure once. The value area is the content table, which each setter clears and refills,
 * so whichever setter runs last decides whether it shows the base value alone or the base value,
 * arrow and upgrade value. Delta values go through ProgressionMath.percentToBonus and print as
 * percentages, while plain values drop the decimal part when they are whole.
 */
package app.ui.master;

import app.media.GameResourceManager;
import app.text.StringKey;
import app.ui.MarkupColor;
import app.ui.WidgetRegistry;
import app.ui.WrappedLabel;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.ProgressionMath;
import com.dralevia.digdeep.utils.SpriteCache;

public class UpgradeStatWidget extends BackgroundPane {
    /**
     * Holds only the value labels and the arrow; relayout and setBaseValue clear it, so anything
     * else added here would be lost.
     */
    private final Table content;
    private final Image arrowIcon;
    private final Image statIcon;
    private final WrappedLabel titleLabel;
    private final Label baseValueLabel;
    private final Label upgradeValueLabel;

    public UpgradeStatWidget() {
        this(StringKey.EMPTY, null);
    }

    /**
     * Restores the three-part row of base label, arrow and upgrade label in that order; each value
     * setter starts here, which undoes the single-label row left by setBaseValue.
     */
    private void relayout() {
        content.clearChildren();
        content.add(this.baseValueLabel).Q(200, 90).E(16f);
        content.add(this.arrowIcon).P(80).E(10f).D(20f).C(50f);
        content.add(this.upgradeValueLabel).Q(200, 90);
    }

    /**
     * Writes only the base label; a plain value of 3.0f prints "3" and 2.5f prints "2.5", while a
     * delta above zero gets a leading plus and a zero or negative delta gets the markup prefix
     * with the number's own sign.
     */
    public void setValueText(float value, boolean isDelta) {
        relayout();
        if (isDelta) {
            if (ProgressionMath.percentToBonus(value) > 0) {
                baseValueLabel.k("+" + ProgressionMath.percentToBonus(value) + "%");
            } else {
                baseValueLabel.k("[#ec5a33]" + ProgressionMath.percentToBonus(value) + "%");
            }
        } else {
            baseValueLabel.k((value % 1 == 0) ? ((int) value) + "" : value + "");
        }
    }

    /**
     * Order matters: setValueText rebuilds the full row, and only then is it cut down to the base
     * label; reversing the steps would bring the arrow and upgrade label back.
     */
    public void setBaseValue(float value, boolean isDelta) {
        setValueText(value,isDelta);
        content.clearChildren();
        content.add(this.baseValueLabel).n();
    }

    /**
     * Restores the full row, then colors the upgrade label; positive deltas and plain values share
     * one markup prefix, while a delta of exactly zero falls to the other branch and prints "0%".
     */
    public void setUpgradeValue(float value, boolean isDelta) {
        relayout();
        if (isDelta) {
            if (ProgressionMath.percentToBonus(value) > 0) {
                this.upgradeValueLabel.k("[#2dcc94]+" + ProgressionMath.percentToBonus(value) + "%");
            } else {
                this.upgradeValueLabel.k("[#ec5a33]" + ProgressionMath.percentToBonus(value) + "%");
            }
        } else {
            this.upgradeValueLabel.k("[#2dcc94]" + ((value % 1 == 0) ? ((int) value) + "" : value + ""));
        }
    }

    public void showBaseDelta(float value) {
        setValueText(value, true);
    }

    /**
     * Unlike showBaseDelta, this leaves the row showing the base label alone.
     */
    public void showBase(float value) {
        setBaseValue(value, true);
    }

    public void showUpgrade(float value) {
        setUpgradeValue(value, true);
    }

    public void setUpgradeIcon(String spriteKey) {
        this.statIcon.b(SpriteCache.get(spriteKey));
    }

    public void setTitle(StringKey key, Object... arguments) {
        this.titleLabel.setKeyWithArgs(key, arguments);
    }

    public UpgradeStatWidget(StringKey key) {
        this(key, null);
    }

    /**
     * Both shorter constructors pass a null sprite, so the stat icon starts empty until
     * setUpgradeIcon supplies one.
     */
    public UpgradeStatWidget(StringKey key, String iconSprite) {
        this.setPrefSize(400, 91);

        this.content = new Table();

        this.arrowIcon = new Image(SpriteCache.get("ui-upgrade-small-icon"));
        this.arrowIcon.c(Scaling.b);
        this.arrowIcon.setOrigin(Align.center);
        // The origin is moved to the center first so the 270-degree turn pivots about the image's
        // middle rather than its default corner.
        this.arrowIcon.setRotation(270);

        BackgroundPane arrowCircle = new BackgroundPane();
        arrowCircle.setBackground(SpriteCache.get("ui-stat-icon-background"));
        this.statIcon = iconSprite != null ? new Image(SpriteCache.get(iconSprite)) : new Image();
        this.statIcon.c(Scaling.b);

        this.titleLabel = WidgetRegistry.newTrackedArgButton(key, WidgetRegistry.SizeClass.SIZE_36, GameResourceManager.FontStyle.BOLD, MarkupColor.BONE);
        this.titleLabel.m(true);

        this.baseValueLabel = WidgetRegistry.newLabel("", WidgetRegistry.SizeClass.SIZE_70, GameResourceManager.FontStyle.BOLD, MarkupColor.JASMINE);
        this.upgradeValueLabel = WidgetRegistry.newLabel("", WidgetRegistry.SizeClass.SIZE_70, GameResourceManager.FontStyle.BOLD, MarkupColor.WHITE);
        this.baseValueLabel.e(8);
        this.upgradeValueLabel.e(8);

        arrowCircle.add(statIcon).P(70);

        Table trimTable = new Table();
        trimTable.add(this.titleLabel).n();
        Table valueRow = new Table();

        valueRow.add(arrowCircle).P(90).E(30f);
        // The content table stays empty until a value setter runs, so a new widget shows no
        // numbers.
        valueRow.add(content).n();

        this.add(trimTable).n().C(20f).K();
        this.add(valueRow).n();
    }


}
