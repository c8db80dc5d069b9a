/*
 * Tears down shared game resources at shutdown. Each app-level manager is disposed or reset only
 * if present, registered textures are disposed, static caches and singletons are cleared, managers
 * are marked not ready and input is detached from any processor.
 */
package com.dralevia.digdeep.managers;

import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.MaterialImageCache;
import com.dralevia.digdeep.utils.TimeFormatter;

import app.reward.LabelFactory;

import com.dralevia.digdeep.lte.LteEventSchedule;

import java.util.HashSet;
import java.util.Set;

import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.Gdx;

import app.context.GameApp;

public class ResourceDisposer{

	private Set<Texture> disposables = new HashSet<>();

	public void disposeAll() {
		if(GameApp.getInstance().getResources() != null) {
			GameApp.getInstance().getResources().dispose2();
		}
		if(GameApp.getInstance().getLayeredRenderer() != null) {
			GameApp.getInstance().getLayeredRenderer().dispose();
		}
		if(GameApp.getInstance().getCurrencyRegistry() != null) {
			GameApp.getInstance().getCurrencyRegistry().reset();
		}
		for (Texture d : disposables) {
			d.dispose();
		}
		disposables.clear();
		// The set is left null, so calling register or disposeAll again afterwards throws a
		// NullPointerException, which makes this object single-use.
		disposables = null;


		LabelFactory.clearLabels();

		FontFactory.clearFonts();
		MaterialImageCache.clearCache();
		TimeFormatter.resetInstance();
		GameApp.getInstance().getGameApp().setManagersReady(false);
		EventManager.getInstance().dispose();
		LteEventSchedule.dispose();

		Gdx.input.setInputProcessor(null);

	}

	public void register(Texture dispose) {
		disposables.add(dispose);
	}
}
