/*
 * Builds a fixed-size, touchable panel that shows an offer icon above a centred yellow title. The
 * panel stays empty until setEventId receives "event_1"; any other id leaves its children as they
 * were.
 */
package com.dralevia.digdeep.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import app.assets.GameResourceManager;
import app.locale.LocalizationKey;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class EventOfferWidget extends BackgroundTable {


	public EventOfferWidget () {
		setPrefSize(350, 250);

		setTouchable(Touchable.enabled);
	}

	private void buildLayout() {

		Image offerPackIcon = new Image(FontFactory.getFont("ui-event-couple-offer"));
		offerPackIcon.setScaling(Scaling.fit);

		Label eventLabel = LabelFactory.createFormattedLabel(LocalizationKey.LTE_MANAGER_OFFER_NAME,
			LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.YELLOW);
		eventLabel.setAlignment(Align.center);

		// Clearing first means a repeated setEventId("event_1") replaces the icon and label rather
		// than stacking a second copy below the first.
		clearChildren();


		// The icon takes all spare space in both directions and ends the row, so the label sits on
		// its own row underneath at its natural height.
		add(offerPackIcon).grow().row();

		add(eventLabel).growX();
	}

	public void setEventId (String eventId) {
		// equals is called on eventId itself, so a null id throws NullPointerException.
		if (eventId.equals("event_1")) {
			buildLayout();
		}
	}
}
