package com.dralevia.digdeep.ui.controllers;

import telronor.TelroNor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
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

/**
 * Summary panel for the base building. It lists a row per inner building for the first three
 * floors and a counter for the rest.
 */
public class BaseBuildingControllerUI extends BaseControllerUI<BaseBuildingController> {

	private ObjectMap<String, LevelEntry> entries;
	private Table entryTable;
	private WrappedLabel floorsLabel;

	public BaseBuildingControllerUI(BaseBuildingController controller) {
		super(controller);
		// Created after super(controller), so initContent must not use entries.
		this.entries = new ObjectMap<>();

		setPrefSize(550, 483);

		contentTable.setBackground(SpriteCache.getWithTintAndOpacity("ui-white-square", Opacity.OPACITY_50, NamedColor.DARK_GREY));

		Table divider = new Table();
		divider.add(new Image(SpriteCache.get("ui-divider"))).width(355);

		Label baseLabel = WidgetRegistry.newTrackedPlainButton(StringKey.BASE, WidgetRegistry.SizeClass.SIZE_36, MarkupColor.JASMINE_LIGHT);
		baseLabel.setWrap(true);
		baseLabel.setAlignment(1);

		contentTable.top();
		contentTable.add(baseLabel).growX().padTop(5).row();
		contentTable.add(divider).growX().padTop(5).row();

		entryTable = new Table();
		entryTable.top();

		contentTable.add(entryTable).grow().padTop(10);
	}

	/**
	 * Once the floor count is above 3, no new row is added. Later buildings only update the
	 * counter, and they are never put in entries.
	 */
	public void addBuilding(TelroNor building) {
		LevelEntry entry = new LevelEntry(building);
		entry.setLevel(building.getLevel());

		if (controller.getFloorsAmount() > 3) {
			// The counter label is created once and reused. For example, 5 floors shows 2.
			if (floorsLabel == null) {
				floorsLabel = WidgetRegistry.newTrackedArgButton(StringKey.COMMON_MOORE, WidgetRegistry.SizeClass.SIZE_40, GameResourceManager.FontStyle.BOLD, MarkupColor.JASMINE);
				floorsLabel.setKeyWithArgs(StringKey.COMMON_MOORE, (controller.getFloorsAmount() - 3));
				floorsLabel.setAlignment(1);

				entryTable.add(floorsLabel).growX().padBottom(20);
			} else {
				floorsLabel.setKeyWithArgs(StringKey.COMMON_MOORE, (controller.getFloorsAmount() - 3));
			}
		} else {
			// Rows are keyed by building ID. A duplicate ID replaces the map entry, but the
			// earlier row stays in the table.
			entryTable.add(entry).height(90).growX().padBottom(32).row();
			entries.put(building.getID(), entry);

		}

	}

	/**
	 * IDs without a row, such as the floors past the third, are ignored.
	 */
	public void updateEntryLevel(String buildingId, int level) {
		if (entries.containsKey(buildingId)) {
			entries.get(buildingId).setLevel(level);
		}
	}

	/**
	 * One row of the base summary: icon, name, level, a progress bar and a per-second rate.
	 */
	static class LevelEntry extends BackgroundPane {
		private TelroNor building;
		private final ProgressBar3 progressBar;
		private final WrappedLabel valueLabel;
		private final WrappedLabel levelLabel;
		private final WrappedLabel perSecondLabel;



		public LevelEntry(TelroNor building) {
			this.building = building;

			setBackground(SpriteCache.getWithTint("ui-white-square-filled", NamedColor.BISTRE));

			progressBar = UiFactory.createTextureGradientBar(ProgressBar3.ProgressType.TIME, "ui-quest-progress-tile", "ui-quest-progress-fill", false);
			progressBar.setFillColor(NamedColor.TIGERS_EYE.getColor());
			progressBar.setInnerPadding(3);

			// Shares the building panel's progress source. The building's UI must already be an
			// TelroNorControllerUI when this row is built, or the cast fails.
			progressBar.setProgressSource(((TelroNorControllerUI)building.getUi()).getProgressValuesProvider());

			valueLabel = WidgetRegistry.newTrackedEmptyButton(WidgetRegistry.SizeClass.SIZE_36,MarkupColor.JASMINE_LIGHT);
			valueLabel.setAlignment(8);

			levelLabel = WidgetRegistry.newTrackedEmptyButton(WidgetRegistry.SizeClass.SIZE_36,MarkupColor.JASMINE_LIGHT);

			valueLabel.setKey(this.building.getNameKey());
			levelLabel.setAlignment(16);

			perSecondLabel = WidgetRegistry.newTrackedButton(WidgetRegistry.SizeClass.SIZE_36,GameResourceManager.FontStyle.BOLD,MarkupColor.JASMINE_LIGHT);
			// The speed is cast to long, so fractions are dropped. For example, 2.75 shows as 2.
			perSecondLabel.setKeyWithArgs(StringKey.COMMON_PER_SECOND, NumberFormatter.formatDigits((long) this.building.getSpeed(), 3));
			perSecondLabel.setAlignment(16);

			Table progressBarWrapper = new Table();
			progressBarWrapper.add(progressBar).n().p(20);

			Image coinIcon = new Image(SpriteCache.get("ui-coins-icon"));
			coinIcon.setScaling(Scaling.fit);

			BackgroundPane imageBackgroundWrapper = new BackgroundPane();
			imageBackgroundWrapper.setBackground(SpriteCache.get("ui-stat-icon-background"));
			Image imageIcon = new Image(SpriteCache.get(this.building.getIconName()));
			imageIcon.setScaling(Scaling.fit);

			imageBackgroundWrapper.add(imageIcon).size(100);

			Table nametablea = new Table();
			Table nametableb = new Table();
			nametableb.add(valueLabel).growX().padLeft(5);
			nametableb.add(levelLabel).growX().padRight(5);
			nametablea.add(nametableb).padBottom(5).growX().row();
			nametablea.add(progressBarWrapper).grow();


			progressBarWrapper.add(coinIcon);
			progressBarWrapper.add(perSecondLabel).width(120);


			add(imageBackgroundWrapper).size(80).padLeft(13);
			add(nametablea).growX().pad(0, 13, 0, 13);
		}

		public void setLevel(int level) {
			// The stored level is zero-based, so level 0 shows "Lvl. 1".
			levelLabel.setText("Lvl. " + (level + 1));
			perSecondLabel.setKeyWithArgs(StringKey.COMMON_PER_SECOND, NumberFormatter.formatDigits((long) building.getSpeed(), 3));
		}
	}
}
