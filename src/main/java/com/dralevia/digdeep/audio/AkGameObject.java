/*
 * Holds one audio game object's name, engine ID and registered flag; WwiseController pools these
 * objects, assigns the ID when it registers one and clears the flag when it unregisters it.
 */
package com.dralevia.digdeep.audio;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Pool;

public class AkGameObject implements Pool.Poolable {

	/**
	 * -1 means no ID has been set yet, and registerAKGameObject then draws one from its counter.
	 */
	long gameObjectId = -1;
	
	boolean registered;

	public AkGameObject() {
		// Pool
	}

	public void markRegistered(long gameObjectId) {
		this.gameObjectId = gameObjectId;
		this.registered = true;
	}

	@Override
	public void reset() {
		// Refuses objects that are still registered, and clears only the name, so a reused object
		// keeps its old ID.
		if(this.registered) throw new GdxRuntimeException("Freeing before unregister");
		this.name = null;
	}

	public AkGameObject(String gameObjectName) {
		this.name = gameObjectName;
	}

	private String name;
	
	public long getGameObjectId() {
		return gameObjectId;
	}

	public String getName() {
		return name;
	}

	public boolean isRegistered() {
		return registered;
	}

	public AkGameObject withName(String name) {
		this.name = name;
		return this;
	}

    public void markUnregistered() {
		this.registered = false;
    }
}
