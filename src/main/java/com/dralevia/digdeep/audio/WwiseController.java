/*
 * Implements the game's audio engine interface on top of the JWise bindings. The constructor sets
 * up JWise, loads the banks, registers the controller with EventManager, registers two default
 * game objects, applies the saved mute settings and finally creates the ActionAudioManager that
 * turns game events into audio events. Game objects come from a pool. They must be registered
 * before events are posted on them and unregistered before they go back to the pool, and their IDs
 * are either preset on the object or drawn from a rolling counter.
 */
package com.dralevia.digdeep.audio;

import app.context.GameApp;

import com.asidik.jwise.JWise;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Pool;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Application;

import com.badlogic.gdx.utils.reflect.ReflectionException;

public class WwiseController implements AudioEngine, IObserver {

	private final ActionAudioManager actionAudioManager;

	public WwiseController(String musicPath) {
		JWise.getInstance().init();
		// The base path is set before any bank is loaded so that the bank file names resolve
		// against it, and Init.bnk is loaded ahead of Main.bnk.
		JWise.getInstance().setBasePath(musicPath);

		// Load banks
		JWise.getInstance().loadBank("Init.bnk");
		JWise.getInstance().loadBank("Main.bnk");

		// Push to EventManager to listen for events
		EventManager.getInstance().registerObserver(this);

		// Must run before applyUserSettings, because the mute setters post on GLOBAL and postEvent
		// throws while GLOBAL is unregistered.
		registerDefaultListeners();

		applyUserSettings();

		actionAudioManager = new ActionAudioManager();
	}

	private void applyUserSettings() {
		setSfxMute(!GameApp.getInstance().getSaveManager().getSaveData().isSoundOn());
		setMusicMute(!GameApp.getInstance().getSaveManager().getSaveData().isMusicOn());
	}

	private void registerDefaultListeners() {
		// With both IDs still at -1 and the counter at 0, GLOBAL gets ID 0 and WORLD_LISTENER gets
		// ID 1, which leaves the counter at 2.
		GLOBAL = new AkGameObject("Global ID");
		registerAKGameObject(GLOBAL);

		WORLD_LISTENER = new AkGameObject("World Listener");
		registerAKGameObject(WORLD_LISTENER);
		JWise.getInstance().setDefaultListeners(new long[]{WORLD_LISTENER.getGameObjectId()}, 1);
	}

	/**
	 * Unregisters in the reverse order of registration.
	 */
	private void unregisterDefaultListeners() {
		unregisterAKGameObject(WORLD_LISTENER);
		unregisterAKGameObject(GLOBAL);
	}

	public static AkGameObject GLOBAL, WORLD_LISTENER;
	long globalRollingID = 0;

	/**
	 * Pooled objects keep their old ID across free and obtain, because neither unregistering nor
	 * reset clears it, so registering a reused object again reuses that ID instead of drawing from
	 * the counter.
	 */
	private Pool<AkGameObject> gameObjectPool = new Pool<AkGameObject>() {
		@Override
		protected AkGameObject newObject() {
			return new AkGameObject();
		}
	};

	@Override
	public void dispose() {
		unregisterDefaultListeners();
		JWise.getInstance().dispose();
	}

	@Override
	public void pause() {
		// Only Android and Desktop apps suspend the engine; on other platforms this does nothing.
		if(Gdx.app.getType() == Application.ApplicationType.Android
			|| Gdx.app.getType() == Application.ApplicationType.Desktop) {
			JWise.getInstance().suspend();
		}
	}

	@Override
	public void postEvent(AkGameObject gameObject, long eventResourceID) {
		if(!gameObject.isRegistered()) throw new GdxRuntimeException("Trying to post for un-registered game object with id: " + gameObject.getGameObjectId());

		JWise.getInstance().postEvent(eventResourceID, gameObject.getGameObjectId());
	}

	public void postGlobalEventWithTagName(String eventResourceTagName) {
		try {
			// An unknown tag name fails inside the lookup with NullPointerException, which this
			// catch does not handle.
			long eventResourceID = WwiseCatalogueUtils.getInstance().getAudioResourceByName(eventResourceTagName);
			postGlobalEvent(eventResourceID);
		} catch (ReflectionException e) {
			throw new GdxRuntimeException("Exception on getting WwiseCatalogueUtils for: " + eventResourceTagName, e);
		}
	}

	@Override
	public void registerAKGameObject(AkGameObject gameObject) {
		if(gameObject.isRegistered()) throw new GdxRuntimeException("Trying to register game object twice");

		long gameObjectID;

		if(gameObject.getGameObjectId() == -1) {
			// Generate a new object ID as it wasn't prescribed
			gameObjectID = globalRollingID++;
		} else {
			gameObjectID = gameObject.getGameObjectId();
		}
		JWise.getInstance().registerGameObject(gameObjectID, gameObject.getName());
		gameObject.markRegistered(gameObjectID);
	}

	@Override
	public void resume() {
		if(Gdx.app.getType() == Application.ApplicationType.Android
				|| Gdx.app.getType() == Application.ApplicationType.Desktop) {
			JWise.getInstance().wakeupFromSuspend();
		}
	}

	@Override
	public void setMusicMute(boolean musicMute) {
		if(musicMute) {
			postEvent(GLOBAL, WwiseCatalogue.EVENTS.MUSIC_OFF);
		} else {
			postEvent(GLOBAL, WwiseCatalogue.EVENTS.MUSIC_ON);
		}
	}

	@Override
	public void setSfxMute(boolean sfxMute) {
		if(sfxMute) {
			postEvent(GLOBAL, WwiseCatalogue.EVENTS.SFX_OFF);
		} else {
			postEvent(GLOBAL, WwiseCatalogue.EVENTS.SFX_ON);
		}
	}

	public void unregisterAKGameObject(AkGameObject gameObject) {
		if(!gameObject.isRegistered()) throw new GdxRuntimeException("Trying to un-register game object twice");

		JWise.getInstance().unregisterGameObject(gameObject.getGameObjectId());

		gameObject.markUnregistered();
	}

	// Make sure to unregister the game object before
	public void freeAKGameObject(AkGameObject gameObject) {
		// Pool.free calls reset, which throws if the object is still registered.
		gameObjectPool.free(gameObject);
	}

	public AkGameObject obtainAKGameObject(String gameObjectName) {
		return gameObjectPool.obtain().withName(gameObjectName);
	}

	public long performanceCounter() {
		return JWise.getInstance().performanceCounter();
	}

	public long performanceFrequency() {
		return JWise.getInstance().performanceFrequency();
	}

	@Override
	public void postGlobalEvent(long eventResourceID) {
		postEvent(GLOBAL, eventResourceID);
	}

	@Override
	public void setPosition(AkGameObject gameObject, float x, float y, float z) {
		// Unlike postEvent, this method does no registration check.
		JWise.getInstance().setPosition(gameObject.getGameObjectId(), x, y, z);
	}

	public void setRTPCValue(String rtpcName, float rtpcValue, AkGameObject gameObject) {
		JWise.getInstance().setRTPCValue(rtpcName, rtpcValue, gameObject.getGameObjectId());
	}

	public void sleepTime(long waitTimeMicros) {
		JWise.getInstance().sleepTime(waitTimeMicros);
	}

	@Override
	public void update() {
		JWise.getInstance().update();
	}
}
