/*
 * Renders one master as a card: a MasterView at the top, a cell below it whose widget depends on
 * the state, a level badge laid over the card, and a tap handler. Callers pick the state with
 * showLocked, showUnlocked or showBonusCount, and each of these hands cardCell its own widget;
 * showUnlocked falls through to setMaxView at the last level. userData is read from player data
 * when the card is built and can be replaced with setUserData, which also passes it on to
 * MasterView. The listener stored by setDialog is passed along when a tap opens the master dialog.
 */
package app.ui.master;

import app.game.GameScreen;
import app.media.GameResourceManager.FontStyle;
import app.text.StringKey;
import app.ui.MarkupColor;
import app.ui.WidgetRegistry;
import app.ui.WidgetRegistry.SizeClass;
import app.ui.WrappedLabel;
import app.ui.UiFactory;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.data.userdata.MasterUserData;
import com.dralevia.digdeep.ui.dialogs.ManagerDialogListener;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.SpriteCache;
import graphics.ColorConstants;
import input.TapListener;
import rendering.Batch;

public class MasterCard extends BackgroundPane {

	private final MasterData master;
	private MasterUserData userData;
	private final CardProgress cardProgress;
	private final MasterView masterView;
	private Table levelTable;
	private WrappedLabel levelLabel;

	private ManagerDialogListener dialog;
	private Cell cardCell;
	private WrappedLabel unlockLabel;
	private final WrappedLabel maxLevelLabel;
	private Table backgroundTable;

	public MasterCard(final MasterData p) {
		this.master = p;
		this.userData = GameScreen.getContext().getPlayerData().getMaster(p.getId());
		masterView = UiFactory.createMasterCardWidget(p);
		cardProgress = new CardProgress();
		cardProgress.showBar();

		add(masterView).z(80, 56, 20, 56).m().V();
		row();
		// The empty cell is kept in cardCell so the state methods can give it a widget later
		// without rebuilding the card layout.
		cardCell = add().n().p(100).z(0, 20, 30, 25);

		backgroundTable = new Table();
		backgroundTable.setBackground(SpriteCache.getDrawable("ui-manager-card-background"));
		addToBackground(backgroundTable).m().y(-10);


		GameScreen.getContext().getClickableRegistry().registerClickableUIElement(this);

		setTouchable(Touchable.enabled);
		// The unlock check reads player data at tap time, not the cached userData, so a master
		// unlocked after the card was built still opens its dialog. dialog holds whatever
		// setDialog last stored and is null if setDialog was never called.
		addListener(new TapListener() {
			@Override
			public void onTap(InputEvent event, float x, float y) {
				super.onTap(event, x, y);

				GameScreen.getContext().getEventDispatcher().postGlobalEvent(1584507803L);

				if (GameScreen.getContext().getPlayerData().isMasterUnlocked(p.getId())) {
					GameScreen.getContext().getDialogManager().showMasterDialog(p, dialog);
				} else {
					GameScreen.getContext().getNotificationManager().showNotification(StringKey.MASTER_UNAVAILABLE);
				}
			}
		});

		buildLevelLabel();


		unlockLabel = WidgetRegistry.newKeyLabel(StringKey.UNLOCKS_ON_LEVEL, SizeClass.SIZE_36, FontStyle.BOLD, MarkupColor.JASMINE);
		unlockLabel.m(true);
		// The width is two thirds of the card's preferred width as measured at this point, after
		// masterView and the cells have been added; for example 300 gives 200.
		unlockLabel.setWidth(getPrefWidth() / 3f * 2);


		unlockLabel.setAlignment(1);
		maxLevelLabel = WidgetRegistry.newKeyLabel(StringKey.COMMON_MAX_LEVEL, SizeClass.SIZE_40, FontStyle.BOLD, MarkupColor.BONE);
		maxLevelLabel.setAlignment(2);
		maxLevelLabel.setWidth(getPrefWidth() / 3f * 2);
		maxLevelLabel.setHeight(50);
	}

	/**
	 * The badge table fills the whole card and is added as a plain actor rather than a cell, so it
	 * lies over the card. It holds the level number above the COMMON_LVL_TEXT caption.
	 */
	private void buildLevelLabel() {
		levelLabel = WidgetRegistry.newEmptyLabel(SizeClass.SIZE_40, FontStyle.BOLD, MarkupColor.BONE);
		var levelLabelSub = WidgetRegistry.newKeyLabelDefaultFont(StringKey.COMMON_LVL_TEXT, SizeClass.SIZE_40, MarkupColor.BONE);
		levelLabelSub.h(0.75f);
		levelTable = new Table();
		levelTable.setFillParent(true);
		levelTable.padTop(14).padRight(27);
		levelTable.add(levelLabel).i().J();
		levelTable.row();
		levelTable.add(levelLabelSub).h().F(-10f).V().J();

		addActor(levelTable);
	}


