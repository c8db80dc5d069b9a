/*
 * Draws a master's portrait card, stacking a frame that holds the portrait icon, a circle
 * background, and a footer that holds the name bar. showEmpty gives a coloured placeholder,
 * refresh gives the locked look with common sprites and the locked tint, and showMaster gives the
 * rarity-based look with the default tint. masterData may be null at construction, but refresh and
 * showMaster read it, so setMaster has to come first in that case.
 */
package app.ui.master;

import app.game.GameScreen;
import app.media.GameResourceManager.FontStyle;
import app.text.KeyPrefix;
import app.text.KeySuffix;
import app.text.StringKey;
import app.ui.WidgetRegistry;
import app.ui.WidgetRegistry.SizeClass;
import app.ui.WrappedLabel;
import app.ui.NamedColor;
import app.ui.MarkupColor;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.data.userdata.MasterUserData;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.SpriteCache;
import graphics.ColorConstants;

public class MasterView extends BackgroundPane {

	private MasterData masterData;
	private MasterUserData userData;
	private final Table frameTable;
	private final BackgroundPane nameBar;
	private final Table circleBackground;
	public final Image icon;
	private final Table footer;
	private final WrappedLabel titleLabel;

	public MasterView(MasterData masterData) {
		this.masterData = masterData;
		// With no master there is no user data to look up, so userData stays null until setMaster
		// or setUserData is called.
		if (masterData != null) {
			userData = GameScreen.getContext().getPlayerData().getMaster(masterData.getId());
		}
		footer = new BackgroundPane();
		nameBar = new BackgroundPane();
		circleBackground = new Table();
		icon = new Image();
		icon.setScaling(Scaling.b);
		frameTable = new BackgroundPane();

		stack(frameTable, circleBackground, footer).Q(205, 257);
		frameTable.bottom();
		frameTable.add(icon).P(220).i();

		titleLabel = WidgetRegistry.newEmptyLabel(SizeClass.SIZE_40, FontStyle.BOLD, MarkupColor.BONE);
		titleLabel.setAlignment(1);
		titleLabel.h(0.75f);
		nameBar.add(titleLabel).n().C(20);

		circleBackground.setBackground(SpriteCache.getDrawable("ui-manager-frame-circle-small-background"));
	}

	public void setMaxView () {
	}

	/**
	 * This is the same recursive tint MasterCard uses: it sets the colour on this actor and on
	 * every descendant present at the time.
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

	public void refresh() {
		frameTable.setBackground(SpriteCache.getDrawable("ui-manager-frame-small-background"));
		icon.setDrawable(SpriteCache.getDrawable(masterData.getImageRegion()));


		nameBar.setBackground(SpriteCache.getDrawable("ui-common-card-name-background"));

		// Clearing first keeps repeated calls from adding nameBar twice; nameBar is then added
		// back with the common name background.
		footer.clearChildren();
		footer.bottom();
		footer.add(nameBar).Q(234, 49).C(-10);


		titleLabel.setTextKey(StringKey.compose(KeyPrefix.MASTER, masterData.getId(), KeySuffix.TITLE));

		// The locked tint is applied after all the drawables are set, so it covers the frame, icon
		// and name bar just set.
		tintRecursive(this, ColorConstants.LOCKED_TINT);
	}

	public void setMaster (final MasterData masterData) {
		this.masterData = masterData;
		// masterData must not be null here, because its id is read at once.
		this.userData = GameScreen.getContext().getPlayerData().getMaster(masterData.getId());
	}

	/**
	 * masterData and userData stay as they are; only the icon and the frame get coloured variants,
	 * and emptying the footer removes the name bar and its title.
	 */
	public void showEmpty () {
		// will show unfilled state
		icon.setDrawable(SpriteCache.getColoredDrawable("ui-empty-manager-icon", NamedColor.ONYX));
		frameTable.setBackground(SpriteCache.getColoredDrawable("ui-manager-frame-small-background", NamedColor.COFFEE));
		footer.clearChildren();
	}

	public void showMaster () {
		// will draw the card including the frame
		// Content
		icon.setDrawable(SpriteCache.getDrawable(masterData.getImageRegion()));

		Table footerTable = footer;
		this.frameTable.setBackground(SpriteCache.getTintedDrawable("ui-manager-frame-circle", masterData.getRarity().getColor()));

		icon.setDrawable(SpriteCache.getDrawable(masterData.getImageRegion()));

		// The sprite name is built by putting the rarity's asset name between "ui-" and
		// "-card-name-background".
		nameBar.setBackground(SpriteCache.getDrawable("ui-"+masterData.getRarity().getAssetName()+"-card-name-background"));

		footerTable.clearChildren();
		footerTable.bottom();
		footerTable.add(nameBar).Q(234, 49).C(-10);

		titleLabel.setTextKey(StringKey.compose(KeyPrefix.MASTER, masterData.getId(), KeySuffix.TITLE));

		// get master user data (level)

		int level = 0;

		// Without user data the level counts as 0.
		if(userData != null) {
			level = userData.getLevel();
		}

		// This resets any tint that refresh may have set, and the max-level check runs after it;
		// with 5 levels, a level of 4 or more reaches setMaxView.
		tintRecursive(this, ColorConstants.DEFAULT_TINT);
		if (level >= masterData.getLevels().size-1) {
			// is max level
			setMaxView();
		}
	}

	public void setUserData(MasterUserData userData) {
		this.userData = userData;
	}
}
