/*
 * Shows one stat as an icon beside a title and a value row of current value, upgrade icon and next
 * value. The setters format a float either as a signed percentage through ProgressionMath or as a
 * plain number. setCurrentValue and setNextValue rebuild the three-cell row first, while
 * showCurrentValue afterwards cuts the row down to the current value alone. The bonus methods are
 * percent shortcuts over these setters.
 */
package app.ui.master;

import app.media.GameResourceManager.FontStyle;
import app.text.StringKey;
import app.ui.MarkupColor;
import app.ui.WidgetRegistry;
import app.ui.WidgetRegistry.SizeClass;
import app.ui.WrappedLabel;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.ProgressionMath;
import com.dralevia.digdeep.utils.SpriteCache;

public class StatRow extends BackgroundPane {
	private final Image icon;
	private final WrappedLabel titleLabel;
	private final Label currentValueLabel;
	private final Label nextValueLabel;
	private final Image upgradeIcon;

	private final Table valueRow;

	public StatRow () {
		// Uses an empty title key and no icon region, so the icon has no drawable until setIcon is
		// called.
		this(StringKey.EMPTY, null);
	}

	/**
	 * Rebuilds all three cells with the sizes given here, which differ from the constructor's (130
	 * against 106). Any setter that calls this also undoes the reduction to a single cell done by
	 * showCurrentValue.
	 */
	private void layoutRow() {
		valueRow.clearChildren();

		valueRow.add(currentValueLabel).Q(130, 31).E(16);
		valueRow.add(upgradeIcon).P(55).E(10);
		valueRow.add(nextValueLabel).Q(130, 31);
	}

	public void setCurrentValue(float value, boolean percent) {
		layoutRow();
		// If toPercent returns 15 the text is "+15%"; for 0 it is "0%" and for -5 it is "-5%",
		// because only positive results get a plus sign.
		if (percent) {
			if (ProgressionMath.toPercent(value) > 0) {
				currentValueLabel.k("+" + ProgressionMath.toPercent(value) + "%");
			} else {
				currentValueLabel.k(ProgressionMath.toPercent(value) + "%");
			}
		} else {
			// Whole numbers drop the decimal part: 3.0 gives "3", while 2.5 gives "2.5".
			currentValueLabel.k(value % 1 == 0 ? (int) value + "" : value + "");
		}
	}

	/**
	 * Sets the text through setCurrentValue, which lays out all three cells, then clears the row
	 * and keeps only the current value label.
	 */
	public void showCurrentValue(float value, boolean percent) {
		setCurrentValue(value, percent);

		valueRow.clearChildren();
		valueRow.add(currentValueLabel).n();
	}

	public void setNextValue(float value, boolean percent) {
		layoutRow();
		if (percent) {
			if (ProgressionMath.toPercent(value) > 0) {
				nextValueLabel.k("+" + ProgressionMath.toPercent(value) + "%");
			} else {
				nextValueLabel.k(ProgressionMath.toPercent(value) + "%");
			}
		} else {
			nextValueLabel.k(value % 1 == 0 ? (int) value + "" : value + "");
		}
	}

	public StatRow (StringKey titleKey, String iconRegion) {
		setPrefSize(400, 91);

		Table iconBackground = new BackgroundPane();
		Table titleTable = new Table();
		Table rowTable = new Table();
		valueRow = new Table();

		iconBackground.setBackground(SpriteCache.getDrawable("ui-stat-icon-background"));

		// A null region leaves the icon empty instead of looking up a drawable.
		if (iconRegion != null) {
			icon = new Image(SpriteCache.getDrawable(iconRegion));
		} else {
			icon = new Image();
		}
		icon.setScaling(Scaling.b);

		titleLabel = WidgetRegistry.newKeyLabelDefaultFont(titleKey, SizeClass.SIZE_36, MarkupColor.BONE);
		titleLabel.h(0.75f);

		currentValueLabel = WidgetRegistry.newLabel("", SizeClass.SIZE_40, FontStyle.BOLD, MarkupColor.BONE);
		nextValueLabel = WidgetRegistry.newLabel("", SizeClass.SIZE_40, FontStyle.BOLD, MarkupColor.MOUNTAIN_MEADOW);
		upgradeIcon = new Image(SpriteCache.getDrawable("ui-upgrade-small-icon"));
		upgradeIcon.setScaling(Scaling.b);
		upgradeIcon.setOrigin(1);
		// The upgrade sprite is turned 270 degrees about the origin set on the line before.
		upgradeIcon.setRotation(270);
		currentValueLabel.setAlignment(8);

		titleTable.add(titleLabel).n();

		valueRow.add(currentValueLabel).Q(106, 31).E(16);
		valueRow.add(upgradeIcon).P(55).E(30);
		valueRow.add(nextValueLabel).Q(106, 31);

		iconBackground.add(icon).m().y(7);

		rowTable.add(titleTable).n().K();
		rowTable.add(valueRow).n();

		add(iconBackground).P(80);
		add(rowTable).m().D(20);
	}

	/**
	 * This keeps the full three-cell row, unlike setCurrentBonus, which goes through
	 * showCurrentValue and leaves only the current value.
	 */
	public void showCurrentBonus (float bonusValue) {
		setCurrentValue(bonusValue, true);
	}

	public void setCurrentBonus (float value) {
		showCurrentValue(value, true);
	}

	public void setNextBonus (float value) {
		setNextValue(value, true);
	}

	public void setIcon (String iconRegion) {
		this.icon.setDrawable(SpriteCache.getDrawable(iconRegion));
	}

	public void setTitle (StringKey key, Object... formatArguments) {
		this.titleLabel.setFormattedTextKey(key, formatArguments);
	}

}
