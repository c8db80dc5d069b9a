/*
 * Routes tap-release events to world objects registered per navigation location mode, and toggles
 * touchability of registered UI actors. The constructor subscribes to the event manager, which
 * delivers touches to the @EventHandler methods. Each location's list is kept sorted by render
 * layer, lowest first, so onTouchUp walks it from the end and gives the tap to the topmost enabled
 * object under the point. Taps are dropped while clicks are globally disabled, while dialogs are
 * open or the camera pans, while the menu backdrop is visible, or when the touch was a drag.
 */
package com.dralevia.digdeep.managers;

import building.view.Interactable;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.GameTouchDownhEvent;
import com.dralevia.digdeep.events.GameTouchUpEvent;
import com.dralevia.digdeep.events.IObserver;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import app.context.GameApp;

public class ClickManager implements IObserver {

	/**
	 * Per location mode, re-sorted by ascending render layer after every register and unregister.
	 */
	private ObjectMap<NavigationManager.LocationMode, Array<Interactable>> locationClickablesMap = new ObjectMap<>();
	/**
	 * Objects skipped by onTouchUp; entries outlive clearClickablesMap and stay until enabled
	 * again.
	 */
	private Set<Interactable> disabledClickables = new HashSet<>();
	/**
	 * Only actors in this set are affected by the enable and disable UI methods.
	 */
	private Set<Actor> clickableUIElements = new HashSet<>();
	private final Comparator<Interactable> gameClickableCamparator;
	/**
	 * Global switch checked before anything else in onTouchUp, independent of the per-object set.
	 */
	private boolean clickDisabled;

	public ClickManager() {
		EventManager.getInstance().registerObserver(this);
		gameClickableCamparator = new Comparator<Interactable>() {
			@Override
			public int compare(Interactable o1, Interactable o2) {
				// Negative when o1 has the lower layer, so lower layers sort first.
				return o1.getRenderLayer() - o2.getRenderLayer();
			}
		};
	}

	public void disableAllClickables() {
		// Covers only objects registered now; anything registered later starts enabled.
		for (ObjectMap.Entry<NavigationManager.LocationMode, Array<Interactable>> entry : locationClickablesMap) {
			for (Interactable clickable : entry.value) {
				if (!disabledClickables.contains(clickable)) {
					disabledClickables.add(clickable);
				}
			}
		}
	}

	public void disableAllUIElements() {
		for (Actor disabledUIElement : clickableUIElements){
			disableUIElement(disabledUIElement);
		}
	}

	public void disableClickable(Interactable clickable) {
		if (!disabledClickables.contains(clickable)) {
			disabledClickables.add(clickable);
		}
	}

	public void disableUIElement(Actor uiElement) {
		// Actors that were never registered are left untouched.
		if (clickableUIElements.contains(uiElement)){
			uiElement.setTouchable(Touchable.disabled);
		}
	}

	public void enableAllUIElements() {
		for (Actor disabledUIElement : clickableUIElements){
			enableUIElement(disabledUIElement);
		}
	}

	public void enableClickable(Interactable clickable) {
		if (disabledClickables.contains(clickable)) {
			disabledClickables.remove(clickable);
		}
	}

	public void enableUIElement(Actor uiElement) {
		if (clickableUIElements.contains(uiElement)){
			uiElement.setTouchable(Touchable.enabled);
		}
	}

	@EventHandler
	public void onTouchUp(GameTouchUpEvent event) {

		if (clickDisabled) {
			return;
		}

		if (!(GameApp.getInstance().getDialogManager().isDialogOpen()
				|| GameApp.getInstance().getDialogManager().hasOpenDialogs() || GameApp.getInstance().getCameraController()
				.isPanning())
				&& !(GameApp.getInstance().getMenu() != null && GameApp.getInstance().getMenu().isBackdropVisible())) {

			// A release that ends a drag fires no tap.
			if (event.isDraggedBefore()) {
				return;
			}

			if (locationClickablesMap.containsKey(GameApp.getInstance().getNavigationManager().getLocationMode())) {
				Array<Interactable> clickables =
						locationClickablesMap.get(GameApp.getInstance().getNavigationManager().getLocationMode());
				// topmost render layer is checked first
				for (int i = clickables.size - 1; i >= 0; i--) {
					Interactable clickable = clickables.get(i);

					if (disabledClickables.contains(clickable)) {
						continue;
					}

					// Strict comparisons exclude the edges: with x 10 and width 20, only taps with
					// 10 < x < 30 hit. The first match gets onTap and the loop stops, so
					// overlapping lower objects get nothing.
					if (event.getX() > clickable.getBounds().x && event.getX() < clickable
							.getBounds().x + clickable.getBounds().width) {
						if (event.getY() > clickable.getBounds().y && event.getY() < clickable
								.getBounds().y + clickable.getBounds().height) {
							clickable.onTap(event.getX(), event.getY());
							return;
						}
					}
				}
			}
		}
	}

	public void registerClickable(Interactable clickable, NavigationManager.LocationMode location) {
		if (!locationClickablesMap.containsKey(location)) {
			locationClickablesMap.put(location, new Array<>());
		}
		locationClickablesMap.get(location).add(clickable);
		// Re-sorting after each add keeps the array in layer order for the reverse walk in
		// onTouchUp.
		locationClickablesMap.get(location).sort(gameClickableCamparator);
	}

	public void registerClickableUIElement(Actor uiElement) {
		if (!clickableUIElements.contains(uiElement)){
			clickableUIElements.add(uiElement);
		}
	}

	public void unRegisterClickable(Interactable clickable, NavigationManager.LocationMode location) {
		if (locationClickablesMap.containsKey(location)) {
			// Lookup and removal compare by identity, so an equal but distinct object is not
			// removed, and only the first occurrence goes.
			if (locationClickablesMap.get(location).contains(clickable, true)) {
				locationClickablesMap.get(location).removeValue(clickable, true);
			}
			locationClickablesMap.get(location).sort(gameClickableCamparator);
		}
	}

	public void clearClickablesMap() {
		// Drops every registration but leaves disabledClickables as it is.
		locationClickablesMap.clear();
	}

	public void disableClick() {
		clickDisabled = true;
	}

	public void enableAllClickables() {
		disabledClickables.clear();
	}

	public void enableClick() {
		clickDisabled = false;
	}

	public boolean isClickDisabled() {
		return clickDisabled;
	}


	@EventHandler
	public void onTouchDown(GameTouchDownhEvent event) {

		NavigationManager.LocationMode locationMode = GameApp.getInstance().getNavigationManager()
				.getLocationMode();

		if (locationMode == NavigationManager.LocationMode.OUTSIDE) {


		}
	}
}
