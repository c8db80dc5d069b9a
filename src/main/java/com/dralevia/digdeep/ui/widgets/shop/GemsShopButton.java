/*
 * Builds a shop tile for a gem offer: a shine backdrop holding a sparkle image, an amount and
 * subtitle row, and a price strip, with an optional corner tag. The constructor creates the
 * widgets, and setOffer fills them and attaches the price strip to the button. setActiveView and
 * setPassiveView then rebuild the strip's contents to show either the price label or a clock icon
 * with a countdown, enabling or disabling touch to match.
 */
package com.dralevia.digdeep.ui.widgets.shop;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.ui.buttons.AnimatedButton;
import com.dralevia.digdeep.ui.widgets.RefreshTimerWidget;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.SpriteCache;

import app.media.GameResourceManager;
import app.text.StringKey;
import app.ui.MarkupColor;
import app.ui.ProgressSource;
import app.ui.UiFactory;
import app.ui.WidgetRegistry;
import app.ui.WrappedLabel;

import java.util.Locale;

public class GemsShopButton extends AnimatedButton<GemsShopButton> {
	private final Table contentTable;
	private final RefreshTimerWidget timerWidget;
	private final Label amountLabel;
	private final WrappedLabel priceLabel;
	private final WrappedLabel subtitleLabel;
	private final Image sparkleImage;
	private final Image clockIcon;
	private final Image tagImage;
	private final Table priceTable;

	public GemsShopButton () {
		setPrefSize(602, 447);
		setBackground(SpriteCache.get("ui-shop-gems-background"));
		
		Table specialBgTable = new BackgroundPane();
		specialBgTable.setBackground(SpriteCache.get("ui-shop-gems-shine"));
		addToBackground(specialBgTable).m().y(18f);

		contentTable = new Table();

		timerWidget = UiFactory.createInfoWidget();

		amountLabel = WidgetRegistry.newLabel("", WidgetRegistry.SizeClass.SIZE_80, GameResourceManager.FontStyle.SHOP_FONT, MarkupColor.BONE);
		priceLabel = WidgetRegistry.newTrackedButton(WidgetRegistry.SizeClass.SIZE_60, GameResourceManager.FontStyle.BOLD, MarkupColor.BONE);
		subtitleLabel = WidgetRegistry.newTrackedButton(WidgetRegistry.SizeClass.SIZE_60, GameResourceManager.FontStyle.BOLD, MarkupColor.COFFEE);
		subtitleLabel.getColor().d = 0.5f;
		priceLabel.e(1);

		sparkleImage = new Image();
		sparkleImage.c(Scaling.b);

		clockIcon = new Image(SpriteCache.get("ui-clock-icon"));
		clockIcon.c(Scaling.b);

		tagImage = new Image();
		tagImage.c(Scaling.b);
		tagImage.setSize(207, 273);
		// With the 602x447 size set above, x = 602 - 207 * 0.75 = 446.75, so about a quarter of
		// the tag extends past the right edge, and y = 447 - 273 - 18 = 156 puts its top 18 units
		// below the button's top.
		tagImage.setPosition(getPrefWidth() - tagImage.getWidth() * 0.75f, getPrefHeight() - tagImage.getHeight() - 18f);

		specialBgTable.add(sparkleImage);

		priceTable = new BackgroundPane();
		priceTable.setBackground(SpriteCache.get("ui-shop-gems-price-background"));
		
		this.top();
		
		priceTable.add(priceLabel).n();

		contentTable.left();
		this.add(contentTable).n().K();
	}

	private void showTag (String atlasId) {
		tagImage.b(SpriteCache.get(atlasId));
		// Detaching the image before re-adding it leaves a single tag image on the button when
		// tags are switched.
		hideTag();
		addActor(tagImage);
	}

	public void setOffer(int amount, float price, String spriteId){
		// The US locale fixes the grouping separator, so 12500 shows as "12,500".
		amountLabel.k(String.format(Locale.US, "%,d", amount));
		sparkleImage.b(SpriteCache.get(spriteId));

		contentTable.add(amountLabel).z(0, 45, 0, 45).n().r();
		contentTable.add(subtitleLabel).E(45);
		
		// A free offer gets a 480-wide strip showing the free text, while a paid one gets a
		// 302-wide strip.
		if (price == 0) {
			priceLabel.setKey(StringKey.COMMON_FREE);
			this.add(priceTable).h().b().J().y(18f).Q(480, 86);
		} else {
			this.add(priceTable).h().b().J().y(18f).Q(302, 86);
			// For example, 4.99 becomes "$4.99", always with a dot decimal because of the US
			// locale.
			priceLabel.k("$" + String.format(Locale.US, "%.2f", price));
		}
	}

	public void setActiveView(){
		this.setTouchable(Touchable.enabled);
		// The timer is not shown in this layout, so its time source is cleared.
		timerWidget.setTimeSource(null);
		priceTable.clearChildren();
		priceTable.center();
		priceTable.add(priceLabel).n();
		subtitleLabel.setKey(StringKey.EMPTY);
		priceLabel.setKey(StringKey.COMMON_FREE);
	}

	public void setPassiveView (ProgressSource timeSource) {
		this.setTouchable(Touchable.disabled);
		timerWidget.setTimeSource(timeSource);
		priceTable.clearChildren();
		priceTable.left();
		priceTable.add(clockIcon).P(105).C(30).D(10);
		priceTable.add(timerWidget).W(380);
		// While the countdown runs, the subtitle reads as free and the button ignores touches.
		subtitleLabel.setKey(StringKey.COMMON_FREE);
	}
	
	public void hideTag(){
		tagImage.remove();
	}

	public void showBestValueTag(){
		showTag("ui-shop-best-value-tag");
	}

	public void showPopularTag(){
		showTag("ui-shop-most-popular-tag");
	}
}
