/*
 * Builds the get-more-cards button from a background made of one sprite drawn twice, a card pack
 * graphic and a localized label at the bottom. The outer constructor sets the preferred size first
 * and sizes both background halves from it. The nested CardPack puts together a pack background,
 * an inner card with decor, four flipped copies of one corner sprite, a ribbon, and a "+" label
 * placed by hand.
 */
package app.ui.master;

import app.media.GameResourceManager.FontStyle;
import app.text.StringKey;
import app.ui.MarkupColor;
import app.ui.WidgetRegistry;
import app.ui.WidgetRegistry.SizeClass;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.ui.buttons.AnimatedButton;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.SpriteCache;

public class GetMoreCardsButton extends AnimatedButton<GetMoreCardsButton> {
	public GetMoreCardsButton () {
		Label label = WidgetRegistry.newKeyLabel(StringKey.GET_MORE_CARDS, SizeClass.SIZE_40, FontStyle.BOLD, MarkupColor.BONE);
		label.setAlignment(1);
		label.m(true);
		// This is set before the background halves are added, because their sizes are read back
		// through getPrefWidth and getPrefHeight.
		setPrefSize(296, 394);

		Image backgroundLeft = new Image(SpriteCache.getDrawable("ui-get-more-cards-background"));

		// This uses the same sprite as the left half; the negative X scale mirrors it, so the two
		// halves form a symmetric background.
		Image backgroundRight = new Image(SpriteCache.getDrawable("ui-get-more-cards-background"));
		backgroundRight.setOrigin(16);
		backgroundRight.setScaleX(-1f);

		// Each half takes half the preferred width and the full preferred height, for example 148
		// by 394 when the preferred size is 296 by 394.
		addToBackground(backgroundLeft).Q(getPrefWidth() / 2f, getPrefHeight());
		addToBackground(backgroundRight).Q(getPrefWidth() / 2f, getPrefHeight());

		bottom();

		add(new CardPack()).C(5).K();
		add(label).n().C(20);
	}

	private static class CardPack extends BackgroundPane {
		public CardPack () {
			setPrefSize(186, 215);

			setBackground(SpriteCache.getDrawable("ui-shop-card-pack-5-background"));

			BackgroundPane cardBack = new BackgroundPane();
			cardBack.setBackground(SpriteCache.getDrawable("ui-common-manager-card-background"));

			addToBackground(cardBack).m().z(-10, 10, 15, 10);

			Image cardDecorLeft = new Image(SpriteCache.getDrawable("ui-shop-card-pack-5-decor-1"));
			cardDecorLeft.setScaling(Scaling.g);
			cardBack.addToBackground(cardDecorLeft).m();

			Image topLeft = new Image(SpriteCache.getDrawable("ui-shop-card-pack-5-corner"));
			Image topRight = new Image(SpriteCache.getDrawable("ui-shop-card-pack-5-corner"));
			Image bottomLeft = new Image(SpriteCache.getDrawable("ui-shop-card-pack-5-corner"));
			Image bottomRight = new Image(SpriteCache.getDrawable("ui-shop-card-pack-5-corner"));

			topLeft.setScaling(Scaling.b);
			topRight.setScaling(Scaling.b);
			bottomLeft.setScaling(Scaling.b);
			bottomRight.setScaling(Scaling.b);

			// One corner sprite serves all four corners. A negative X scale flips it for the right
			// side and a negative Y scale flips it for the bottom, while topLeft keeps the
			// sprite's own orientation.
			bottomRight.setOrigin(1);
			bottomRight.setScale(-1, -1);
			bottomLeft.setOrigin(1);
			bottomLeft.setScale(1, -1);
			topRight.setOrigin(1);
			topRight.setScale(-1, 1);
			topLeft.setOrigin(1);

			cardBack.top().left();
			cardBack.defaults().P(40).h().r();
			cardBack.add(topLeft).V().y(5);
			cardBack.add(topRight).V().F(5).E(27).K();
			cardBack.add(bottomLeft).b().D(5).C(-43);
			cardBack.add(bottomRight).b().C(-42);

			Image ribbonImage = new Image(SpriteCache.getDrawable("ui-shop-card-pack-5-ribbon"));
			ribbonImage.setOrigin(1);
			ribbonImage.setScaling(Scaling.b);
			Label label = WidgetRegistry.newLabel("+", SizeClass.SIZE_80, FontStyle.SHOP_FONT, MarkupColor.BONE);
			label.setAlignment(1);

			add(ribbonImage).n().C(30).K();

			// The label goes in through addActor rather than as a cell, so the table layout does
			// not place it. This position centres it on the preferred size and lifts it 25 units;
			// for a label measuring 40 by 60 in the 186 by 215 pack, x = 93 - 20 = 73 and y =
			// 107.5 - 30 + 25 = 102.5.
			label.setPosition(getPrefWidth() / 2f - label.getWidth() / 2, getPrefHeight() / 2f - label.getHeight() / 2 + 25);
			addActor(label);
		}
	}
}
