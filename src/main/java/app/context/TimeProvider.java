package app.context;

/**
 * Monotonic clock the platform hands to GameContext (on Android SystemClock.elapsedRealtime), in
 * milliseconds.
 */
public interface TimeProvider {
    long getCurrentTime();
}
