/*
 * Builds a fixed-size panel that lists a base's buildings as rows. Each row shows the building's
 * icon, name, level, a progress bar and a per-second rate. addBuilding adds a row only while the
 * controller reports three floors or fewer. Above that, it creates one label counting the extra
 * floors on the first such call and updates its number on later calls. Shown rows are recorded by
 * building ID so that updateEntryLevel can change their level text later.
 */
package com.dralevia.digdeep.ui.controllers;

import buildings.InnerBuilding;
import com.badlogic.gdx.scenes.scene2d.ui.e_2;
import com.badlogic.gdx.scenes.scene2d.ui.h_2;
import com.badlogic.gdx.scenes.scene2d.ui.q_2;
import com.badlogic.gdx.utils.c0_2;
import com.badlogic.gdx.utils.l0_2;
import com.dralevia.digdeep.controllers.BaseBuildingController;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.NumberFormatter;
import com.dralevia.digdeep.utils.SpriteCache;
import app.media.GameResourceManager;
import app.text.StringKey;
import app.ui.MarkupColor;
import app.ui.NamedColor;
import app.ui.Opacity;
import app.ui.UiFactory;
import app.ui.WidgetRegistry;
import app.ui.WrappedLabel;
import widgets.ProgressBar3;

public class BaseBuildingControllerUI extends BaseControllerUI<BaseBuildingController> {

	/**
	 * Holds only the rows actually placed in entryTable, keyed by building ID.
	 */
	private c0_2<String, LevelEntry> entries;
	private q_2 entryTable;
	/**
	 * Null until the first addBuilding call that sees more than three floors; after that the same
	 * label is reused.
	 */
	private WrappedLabel floorsLabel;

	public BaseBuildingControllerUI(BaseBuildingController controller) {
		super(controller);
		this.entries = new c0_2<>();

		setPrefSize(550, 483);

		// contentTable already exists here because the base constructor calls initContent before
		// this body runs.
		contentTable.setBackground(SpriteCache.getWithTintAndOpacity("ui-white-square", Opacity.OPACITY_50, NamedColor.DARK_GREY));

		q_2 divider = new q_2();
		divider.add(new e_2(SpriteCache.get("ui-divider"))).W(355);

		h_2 baseLabel = WidgetRegistry.newTrackedPlainButton(StringKey.BASE, WidgetRegistry.SizeClass.SIZE_36, MarkupColor.JASMINE_LIGHT);
		baseLabel.m(true);
		baseLabel.e(1);

		contentTable.top();
		contentTable.add(baseLabel).n().F(5).K();
		contentTable.add(divider).n().F(5).K();

		entryTable = new q_2();
		entryTable.top();

		contentTable.add(entryTable).m().F(10);
	}

	/**
	 * The row is built and its level set before the floor check, so the row constructor's cast
	 * runs even when the row is never shown.
	 */
	public void addBuilding(InnerBuilding building) {
		LevelEntry entry = new LevelEntry(building);
		entry.setLevel(building.getLevel());

		// With five floors, for example, the label shows 5 - 3 = 2, and no row is added.
		if (controller.getFloorsAmount() > 3) {
			if (floorsLabel == null) {
				floorsLabel = WidgetRegistry.newTrackedArgButton(StringKey.COMMON_MOORE, WidgetRegistry.SizeClass.SIZE_40, GameResourceManager.FontStyle.BOLD, MarkupColor.JASMINE);
				floorsLabel.setKeyWithArgs(StringKey.COMMON_MOORE, (controller.getFloorsAmount() - 3));
				floorsLabel.e(1);

				entryTable.add(floorsLabel).n().C(20);
			} else {
				// Only the count changes here, so no second label is added to entryTable.
				floorsLabel.setKeyWithArgs(StringKey.COMMON_MOORE, (controller.getFloorsAmount() - 3));
			}
		} else {
			// Only rows added in this branch are recorded in entries, so only they can be updated
			// later.
			entryTable.add(entry).p(90).n().C(32).K();
			entries.u(building.getID(), entry);

		}

	}

