package app.callbacks;

/**
 * Told once a rewarded video has been watched to the end, so the reward can be granted.
 */
public interface VideoAdCallback {

    void onVideoWatched();
}
