/*
 * Implements LifecycleListener with empty pause and resume; the launcher passed to the constructor
 * is ignored.
 */
package app.context;

import com.dralevia.digdeep.AndroidLauncher;

import app.events2.LifecycleListener;

public class NoopPlatformListener implements LifecycleListener {

    public NoopPlatformListener(AndroidLauncher androidLauncher){

    }
    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }
}
