package com.dralevia.digdeep.audio;

import com.badlogic.gdx.utils.Disposable;

/**
 * The sound engine as the game holds it (GameContext.getAudioManager); WwiseController is the
 * implementation. Events are posted on a registered game object or on the global one.
 */
public interface AudioEngine extends Disposable {

	@Override
	void dispose();

	void pause();

	void resume();

	void update();

	void postEvent(AkGameObject gameObject, long eventResourceID);

	// posts an event on the global game object
	void postGlobalEvent(long eventResourceID);

	void registerAKGameObject(AkGameObject gameObject);

	void setPosition(AkGameObject gameObject, float x, float y, float z);

	void setMusicMute(boolean musicMute);

	void setSfxMute(boolean sfxMute);
}
