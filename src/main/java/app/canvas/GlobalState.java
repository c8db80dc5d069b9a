/*
 * Holds process-wide static counters, timings, a depth and a scale factor that any code can read
 * and write without an instance.
 */
package app.canvas;

public final class GlobalState {
    public static long lastDrawNanos;
    public static long lastFrameNanos;
    public static int drawCount;
    public static long totalNanos;
    public static int maxDepth;
    public static float scaleFactor;
    public static int frameCount;
    public static int skipCount;
}
