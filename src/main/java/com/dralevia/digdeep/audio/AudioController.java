/*
 * An audio backend contract: events posted on a registered game object or globally, 3D positions,
 * separate music and sfx mutes, and lifecycle calls.
 */
package com.dralevia.digdeep.audio;

import com.badlogic.gdx.utils.Disposable;

public interface AudioController extends Disposable {

	@Override
	void dispose();

	void pause();

	void postEvent (AudioGameObject gameObject, long eventId);

	// posts an event on the global game object
	void postGlobalEvent(long eventId);

	void registerAKGameObject(AudioGameObject gameObject);

	void resume();

	void setMusicMute(boolean on);

	void setPosition (AudioGameObject gameObject, float x, float y, float z);

	void setSfxMute(boolean on);


	void update();


}
