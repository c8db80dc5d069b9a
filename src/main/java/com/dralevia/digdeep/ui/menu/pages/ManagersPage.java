/*
 * Builds a two-tab menu page that lists master cards in one scroll list and skills in another.
 * Pressing a tab button swaps which list and which header bar fill the two layout cells. Each list
 * orders its entries through a comparator stage. The managers list also filters keys and holds two
 * extra entries: a card-pack button keyed "redirect" and a title bar keyed "separator". The update
 * methods recount unlocked entries, refresh the card views and the discovered label, then rebuild
 * the list; they run from show, from tab selection and from the level, card-change and unlock
 * event handlers.
 */
package com.dralevia.digdeep.ui.menu.pages;

import app.assets.GameResourceManager;
import app.context.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.locale.LocalizationKey;
import app.welvavan.CardPackButton;
import app.welvavan.LockedMasterCard;
import app.skills.widgets.SkillWidget;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.TextColor;
import app.stats.DividedTitleBar;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.IntMap;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.MasterCardChangeEvent;
import com.dralevia.digdeep.events.MasterCardUnlockEvent;
import com.dralevia.digdeep.events.firebase.LevelChangeEvent;
import com.dralevia.digdeep.masters.skills.abstracts.AbstractSkill;
import com.dralevia.digdeep.ui.buttons.SelectableButton;
import com.dralevia.digdeep.ui.dialogs.ListEntryActions;
import com.dralevia.digdeep.ui.menu.MenuPage;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import ui.selector.FadeInStage;
import ui.selector.ScrollList;
import ui.selector.SortStage;

public class ManagersPage extends MenuPage {

	/**
	 * Key of the card-pack button entry in the managers list; the key filter and raritySort
	 * recognise it by equality.
	 */
	private static final String redirect = "redirect";
	/**
	 * Either 1 or -1, multiplied into the rarity and unlock-level comparisons of unlocked masters
	 * in raritySort; the managers rarity button flips its sign.
	 */
	private int managerSortDirection = 1;
	/**
	 * Either 1 or -1, multiplied into the rarity comparison of the skills comparator; the skills
	 * rarity button flips its sign.
	 */
	private int skillSortDirection = 1;

	private final Table managersSortTable = new Table();
	private final Table skillsSortTable = new Table();

	/**
	 * Sort stage of the managers list, given raritySort as its comparator further down.
	 */
	private final SortStage<String, BackgroundTable> managersSortedBuildCommand;

	private final SelectableButton managerRaritySortingButton;
	private final SelectableButton skillRaritySortingButton;
	private final SelectableButton managersPageButton;
	private final SelectableButton skillsPageButton;

	private final ScrollList<String, SkillWidget> skillsItemWidgetSortableListTable;
	private final ScrollList<String, BackgroundTable> managersItemWidgetSortableListTable;

	/**
	 * Header cell whose actor selectManagers and selectSkills replace with the matching sort
	 * table.
	 */
	private final Cell<Table> sortTableCell;
	/**
	 * List cell whose actor is swapped between the two scroll lists; the wildcard type lets it
	 * hold either of them.
	 */
	private final Cell<? extends ScrollList<String, ? super BackgroundTable>> mainListCell;

	/**
	 * Set only by show and forwarded to by chooseMasterCallback, so it is null until show has run
	 * at least once.
	 */
	private ListEntryActions chooseMasterForControllerCallback;

	private final AutoFitLabel discoveredCardsLabel;
	private final AutoFitLabel discoveredSkillsLabel;

	/**
	 * Passed to every master card as its assign dialog, so card actions reach the callback given
	 * to show.
	 */
	private final ListEntryActions chooseMasterCallback;

	/**
	 * Count left by the last updateManagersView; the key filter reads it to decide whether the
	 * separator is still needed.
	 */
	private int unlockedMastersAmount;

