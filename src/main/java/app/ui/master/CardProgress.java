/*
 * Shows a card count as a progress bar with an icon and a "current/max" label layered over it. The
 * constructor stacks the bar table and the icon row into one pane. setCount sends the same pair of
 * numbers to both the bar and the label, while the float setters and reset change only the bar.
 * showCardIcon and showUpgradeReady swap the icon, and showUpgradeReady also starts an action on
 * it.
 */
package app.ui.master;

import actions.Actions;
import app.ui.MarkupColor;
import app.ui.WidgetRegistry;
import app.ui.WidgetRegistry.SizeClass;
import app.ui.UiFactory;
import app.media.GameResourceManager.FontStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.SpriteCache;
import progress.ProgressBar2;

public class CardProgress extends BackgroundPane {

	private final ProgressBar2 bar;

	private final Table iconRow;
	private final Table barTable;
	private final Image icon;
	private final Label countLabel;

	public CardProgress () {
		this.bar = UiFactory.createPineProgressBar();

		iconRow = new Table();
		barTable = new Table();

		icon = new Image();
		countLabel = WidgetRegistry.newLabel("", SizeClass.SIZE_40, FontStyle.BOLD, MarkupColor.BONE);

		this.countLabel.setAlignment(16);

		this.iconRow.add(icon).r().i().Q(53, 57).C(47).D(25);
		this.iconRow.add(countLabel).n().J().C(47).E(25);

		this.barTable.add(bar).n().p(26).z(0, 33, 20, 28);

		// barTable is passed to stack first and iconRow second, so the icon and the count are
		// layered above the bar.
		this.stack(barTable, iconRow).m();
	}

	/**
	 * For setCount(3, 10) the bar gets value 3 and max 10, and the label string becomes "3/10";
	 * nothing here checks that current lies between 0 and max.
	 */
	public void setCount(int current, int max) {

		this.bar.setValue(current);
		this.bar.setMaxValue(max);
		updateLabel(current, max);
	}

	public void showCardIcon () {
		this.icon.setDrawable(SpriteCache.getDrawable("ui-cards-small-icon"));
		// Clears any action left by showUpgradeReady and restores scale 1, so no animation keeps
		// running on the plain card icon; invalidate then validate re-lays the row at once for the
		// new drawable.
		this.icon.clearActions();
		this.icon.setScale(1f);
		this.iconRow.invalidate();
		this.iconRow.validate();
	}

	public void showUpgradeReady () {
		this.icon.setDrawable(SpriteCache.getDrawable("ui-upgrade-small-icon"));

		// This is the same reset as in showCardIcon, done before the new action is added, so
		// repeated calls do not stack actions or start from a scale left mid-way by an earlier
		// run.
		this.icon.clearActions();
		this.icon.setScale(1f);
		this.iconRow.invalidate();
		this.iconRow.validate();
		this.icon.setOrigin(4);
		// The two lists of four steps share the same last arguments (.2, .13, .18, .1), and the
		// offsets -4, 12, -12 and 4 in the first list add up to zero.
		this.icon.addAction(
				Actions.k(Actions.B(
						Actions.q(
								Actions.D(
										Actions.l(0, -4, .2f),
										Actions.l(0, 12, .13f),
										Actions.l(0, -12, .18f),
										Actions.l(0, 4, .1f)
								),
								Actions.D(
										Actions.y(1.05f, 0.9f, .2f),
										Actions.y(0.9f, 1.22f, .13f),
										Actions.y(1.1f, 0.9f, .18f),
										Actions.y(1f, 1f, .1f)
								)
						),
						Actions.e(1.2f)
				))
		);
	}

	/**
	 * Only the bar is reset; the label text and the icon keep their last state.
	 */
	public void reset () {
		this.bar.reset();
	}

	public void updateLabel(int current, int max) {
		this.countLabel.k(current+"/"+max);
	}

	/**
	 * The float setters change only the bar, so the label keeps its old text until updateLabel is
	 * called with matching numbers.
	 */
	public void setBarMax (float max) {
		this.bar.setMaxValue(max);
	}
	public void setBarWidth (float width) {
		this.bar.setBarWidth(width);
	}

	public void setBarValue (float value) {
		this.bar.setValue(value);
	}

	public void showBar () {
		this.bar.show();
	}

	public void hideBar () {
		this.bar.hide();
	}
}