	/**
	 * Sets one colour on the actor and then, depth first, on every descendant, so the tint reaches
	 * each nested widget present at the time of the call; widgets added later keep their own
	 * colour.
	 */
	private void tintRecursive(Actor actor, ColorConstants color) {
		actor.setColor(color);

		if (actor instanceof Group) {
			Group group = (Group) actor;
			for (Actor child : group.getChildren()) {
				tintRecursive(child, color);
			}
		}
	}

	public void showBonusCount(int count) {
		// will hide level badge and instead show the bonus x count

		masterView.showMaster();

		// Only this method changes the badge's visibility; the other state methods leave it as it
		// is.
		levelTable.setVisible(false);

		// For a count of 3 the text is "x3"; a new Table is built on each call and handed to
		// cardCell.
		var bonusText = WidgetRegistry.newLabel("x"+count, SizeClass.SIZE_70, FontStyle.BOLD, MarkupColor.BONE);
		bonusText.setAlignment(20);
		Table table = new Table();

		table.add(bonusText).h().J().b().C(70).E(38);

		cardCell.M(table);
		cardCell.C(30);
	}

	public void showLocked() {
		// will show cardback and message saying whats is needed to unlock it

		setBackground(SpriteCache.getDrawable("ui-common-manager-card-background"));

		masterView.refresh();

		levelLabel.l(1);

		// A player below the master's unlock level gets the required level in the text; a player
		// who has reached that level but has not unlocked the master gets the undiscovered text.
		if (GameScreen.getContext().getPlayerData().getLevel() < master.unlockLevel()) {
			unlockLabel.setFormattedTextKey(StringKey.UNLOCKS_ON_LEVEL, master.unlockLevel());
		} else {
			unlockLabel.setTextKey(StringKey.MASTER_UNDISCOVERED);
		}

		cardCell.M(unlockLabel);
		cardCell.C(110);

		// This runs last so the locked tint also covers the unlock label just handed to cardCell.
		tintRecursive(this, ColorConstants.LOCKED_TINT);
	}

	public void setUserData(MasterUserData userData) {
		this.userData = userData;
		masterView.setUserData(userData);
	}

	public void showUnlocked() {
		// will show all info

		setBackground(SpriteCache.getDrawable("ui-"+ master.getRarity().getAssetName() + "-manager-card-background"));

		masterView.showMaster();

		// get master user data

		int level = 0;
		int cards = 0;

		// Without user data, the card treats the master as level 0 with 0 cards.
		if(userData != null) {
			level = userData.getLevel();
		}
		if(userData != null) {
			cards = userData.getCards();

		}

		// level counts from 0, so level + 1 is what the badge receives.
		levelLabel.l(level+1);

		// This branch runs while a next level exists. With 5 levels and level 2, the price comes
		// from index 3; 12 cards against a price of 10 picks the upgrade-ready icon, and setCount
		// gets (12, 10).
		if(level < master.getLevels().size-1) {

			int price = master.getLevels().get(level + 1).getCardPrice();

			if (cards >= price) {
				cardProgress.showUpgradeReady();
			} else {
				cardProgress.showCardIcon();
			}

			cardProgress.setCount(cards, price);

			Table table = new Table();

			table.add(cardProgress).h().k().C(20);
			cardCell.M(table);
			cardCell.C(30);
		} else {
			// is max level
			setMaxView();
		}

		// Restores the default tint over the whole card, which undoes any tint left by an earlier
		// showLocked.
		tintRecursive(this, ColorConstants.DEFAULT_TINT);
	}

	public void setMaxView() {
		this.masterView.setMaxView();

		this.cardCell.M(maxLevelLabel);
		this.cardCell.C(30);
		// Passes the level count, which equals the last index plus 1, the value showUnlocked would
		// pass; for example 5 for 5 levels.
		levelLabel.l(master.getLevels().size);
	}

	@Override
	public void draw (Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

	}

	public void setDialog(ManagerDialogListener dialog) {
		this.dialog = dialog;
	}
}
