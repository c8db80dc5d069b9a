/*
 * Builds the research lab menu page. The page shows a sorted list of research widgets, one for
 * each research in the game data, beside a panel of expedition materials grouped into common, rare
 * and epic columns. The constructor fills both tables once. After that, event handlers keep them
 * current: item changes rebuild the materials panel and pass the changed item to every research
 * widget, level changes pass the new level to the widgets, and unlocks re-sort the list. Game
 * start and show both reset the research notification count. Game start then recounts the
 * researches that are available, still locked and within the player's level.
 */
package com.dralevia.digdeep.ui.menu.pages;

import b.a.a.a0.a.k.h;
import b.a.a.a0.a.k.q;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.GameManager;
import com.dralevia.digdeep.common.CustomTable;
import com.dralevia.digdeep.common.Resources;
import com.dralevia.digdeep.data.gamedata.ExpeditionItemData;
import com.dralevia.digdeep.data.gamedata.ResearchData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.ExpeditionItemChangeEvent;
import com.dralevia.digdeep.events.GameStartEvent;
import com.dralevia.digdeep.events.firebase.LevelChangeEvent;
import com.dralevia.digdeep.events.firebase.ResearchUnlockedEvent;
import com.dralevia.digdeep.fonts.FontManager;
import com.dralevia.digdeep.localization.I18NKey;
import com.dralevia.digdeep.ui.menu.MenuPage;
import com.dralevia.digdeep.ui.widgets.MaterialWidget;
import com.dralevia.digdeep.ui.widgets.ResearchWidget;
import com.dralevia.digdeep.utils.CustomLabel;
import com.dralevia.digdeep.utils.FontColor;
import com.dralevia.digdeep.utils.LabelFactory;
import com.dralevia.digdeep.utils.SortedTable;
import com.dralevia.digdeep.utils.WidgetLibrary;

import java.util.Comparator;

public class ResearchPage extends MenuPage {

	private final SortedTable<String, ResearchWidget> researchesTable;
	private final CustomTable materialsTable;

	/**
	 * Orders materials by id using String.compareTo, which is lexicographic, so an id "10" sorts
	 * before "2".
	 */
	private final Comparator<ExpeditionItemData> expeditionItemDataComparator = new Comparator<ExpeditionItemData>() {
		@Override
		public int compare (ExpeditionItemData o1, ExpeditionItemData o2) {
			return o1.getId().compareTo(o2.getId());
		}
	};

	public ResearchPage () {
		super();
		pageTopWidget.setDecoration("ui-dialog-header-research-lab-decor");
		pageTopWidget.setTitle(getTitle());

		top().left();

		researchesTable = new SortedTable<>();
		materialsTable = new CustomTable();

		add(researchesTable).j().u(161, 116, 101, 22);
		add(materialsTable).l().P(528).u(161, 22, 101, 124);

		materialsTable.setBackground(Resources.getDrawable("ui-secondary-pressed-button"));

		// unlocked researches first, then by unlock level
		researchesTable.setComparator(new Comparator<String>() {
			@Override
			public int compare (String o1, String o2) {

				// Both keys must be present in the research map, because the level comparison
				// below dereferences the looked-up data.
				ResearchData researchData1 = GameManager.getInstance().getGameData().getBuildingsData().getResearches().get(o1);
				ResearchData researchData2 = GameManager.getInstance().getGameData().getBuildingsData().getResearches().get(o2);

				// Boolean.compare gives 1 when only o1 is unlocked, and negating it to -1 puts o1
				// first. With both locked at unlock levels 3 and 5, the fall-through returns a
				// negative value, so the level-3 research comes first.
				int i = Boolean.compare(GameManager.getInstance().getUserData().isResearchUnlocked(o1), GameManager.getInstance().getUserData().isResearchUnlocked(o2));
				if (i != 0) {
					return -i;
				}

				return Integer.compare(researchData1.getUnlockLevel(), researchData2.getUnlockLevel());
			}
		});

		researchesTable.setSpacing(5);

		// Each research key becomes the sort key of its widget, and the comparator uses it to look
		// the research up again.
		for (String key : GameManager.getInstance().getGameData().getBuildingsData().getResearches().keys()) {
			researchesTable.addItem(key, createWidget(GameManager.getInstance().getGameData().getBuildingsData().getResearches().get(key)));
		}

		buildMaterialsTable();
	}

