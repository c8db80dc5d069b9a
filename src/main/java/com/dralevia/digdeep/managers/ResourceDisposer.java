package com.dralevia.digdeep.managers;

import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.MaterialImageCache;
import com.dralevia.digdeep.utils.TimeFormatter;

import reward.LabelFactory;

import com.dralevia.digdeep.lte.LteEventSchedule;

import java.util.HashSet;
import java.util.Set;

import graphics.DisposableResource;

import platform.Assets;

import app.context.GameApp;

public class ResourceDisposer{

	private Set<DisposableResource> disposables = new HashSet<>();

	public void disposeAll() {
		if(GameApp.getInstance().getAssetManager() != null) {
			GameApp.getInstance().getAssetManager().dispose();
		}
		if(GameApp.getInstance().getParticleManager() != null) {
			GameApp.getInstance().getParticleManager().dispose();
		}
		if(GameApp.getInstance().getShaderManager() != null) {
			GameApp.getInstance().getShaderManager().clear();
		}
		for (DisposableResource d : disposables) {
			d.dispose();
		}
		disposables.clear();
		disposables = null;


		LabelFactory.clearLabels();

		FontFactory.clearFonts();
		MaterialImageCache.clearCache();
		TimeFormatter.resetInstance();
		GameApp.getInstance().setActive(false);
		EventManager.getInstance().dispose();
		LteEventSchedule.resetTimeZone();

		Assets.input.setInputProcessor(null);

	}

	public void register(DisposableResource dispose) {
		disposables.add(dispose);
	}
}
