/*
 * Tears down game-wide state in one pass: context assets, each registered m_2, the static UI and
 * drawing caches, and the event manager, and marks the context uninitialized.
 */
package com.dralevia.digdeep.managers;

import game.Context;

import app.ui.WidgetRegistry;

import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.utils.MaterialDrawables;
import com.dralevia.digdeep.utils.SpriteCache;
import com.dralevia.digdeep.utils.TimeFormatCache;

import d2.m_2;

import java.util.HashSet;
import java.util.Set;

public class GameDisposer {

	/**
	 * A HashSet, so registering one object twice disposes it once.
	 */
	private Set<m_2> disposables = new HashSet<>();

	public void disposeAll () {
		if (Context.get().getAssets() != null) {
			Context.get().getAssets().dispose();
		}
		for (m_2 disposable : disposables) {
			disposable.dispose();
		}
		disposables.clear();
		// Dropping the set means addDisposable and disposeAll work only before this call.
		disposables = null;

		WidgetRegistry.clearAll();
		SpriteCache.clearRegions();
		MaterialDrawables.clearCache();
		TimeFormatCache.reset();

		Context.get().setInitialized(false);

		EventManager.getInstance().dispose();

		v1.i_2.d.f(null);
	}

	public void addDisposable (m_2 widget) {
		disposables.add(widget);
	}
}
