/*
 * Suggests crystal packs to buy when the player lacks crystals, from player level 7 up.
 * setMissingCrystals computes the shortfall and picks the first paid pack in the game-data list
 * that covers it. It may add a second pack, one or two places further along, tagged as best value.
 * Clicking a widget fires a purchase analytics event with the pack amount, starts the store
 * purchase for its product ID and posts an audio event. The dialog is shown only at the end of
 * that method.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.digdeep.data.gamedata.ShopCrystalPacksData;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.firebase.CrystalPackPurchaseEvent;
import com.dralevia.digdeep.ui.widgets.shop.GemPurchaseWidget;
import com.dralevia.digdeep.utils.FontFactory;

import app.context.GameApp;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import app.locale.LocalizationKey;

import app.assets.GameResourceManager;

import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;
import app.reward.WidgetFactory;

public class MissingCrystalsDialog extends BaseDialog implements SaveDialogMarker {

	private Table packsContainer;
	private AutoFitLabel titleLabel;

	private long missingCrystals;

	public MissingCrystalsDialog() {
		this.setPrefSize(1500, 960);

		setBackground(FontFactory.getFont("ui-small-dialog-background"));

		titleLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.YELLOWISHORANGE);
		titleLabel.setAlignment(Align.center);
		titleLabel.setWrap(true);

		this.add(titleLabel).growX().pad(150, 100, 100, 100).row();

		packsContainer = new Table();
		this.add(packsContainer).growX();

		setCloseButtonOffset(65);
		addCloseBtn();

		addDecor();
	}

	public void setMissingCrystals(long crystals) {
		// Below level 7 this returns before clearing, so no dialog opens and the previous packs
		// stay in the row.
		if (GameApp.getInstance().getPlayerData().getLevel() < 7) {
			return;
		}
		packsContainer.clearChildren();
		missingCrystals = crystals - GameApp.getInstance().getPlayerData().getCrystals();

		// When the player already holds enough, the dialog stays hidden, though the pack row has
		// already been cleared.
		if (missingCrystals <= 0) {
			return;
		}
		titleLabel.setKeyedText(LocalizationKey.MISSING_CRYSTALS_TEXT, missingCrystals);

		final int size = GameApp.getInstance().getGameData().getShopCrystalPacksDataList().size;

		// first paid pack that covers the missing crystals
		int cheapestPackIndex = -1;
		// Goes through the packs by list position, skips any with price 0 or below, and stops at
		// the first whose amount is at least the shortfall.
		for (int i = 0; i < size; i++) {
			ShopCrystalPacksData shopCrystalPacksData = GameApp.getInstance().getGameData().getShopCrystalPacksDataList().get(i);
			if (shopCrystalPacksData.getPrice() <= 0) {
				continue;
			}
			if (missingCrystals <= shopCrystalPacksData.getAmount()) {
				cheapestPackIndex = i;
				break;
			}
		}

		if (cheapestPackIndex == -1) {
			// With six packs this is index 4.
			cheapestPackIndex = size - 2; // fall back to the second to last pack
		}

		//cheapest of which to add
		final ShopCrystalPacksData p = GameApp.getInstance().getGameData().getShopCrystalPacksDataList().get(cheapestPackIndex);

		GemPurchaseWidget shopWidget = WidgetFactory.createShopWidgetC();
		shopWidget.setOffer(p.getAmount(), p.getPrice(), p.getRegionName());
		packsContainer.add(shopWidget).padLeft(20).padRight(20);

		shopWidget.addListener(new ClickListener() {
			@Override public void clicked(InputEvent inputEvent, float x, float y) {
				super.clicked(inputEvent, x, y);

				// The analytics event fires on click, before any purchase result is known.
				CrystalPackPurchaseEvent buyGems = EventManager.getInstance().obtainEvent(CrystalPackPurchaseEvent.class);
				buyGems.setAmount(p.getAmount());
				EventManager.getInstance().fireEvent(buyGems);

				//buy
				GameApp.getInstance().getPurchaseManager().purchase(p.getProductID(), OriginType.missing_crystals_dialog);

				GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
			}
		});

		// The second pack is looked for two places after the chosen one, then one place, never
		// beyond index size - 2. With six packs, a pick of 2 allows index 4, a pick of 3 falls
		// back to 4, and a pick of 4 adds no second pack.
		int mostValueIndex = cheapestPackIndex + 2;

		if (mostValueIndex > size - 2) {
			//try closer
			mostValueIndex = cheapestPackIndex + 1;
			if (mostValueIndex > size - 2) {
				mostValueIndex = -1;
			}
		}

		if (mostValueIndex != -1) {

			final ShopCrystalPacksData bestValuePack = GameApp.getInstance().getGameData().getShopCrystalPacksDataList().get(mostValueIndex);

			shopWidget = WidgetFactory.createShopWidgetC();
			shopWidget.setOffer(bestValuePack.getAmount(), bestValuePack.getPrice(), bestValuePack.getRegionName());
			shopWidget.showBestValueTag();
			// Added after the first widget, so it sits to its right in the same row.
			packsContainer.add(shopWidget).padLeft(20).padRight(20);

			shopWidget.addListener(new ClickListener() {
				@Override public void clicked(InputEvent inputEvent, float x, float y) {
					super.clicked(inputEvent, x, y);

					CrystalPackPurchaseEvent buyGems = EventManager.getInstance().obtainEvent(CrystalPackPurchaseEvent.class);
					buyGems.setAmount(bestValuePack.getAmount());
					EventManager.getInstance().fireEvent(buyGems);

					//buy
					GameApp.getInstance().getPurchaseManager().purchase(bestValuePack.getProductID(), OriginType.missing_crystals_dialog);

					GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
				}
			});
		}

		// Reached only after at least the chosen pack's widget is in the row.
		super.show();
	}
}
