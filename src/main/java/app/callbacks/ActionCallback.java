/*
 * Callback with two no-argument hooks and a result hook that receives a VideoAdCallback.
 */
package app.callbacks;

public interface ActionCallback {
	void onFirst();
	void onSecond();
	void onResult(VideoAdCallback callback);
}