	private void buildMaterialsTable () {
		// Clearing first matters because this runs again on every item change; without it, each
		// rebuild would append another full set of rows.
		materialsTable.clearChildren();

		q commonTable = new q();
		q rareTable = new q();
		q epicTable = new q();

		q commonMaterialsTable = new q();
		q rareMaterialsTable = new q();
		q epicMaterialsTable = new q();

		h studyMaterialsLabel = LabelFactory.createLabel(I18NKey.RESEARCH_MATERIALS, LabelFactory.FontSize.SIZE_40, FontManager.FontType.BOLD,
									FontColor.JASMINE);
		CustomLabel commonLabel = LabelFactory.createLabel(I18NKey.RARITY_COMMON, LabelFactory.FontSize.SIZE_36, FontManager.FontType.BOLD, FontColor.JASMINE);
		CustomLabel rareLabel = LabelFactory.createLabel(I18NKey.RARITY_RARE, LabelFactory.FontSize.SIZE_36, FontManager.FontType.BOLD, FontColor.JASMINE);
		CustomLabel epicLabel = LabelFactory.createLabel(I18NKey.RARITY_EPIC, LabelFactory.FontSize.SIZE_36, FontManager.FontType.BOLD, FontColor.JASMINE);

		studyMaterialsLabel.c(1);
		studyMaterialsLabel.k(true);
		materialsTable.top();
		materialsTable.add(studyMaterialsLabel).k().A(25).x(25).F();
		materialsTable.add(commonTable).k().m(229).y(26).F();
		materialsTable.add(rareTable).k().m(229).y(26).F();
		materialsTable.add(epicTable).k().m(229).y(26).F();

		commonTable.add(commonLabel).k().F();
		commonTable.add(commonMaterialsTable).j();
		rareTable.add(rareLabel).k().F();
		rareTable.add(rareMaterialsTable).j();
		epicTable.add(epicLabel).k().F();
		epicTable.add(epicMaterialsTable).j();

		Array<ExpeditionItemData> all = GameManager.getInstance().getGameData().getExpeditionItems();
		// Sorts the returned array in place, so materials appear in id order within each rarity
		// column.
		all.sort(expeditionItemDataComparator);

		for (ExpeditionItemData data : all) {
			MaterialWidget itemImage = WidgetLibrary.createMaterialWidget(data.getId());

			ExpeditionItemData expeditionItem = GameManager.getInstance().getGameData().getExpeditionItemByID(data.getId());

			// A rarity outside the three handled cases adds no widget, so that material is not
			// shown.
			switch (expeditionItem.getRarity()) {
			case COMMON:
				commonMaterialsTable.add(itemImage);
				break;
			case RARE:
				rareMaterialsTable.add(itemImage);
				break;
			case EPIC:
				epicMaterialsTable.add(itemImage);
				break;
			}
		}
	}

	private ResearchWidget createWidget (ResearchData data) {
		ResearchWidget base = WidgetLibrary.createResearchWidget();
		base.setData(data);
		return base;
	}

	@Override
	public I18NKey getTitle () {
		return I18NKey.RESEARCH;
	}

	@EventHandler
	public void onExpeditionItemChange (ExpeditionItemChangeEvent event) {
		// The whole panel is rebuilt rather than a single widget updated. Each research widget is
		// then told which item changed so it can refresh against it.
		buildMaterialsTable();
		for (ObjectMap.Entry<String, ResearchWidget> researchTableEntry : researchesTable.getItems()) {
			researchTableEntry.value.updateItem(event.getItemId());
		}
	}

	@EventHandler
	public void onGameStartEvent (GameStartEvent event) {
		// Resetting before the loop keeps repeated game starts from adding to a stale count.
		GameManager.getInstance().getNotificationManager().setResearchNotificationCount(0);
		for (ObjectMap.Entry<String, ResearchWidget> researchEntry : researchesTable.getItems()) {
			// A research counts only if its widget reports it available, it is still locked, and
			// the player's level has reached its unlock level. For example, player level 4 against
			// unlock level 5 adds nothing.
			if (researchEntry.value.updateAvailability() && !GameManager.getInstance().getUserData().isResearchUnlocked(researchEntry.key)) {
				if (GameManager.getInstance().getUserData().getLevel() >= GameManager.getInstance().getGameData().getBuildingsData().getResearches().get(researchEntry.key)
				  .getUnlockLevel()) {
					GameManager.getInstance().getNotificationManager().addResearchNotificationCount(1);
				}
			}
		}
	}

	@EventHandler
	public void onLevelChangeEvent (LevelChangeEvent event) {
		for (ObjectMap.Entry<String, ResearchWidget> researchTableEntry : researchesTable.getItems()) {
			// Widgets receive the new level directly. The table is not re-sorted, because the
			// player's level is not one of the comparator's criteria.
			researchTableEntry.value.updateLevel(event.getLevel());
		}
	}

	@EventHandler
	public void onResearchUnlock (ResearchUnlockedEvent researchUnlockedEvent) {
		// Unlocking changes the comparator's first criterion, so re-sorting moves the research
		// into the unlocked group.
		researchesTable.sort();
	}

	@Override
	public void show () {
		super.show();
		GameManager.getInstance().getNotificationManager().setPageNotificationCount(0);
		GameManager.getInstance().getNotificationManager().setResearchNotificationCount(0);
		for (ObjectMap.Entry<String, ResearchWidget> researchTableEntry : researchesTable.getItems()) {
			// Availability is refreshed here with its result ignored; counting happens only in the
			// game start handler.
			researchTableEntry.value.updateAvailability();
		}
	}
}
