// Stand-in for JWise, the Wwise sound engine binding (a JNI library, not served): a silent sound
// device. It accepts every call and plays nothing; its clock is System.nanoTime.
package com.asidik.jwise;

import android.app.Activity;

public final class JWise {

    private static final JWise INSTANCE = new JWise();

    private JWise() {
    }

    public static JWise getInstance() {
        return INSTANCE;
    }

    public void preInitAndroid(Activity activity) {
    }

    public void init() {
    }

    public void setBasePath(String basePath) {
    }

    public void loadBank(String bankName) {
    }

    public void setDefaultListeners(long[] listenerIds, int count) {
    }

    public void registerGameObject(long gameObjectId, String name) {
    }

    public void unregisterGameObject(long gameObjectId) {
    }

    public void postEvent(long eventId, long gameObjectId) {
    }

    public void setPosition(long gameObjectId, float x, float y, float z) {
    }

    public void setRTPCValue(String name, float value, long gameObjectId) {
    }

    public void update() {
    }

    public void suspend() {
    }

    public void wakeupFromSuspend() {
    }

    public void dispose() {
    }

    /** A monotonic tick count; {@link #performanceFrequency()} ticks make a second. */
    public long performanceCounter() {
        return System.nanoTime();
    }

    public long performanceFrequency() {
        return 1_000_000_000L;
    }

    /** Sleeps for the given number of microseconds. */
    public void sleepTime(long micros) {
        if (micros <= 0) {
            return;
        }
        try {
            Thread.sleep(micros / 1000, (int) (micros % 1000) * 1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
