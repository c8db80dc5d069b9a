/*
 * Shows one OfferWidget per offer id, with each widget's progress tied to the offer's timer.
 * addOffer skips an id already stored, refreshOffer drops an offer's widget and re-adds the rest,
 * and updateOffers refreshes each widget's coin label.
 */
package com.dralevia.digdeep.ui.menu.shop;

import com.badlogic.gdx.utils.c0_2;
import com.dralevia.digdeep.data.gamedata.OfferData;
import com.dralevia.digdeep.utils.PrefSizeWidget;

import app.game.GameScreen;
import app.ui.ProgressSource;
import app.ui.UiFactory;

import ui.shop.OfferWidget;

public class OffersWidget extends PrefSizeWidget {

	private c0_2<String, OfferWidget> offerWidgets;

	public OffersWidget () {
		offerWidgets = new c0_2<>();
	}

	public void addOffer(final OfferData offer) {
		if(offerWidgets.e(offer.getId())) {
			return;
		}

		OfferWidget offerButton = UiFactory.createOfferButton(offer);

		// Progress is the time left on the offer's timer key from the offer manager, measured
		// against the offer's duration as the maximum.
		offerButton.setSpeedMultiplier(new ProgressSource() {
			@Override
			public float getValue () {
				return GameScreen.getContext().getTimerManager().getTimeLeft(GameScreen.getContext().getOfferManager().getOfferTimeKey(offer.getId()));
			}

			@Override
			public long getMax () {
				return offer.getDuration();
			}
		});

		offerWidgets.u(offer.getId(), offerButton);

		add(offerButton).z(0, 21, 0, 21);

	}

	public void updateOffers () {
		for (OfferWidget offerWidget : offerWidgets.A()) {
			offerWidget.refreshCoinLabel();
		}
	}

	public void refreshOffer (OfferData offer) {
		if(offerWidgets.e(offer.getId())) {
			offerWidgets.w(offer.getId());

			//re create
			clearChildren();

			// Every child is cleared and the remaining widgets re-added, so the dropped widget
			// leaves no gap.
			for (OfferWidget offerWidget : offerWidgets.A()) {
				add(offerWidget).z(0, 21, 0, 21);
			}
		}
	}

	public int getOfferCount() {
		//get offer count
		return offerWidgets.d;
	}
}
