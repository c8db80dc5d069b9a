/*
 * A poolable audio emitter holding a name and an id; assignId marks it registered, and it must be
 * marked unregistered before the pool resets it.
 */
package com.dralevia.digdeep.audio;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Pool;

public class AudioGameObject implements Pool.Poolable {

	long rollingId = -1;
	boolean registered;
	private String name;

	public AudioGameObject () {

	}

	public void assignId (long id) {
		this.rollingId = id;
		this.registered = true;
	}

	@Override
	public void reset () {
		// A still-registered object throws here, so markUnregistered must come first; reset clears
		// only the name and leaves rollingId as it was.
		if (registered) {
			throw new GdxRuntimeException("Freeing before unregister");
		}

		name = null;
	}

	public AudioGameObject (String name) {
		this.name = name;
	}

	public long getId () {
		return rollingId;
	}

	public String getName () {
		return name;
	}

	public boolean isRegistered () {
		return registered;
	}

	public AudioGameObject withName (String name) {
		this.name = name;
		return this;
	}

	public void markUnregistered () {
		registered = false;
	}

}