	/**
	 * Does nothing for IDs that have no shown row, such as buildings added after the floor count
	 * went above three.
	 */
	public void updateEntryLevel(String buildingId, int level) {
		if (entries.e(buildingId)) {
			entries.j(buildingId).setLevel(level);
		}
	}

	/**
	 * One row of the list, tied to a single building whose name, icon and speed it reads.
	 */
	static class LevelEntry extends BackgroundPane {
		private InnerBuilding building;
		private final ProgressBar3 progressBar;
		private final WrappedLabel valueLabel;
		private final WrappedLabel levelLabel;
		private final WrappedLabel perSecondLabel;



		public LevelEntry(InnerBuilding building) {
			this.building = building;

			setBackground(SpriteCache.getWithTint("ui-white-square-filled", NamedColor.BISTRE));

			progressBar = UiFactory.createTextureGradientBar(ProgressBar3.ProgressType.TIME, "ui-quest-progress-tile", "ui-quest-progress-fill", false);
			progressBar.setFillColor(NamedColor.TIGERS_EYE.getColor());
			progressBar.setInnerPadding(3);

			// Shares the building panel's progress source. The building's UI must already be an
			// TelroNorControllerUI when this row is built, or the cast fails.
			progressBar.setProgressSource(((TelroNorControllerUI)building.getUi()).getProgressValuesProvider());

			valueLabel = WidgetRegistry.newTrackedEmptyButton(WidgetRegistry.SizeClass.SIZE_36,MarkupColor.JASMINE_LIGHT);
			valueLabel.e(8);

			levelLabel = WidgetRegistry.newTrackedEmptyButton(WidgetRegistry.SizeClass.SIZE_36,MarkupColor.JASMINE_LIGHT);

			valueLabel.setKey(this.building.getNameKey());
			levelLabel.e(16);

			perSecondLabel = WidgetRegistry.newTrackedButton(WidgetRegistry.SizeClass.SIZE_36,GameResourceManager.FontStyle.BOLD,MarkupColor.JASMINE_LIGHT);
			// The speed is cast to long, so any fractional part is dropped before formatting.
			perSecondLabel.setKeyWithArgs(StringKey.COMMON_PER_SECOND, NumberFormatter.formatPadded((long) this.building.getSpeed(), 3));
			perSecondLabel.e(16);

			q_2 progressBarWrapper = new q_2();
			progressBarWrapper.add(progressBar).n().p(20);

			e_2 coinIcon = new e_2(SpriteCache.get("ui-coins-icon"));
			coinIcon.c(l0_2.b);

			BackgroundPane imageBackgroundWrapper = new BackgroundPane();
			imageBackgroundWrapper.setBackground(SpriteCache.get("ui-stat-icon-background"));
			e_2 imageIcon = new e_2(SpriteCache.get(this.building.getIconName()));
			imageIcon.c(l0_2.b);

			imageBackgroundWrapper.add(imageIcon).P(100);

			q_2 nametablea = new q_2();
			q_2 nametableb = new q_2();
			nametableb.add(valueLabel).n().D(5);
			nametableb.add(levelLabel).n().E(5);
			nametablea.add(nametableb).C(5).n().K();
			nametablea.add(progressBarWrapper).m();


			// These are appended after the progress bar in the same wrapper, so they sit after it
			// on one line.
			progressBarWrapper.add(coinIcon);
			progressBarWrapper.add(perSecondLabel).W(120);


			add(imageBackgroundWrapper).P(80).D(13);
			add(nametablea).n().z(0, 13, 0, 13);
		}

		/**
		 * Shows a level one higher than the value given, so level 0 displays "Lvl. 1". It also
		 * reads the building's current speed again to refresh the rate.
		 */
		public void setLevel(int level) {
			levelLabel.k("Lvl. " + (level + 1));
			perSecondLabel.setKeyWithArgs(StringKey.COMMON_PER_SECOND, NumberFormatter.formatPadded((long) building.getSpeed(), 3));
		}
	}
}
