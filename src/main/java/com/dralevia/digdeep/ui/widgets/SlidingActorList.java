/*
 * A vertical list of offers that slide in from the right when added and slide out before they are
 * removed. Added offers are tracked in a map whose keys getHeight sums.
 */
package com.dralevia.digdeep.ui.widgets;

import app.ralsaVan.BaseOffer;

public class SlidingActorList extends com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup {

	/**
	 * The keys are the offers currently tracked; removeItem drops an offer only after its exit
	 * slide ends.
	 */
	private com.badlogic.gdx.utils.ObjectIntMap<BaseOffer> items = new com.badlogic.gdx.utils.ObjectIntMap<>();
	private int count;

	public SlidingActorList () {
		this.setTransform(false);
		this.setWidth(286);
	}

	public void addItem(BaseOffer offer) {
		addActor(offer);
		items.put(offer, count);
		count++;

		offer.clearActions();
		// The offer starts one width to the right, then swings to x 0 over 0.25 seconds.
		offer.setX(offer.getWidth());
		offer.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(0,0, 0.25f, com.badlogic.gdx.math.Interpolation.swing));
	}

	public void removeItem(BaseOffer offer) {
		offer.clearActions();
		// Removal from the group and the map happens in the run action, after the 0.2-second
		// slide, so getHeight still counts the offer while it animates out.
		offer.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(offer.getWidth(), 0, 0.2f, com.badlogic.gdx.math.Interpolation.swing), com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
			@Override
			public void run () {
				removeActor(offer);
				items.remove(offer, 0);
			}
		})));
	}

	@Override
	public float getHeight () {
		float height = 0;
		for (BaseOffer item : items.keys()) {
			height += item.getHeight();
		}
		return height;
	}

	@Override
	public void act (float delta) {
		super.act(delta);
	}
}