	public ManagersPage () {
		this.top();

		this. managersSortedBuildCommand = new SortStage<>();

		pageTopWidget.setTitle(getTitle());

		managerRaritySortingButton = ButtonFactory.createLabelButton(LocalizationKey.DIALOG_MASTERS_SORTING_RARITY, LabelFactory.FontSize.SIZE_36, TextColor.BONE);
		GameApp.getInstance().getInteractionManager().registerClickableUIElement(managerRaritySortingButton);
		managerRaritySortingButton.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Flipping the sign and rebuilding re-runs the sort stage, which reverses the
				// rarity order of unlocked masters.
				managerSortDirection *= -1;
				managersItemWidgetSortableListTable.rebuild();
				GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
			}
		});
		skillRaritySortingButton = ButtonFactory.createLabelButton(LocalizationKey.DIALOG_MASTERS_SORTING_RARITY, LabelFactory.FontSize.SIZE_36, TextColor.BONE);
		GameApp.getInstance().getInteractionManager().registerClickableUIElement(skillRaritySortingButton);
		skillRaritySortingButton.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Flipping the sign reverses only the rarity step of the skills comparator;
				// unlocked skills still come first.
				skillSortDirection *= -1;
				skillsItemWidgetSortableListTable.rebuild();
				GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
			}
		});
		managerRaritySortingButton.setSelected(true);
		skillRaritySortingButton.setSelected(true);

		managersPageButton = ButtonFactory.createTextLabelButton(LocalizationKey.MANAGERS, "ui-cards-small-icon");
		skillsPageButton = ButtonFactory.createTextLabelButton(LocalizationKey.SKILLS, "ui-skills-icon");

		managersPageButton.setSelected(true);
		skillsPageButton.setSelected(false);
		GameApp.getInstance().getInteractionManager().registerClickableUIElement(managersPageButton);
		managersPageButton.addListener(new ClickListener(){
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				selectManagers();
			}
		});
		GameApp.getInstance().getInteractionManager().registerClickableUIElement(skillsPageButton);
		skillsPageButton.addListener(new ClickListener(){
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				selectSkills();
			}
		});

		skillsItemWidgetSortableListTable = new ScrollList<>();
		skillsItemWidgetSortableListTable.center();
		skillsItemWidgetSortableListTable.setPaddingRight(50);
		skillsItemWidgetSortableListTable.setPaddingBottom(20);
		skillsItemWidgetSortableListTable.setLayoutPending(true);

		// Added after the sort stage, this stage locks each skill widget whose required level is
		// above the player's level and unlocks the rest, so lock state follows the player level on
		// every rebuild.
		FadeInStage fadeIn = new FadeInStage<>(0.0f);
		fadeIn.addCallback((FadeInStage.ActorCallback<SkillWidget>) skillWidget -> {

			AbstractSkill skill = skillWidget.getSkill();

			if (skill.getLevel() > GameApp.getInstance().getPlayerData().getLevel()) {
				skillWidget.lock();
			} else {
				skillWidget.unlock();
			}
		});

		// Orders skills unlocked first, then by rarity level times skillSortDirection, then by
		// required level ascending. For example, at player level 5 a skill needing level 3 sorts
		// before one needing level 8, whatever their rarities.
		skillsItemWidgetSortableListTable.addStage(new SortStage<>((key1, key2) -> {

			// apply sorting
			AbstractSkill s1 = skillsItemWidgetSortableListTable.getActor(key1).getSkill();
			AbstractSkill s2 = skillsItemWidgetSortableListTable.getActor(key2).getSkill();

			boolean unlocked1 = s1.getLevel() <= GameApp.getInstance().getPlayerData().getLevel();
			boolean unlocked2 = s2.getLevel() <= GameApp.getInstance().getPlayerData().getLevel();

			int unlockedCmp = Boolean.compare(unlocked1, unlocked2);
			if (unlockedCmp != 0) {
				// Boolean.compare puts false before true, so negating it moves unlocked skills to
				// the front.
				return -unlockedCmp;
			}

			int rarityCmp = Integer.compare(s1.getRarity().getLevel(), s2.getRarity().getLevel());
			if (rarityCmp != 0) return skillSortDirection * rarityCmp;

			return Integer.compare(s1.getLevel(), s2.getLevel());
		}));
		skillsItemWidgetSortableListTable.addStage(fadeIn);

		managersItemWidgetSortableListTable = new ScrollList<>();
		managersItemWidgetSortableListTable.addStage(managersSortedBuildCommand);
		managersSortedBuildCommand.setComparator((k1, k2)-> raritySort(k1,k2));
		managersItemWidgetSortableListTable.setPaddingRight(50);
		managersItemWidgetSortableListTable.setPaddingBottom(20);
		managersItemWidgetSortableListTable.setLayoutPending(true);

		// Hides the card-pack entry below player level 7. Hides the separator once
		// unlockedMastersAmount reaches the total master count. Hides a locked master tagged
		// SECRET, while any unlocked master is kept.
		managersItemWidgetSortableListTable.setKeyFilter( key -> {
			if(key.equals(redirect)) {
				return GameApp.getInstance().getPlayerData().getLevel() >= 7;
			}
			if (key.equals("separator")) {
				return unlockedMastersAmount < GameApp.getInstance().getGameData().getMastersList().size;
			}
			// Every key other than the two special ones is treated as a master ID here.
			return GameApp.getInstance().getPlayerData().isMasterUnlocked(key) ||
					!GameApp.getInstance().getGameData().getMasterByID(key).getTags().contains(MasterData.Tag.SECRET);
		});

		CardPackButton cardPackButton = new CardPackButton();
		// Stored under the special key so the comparator and filter can place or hide it like a
		// list entry.
		managersItemWidgetSortableListTable.put(redirect, cardPackButton);
		GameApp.getInstance().getInteractionManager().registerClickableUIElement(cardPackButton);
		cardPackButton.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				GameApp.getInstance().getMainMenu().openShopCards();
			}
		});

		DividedTitleBar separatorBar = new DividedTitleBar();
		separatorBar.setTitle(LocalizationKey.UNDISCOVERED_MANAGERS);
		separatorBar.setPrefWidthOnly(296);
		managersItemWidgetSortableListTable.put("separator", separatorBar);

		// Header row: the tab switchers sit on the left, and sortTableCell holds the sort table of
		// whichever tab is active.
		Table secondLayer = new Table();
		Table switchers = new Table();
		secondLayer.add(switchers).grow().pad(0,10,0,10);
		sortTableCell = secondLayer.add(managersSortTable).minWidth(723).prefWidth(1000).maxWidth(1200).growY().pad(0,10,0,10);
		add(secondLayer).growX().pad(110,250,20,180).height(94).row();

		// Starts on the managers list, matching the managers tab button selected above.
		mainListCell = add(managersItemWidgetSortableListTable).grow().pad(0,180,100,180);

		discoveredCardsLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD ,TextColor.BONE);
		discoveredSkillsLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD ,TextColor.BONE);

		managersSortTable.setBackground(FontFactory.getFontWithColor("ui-white-squircle-16", ColorPalette.UMBER));
		managersSortTable.add(discoveredCardsLabel).growX().padBottom(10).padLeft(30f);
		managersSortTable.add(managerRaritySortingButton).expandX().right().padRight(10).minSize(210,73);

		skillsSortTable.setBackground(FontFactory.getFontWithColor("ui-white-squircle-16", ColorPalette.UMBER));
		skillsSortTable.add(discoveredSkillsLabel).growX().padBottom(10).padLeft(30f);
		skillsSortTable.add(skillRaritySortingButton).expandX().right().padRight(10).minSize(210,73);

		switchers.setBackground(FontFactory.getFontWithColor("ui-white-squircle-16", ColorPalette.UMBER));
		switchers.add(managersPageButton).minSize(390, 73f).expandX();
		switchers.add(skillsPageButton).minSize(390, 73f).expandX();

		// Wraps the callback given to show. addItem forwards and then hides this page. updateItem
		// forwards, raises the master's level in player data and redraws its card. remove only
		// forwards.
		chooseMasterCallback = new ListEntryActions() {

			@Override
			public void addItem(String id) {
				chooseMasterForControllerCallback.addItem(id);
				hide();
			}

			@Override
			public void updateItem(String id) {
				chooseMasterForControllerCallback.updateItem(id);

				MasterData master = GameApp.getInstance().getGameData().getMasterByID(id);

				// The level is raised before hasNextLevel reads player data, so a card that
				// reaches its last level switches to the max view at once.
				GameApp.getInstance().getPlayerData().upgradeMasterLevel(id);

				BackgroundTable widget = managersItemWidgetSortableListTable.getActor(id);

				if(widget instanceof LockedMasterCard) {
					if(hasNextLevel(master)) {
						((LockedMasterCard)widget).setMasterUserData(GameApp.getInstance().getPlayerData().getMaster(id));
						((LockedMasterCard)widget).showUnlocked();
					} else {
						((LockedMasterCard)widget).setMaxView();
					}
				}
			}

			@Override
			public void remove(String id) {
				chooseMasterForControllerCallback.remove(id);
			}
		};

		// Runs after chooseMasterCallback exists, because initManagers hands that callback to
		// every card.
		initManagers();
		initSkills();
		addDecor();
	}

	/**
	 * Returns true for a locked master; for an unlocked one it checks whether the next level index
	 * is below the number of defined levels. With three levels, a stored level of 1 gives 2 < 3,
	 * which is true, and a stored level of 2 gives 3 < 3, which is false.
	 */
	private boolean hasNextLevel(MasterData master) {
		if(GameApp.getInstance().getPlayerData().isMasterUnlocked(master.getId())) {
			int levelCount = master.getLevels().size;
			int currentLevel = GameApp.getInstance().getPlayerData().getMaster(master.getId()).getLevel() + 1;
			return currentLevel < levelCount;
		}

		return true;
	}

	/**
	 * Creates one 296 by 424 card per master, keyed by master ID, and shows it locked or unlocked
	 * according to player data at construction time.
	 */
	private void initManagers() {
		for(MasterData masterData : GameApp.getInstance().getGameData().getMastersList()) {
			LockedMasterCard lockedMasterCard = new LockedMasterCard(masterData);
			lockedMasterCard.setPrefSize(296, 424);
			managersItemWidgetSortableListTable.put(masterData.getId(), lockedMasterCard);

			if(GameApp.getInstance().getPlayerData().isMasterUnlocked(masterData.getId())) {
				lockedMasterCard.setMasterUserData(GameApp.getInstance().getPlayerData().getMaster(masterData.getId()));
				lockedMasterCard.showUnlocked();
			} else {
				lockedMasterCard.showLocked();
			}

			lockedMasterCard.setAssignDialog(chooseMasterCallback);
		}
	}

	private void initSkills() {

		for (IntMap.Entry pair : GameApp.getInstance().getGameData().getSkillMap()) {
			// IntMap keys are ints, so string concatenation turns them into the String keys the
			// scroll list uses.
			String id = pair.key + "";
			AbstractSkill skill = (AbstractSkill) pair.value;

			// Hidden skills get no widget, so they never appear in the list.
			if (!skill.isHidden()) {
				skillsItemWidgetSortableListTable.put(id, new SkillWidget(skill));
			}
		}
	}

	/**
	 * Orders the managers list as unlocked masters, then the card-pack entry, then the separator,
	 * then locked masters. Unlocked masters compare by rarity level, then by unlock level, both
	 * scaled by managerSortDirection. Locked masters always go by unlock level ascending, so the
	 * rarity button leaves their order unchanged.
	 */
	private int raritySort(String id1, String id2
	){
		boolean m1Unlocked = GameApp.getInstance().getPlayerData().isMasterUnlocked(id1);
		boolean m2Unlocked = GameApp.getInstance().getPlayerData().isMasterUnlocked(id2);

		// separator
		if (id1.equals("separator")) {
			if (id2.equals(redirect)) {
				return 1;
			}
			// The separator goes after an unlocked master and before a locked one.
			return m2Unlocked ? 1 : -1;
		}
		if (id2.equals("separator")) {
			if (id1.equals(redirect)) {
				return -1;
			}
			return !m1Unlocked ? 1 : -1;
		}

		// redirect
		if (id1.equals(redirect)) {
			// The card-pack entry goes after an unlocked master and before a locked one.
			return m2Unlocked ? 1 : -1;
		}
		if (id2.equals(redirect)) {
			return !m1Unlocked ? 1 : -1;
		}

		// unlocked first
		int unLock = Boolean.compare(m1Unlocked, m2Unlocked);
		// Negated so that unlocked masters precede locked ones.
		if (unLock != 0) return -unLock;

		// fetch master info
		MasterData m1 = GameApp.getInstance().getGameData().getMasterByID(id1);
		MasterData m2 = GameApp.getInstance().getGameData().getMasterByID(id2);

		// unlocked
		if (m1Unlocked && m2Unlocked) {

			int rarityCmp = Integer.compare(m1.getRarity().getLevel(), m2.getRarity().getLevel());
			if (rarityCmp != 0) return rarityCmp * managerSortDirection;

			return Integer.compare(m1.getUnlockLevel(), m2.getUnlockLevel()) * managerSortDirection;

			// locked
		} else {
			return Integer.compare(m1.getUnlockLevel(), m2.getUnlockLevel());
		}
	}

	@EventHandler
	public void onManagerChange(MasterCardChangeEvent event) {
		// A change that arrives while the page is closed adds one to the main menu's badge count;
		// show resets that count to zero.
		if(!isOpened()) {
			GameApp.getInstance().getMainMenu().addManagersNotifications(1);
		}
		updateManagersView();
	}

	/**
	 * Counts unlocked masters while refreshing each card, so the count is ready before rebuild
	 * runs the key filter that reads it. The label shows this count against the total number of
	 * masters, which includes locked SECRET masters that stay hidden from the list.
	 */
	private void updateManagersView() {
		unlockedMastersAmount = 0;
		for(String id : managersItemWidgetSortableListTable.getMap().orderedKeys()) {
			BackgroundTable widget = managersItemWidgetSortableListTable.getActor(id);

			// This type check skips the card-pack and separator entries.
			if(widget instanceof LockedMasterCard) {
				if(GameApp.getInstance().getPlayerData().isMasterUnlocked(id)) {

					if(hasNextLevel(GameApp.getInstance().getGameData().getMasterByID(id))) {
						((LockedMasterCard)widget).setMasterUserData(GameApp.getInstance().getPlayerData().getMaster(id));
						((LockedMasterCard)widget).showUnlocked();
					} else {
						((LockedMasterCard)widget).setMaxView();
					}

					unlockedMastersAmount++;
				} else {
					((LockedMasterCard)widget).showLocked();
				}
			}
		}

		discoveredCardsLabel.setKeyedText(LocalizationKey.MANAGERS_CARDS_DISCOVERED,
				unlockedMastersAmount,
				GameApp.getInstance().getGameData().getMastersList().size);
		managersItemWidgetSortableListTable.rebuild();
	}

	/**
	 * Counts every skill in the skill map whose required level is at or below the player level,
	 * hidden ones included, and shows that count against the map size. It then rebuilds the list
	 * so the sort and lock stages see the current level.
	 */
	private void updateSkillsView() {

		IntMap map = GameApp.getInstance().getGameData().getSkillMap();

		int unlockedCount = 0;

		for (IntMap.Entry pair : (Iterable<IntMap.Entry>) map) {
			AbstractSkill skill = (AbstractSkill) pair.value;

			if (skill.getLevel() <= GameApp.getInstance().getPlayerData().getLevel()) {
				unlockedCount++;
			}
		}

		discoveredSkillsLabel.setKeyedText(LocalizationKey.SKILLS_DISCOVERED, unlockedCount, map.size);
		skillsItemWidgetSortableListTable.rebuild();
	}

	/**
	 * Makes the managers list and its sort table active, then refreshes them.
	 */
	public void selectManagers() {
		managersPageButton.setSelected(true);
		skillsPageButton.setSelected(false);
		mainListCell.setActor(managersItemWidgetSortableListTable);
		sortTableCell.setActor(managersSortTable);
		updateManagersView();
		GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
	}

	/**
	 * Makes the skills list and its sort table active, then refreshes them.
	 */
	public void selectSkills() {
		managersPageButton.setSelected(false);
		skillsPageButton.setSelected(true);
		mainListCell.setActor(skillsItemWidgetSortableListTable);
		sortTableCell.setActor(skillsSortTable);
		updateSkillsView();
		GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
	}

	/**
	 * Clears the managers badge, stores the callback the card dialogs forward to, and refreshes
	 * both tabs so counts and lock states match current player data.
	 */
	public void show(ListEntryActions chooseMasterForControllerCallback){
		super.show();
		GameApp.getInstance().getMainMenu().setManagersNotifications(0);
		this.chooseMasterForControllerCallback = chooseMasterForControllerCallback;
		updateManagersView();
		updateSkillsView();
	}

	/**
	 * Affects only the managers list; the skills list keeps its scrolling.
	 */
	public void disableScrolling() {
		managersItemWidgetSortableListTable.disableScrolling();
	}

	public void enableScrolling() {
		managersItemWidgetSortableListTable.enableScrolling();
	}

	public BackgroundTable getMasterWidgetByID(String id) {
		return managersItemWidgetSortableListTable.getActor(id);
	}

	@Override
	public LocalizationKey getTitle() {
		return LocalizationKey.MANAGERS;
	}

	/**
	 * A player level change alters which skills are unlocked, so only the skills tab is refreshed.
	 */
	@EventHandler
	public void onLevelChangeEvent (LevelChangeEvent event) {
		updateSkillsView();
	}

	@EventHandler
	public void onManagerUnlock(MasterCardUnlockEvent event) {
		updateManagersView();
	}

	/**
	 * Delegates to scrollToSelected of the managers list.
	 */
	public void scrollToTop() {
		managersItemWidgetSortableListTable.scrollToSelected();
	}
}
