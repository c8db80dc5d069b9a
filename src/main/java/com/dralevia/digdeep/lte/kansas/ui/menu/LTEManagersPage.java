/*
 * Shows the limited-time event's manager cards in one row, or a shop button when the event holds
 * no masters. The constructor registers the page for events and builds a padded background table.
 * It also prepares the shop button, which opens the event offer dialog. Both show() and
 * onManagerUnlock() empty that table before refilling it. rebuildList() walks the event's master
 * IDs in order, builds each card once into a cache keyed by ID, and re-adds the cached cards on
 * every rebuild.
 */
package com.dralevia.digdeep.lte.kansas.ui.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.MasterCardUnlockEvent;
import com.dralevia.digdeep.ui.menu.MenuPage;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.welvavan.CardPackButton;

import app.context.GameApp;

import app.welvavan.LockedMasterCard;

import app.locale.LocalizationKey;

public class LTEManagersPage extends MenuPage {

	/**
	 * Entries are only ever added, so each card and its click listener are built once and then
	 * reused on every rebuild.
	 */
	private final ObjectMap<String, LockedMasterCard> managerItemWidgetsCache;
	private final CardPackButton shopRedirectWidget;
	private final Table managerCardsWrapperTable;


	public LTEManagersPage() {
		super();
		// Registration lets onManagerUnlock receive MasterCardUnlockEvent.
		EventManager.getInstance().registerObserver(this);
		managerItemWidgetsCache = new ObjectMap<>();

		pageTopWidget.setTitle(getTitle());

		shopRedirectWidget = new CardPackButton();
		shopRedirectWidget.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				GameApp.getInstance().getDialogManager().showLteOfferDialog();
			}
		});

		top();

		managerCardsWrapperTable = new BackgroundTable();
		managerCardsWrapperTable.top().left();
		managerCardsWrapperTable.setBackground(FontFactory.getFont("ui-scroll-vertical-fade"));

		add(managerCardsWrapperTable).grow().pad(224,  180, 100, 180);
		addDecor(Align.topLeft);
	}

	private void rebuildList() {
		for (String masterId : GameApp.getInstance().getLteManager().getMasters()) {
			// The cache check means a rebuild only constructs cards for IDs that are new since the
			// last one.
			if (!managerItemWidgetsCache.containsKey(masterId)) {
				// create new
				MasterData master = GameApp.getInstance().getLteManager().getMasterByID(masterId);
				LockedMasterCard item = new LockedMasterCard(master);
				item.showUnlocked();
				item.showCardReward(1);

				// Clearing first removes any listeners already on the card, so a tap only opens
				// the master card dialog.
				item.clearListeners();
				item.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						super.clicked(event, x, y);
						GameApp.getInstance().getDialogManager().showMasterCard(master);
					}
				});
				managerItemWidgetsCache.put(masterId, item);
			}

			LockedMasterCard item = managerItemWidgetsCache.get(masterId);

			// No row() is called, so every card is appended to the same row in a 296 by 424 cell.
			managerCardsWrapperTable.add(item).pad(50, 25, 0, 25).size(296,  424);
		}

	}


	@EventHandler
	public void onManagerUnlock(MasterCardUnlockEvent event) {
		// The table is emptied before the ID check. When the unlocked ID is not among the event's
		// masters, nothing is re-added here and the list is refilled on the next show().
		managerCardsWrapperTable.clearChildren();
		// Passing false makes contains compare with equals() rather than identity, which suits
		// string IDs.
		if (GameApp.getInstance().getLteManager().getMasters().contains(event.getMasterId(), false)) {
			rebuildList();
		}
	}


	@Override
	public void show() {
		super.show();
		managerCardsWrapperTable.clearChildren();

		// With no masters, the shop button takes the place of the card list.
		if (GameApp.getInstance().getLteManager().getMasters().isEmpty()) {
			managerCardsWrapperTable.add(shopRedirectWidget).pad(50);
		} else {
			rebuildList();
		}
	}

	@Override
	public LocalizationKey getTitle() {
		return LocalizationKey.MANAGERS;
	}
}
