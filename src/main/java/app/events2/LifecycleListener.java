/*
 * Declares pause and resume callbacks for application lifecycle changes.
 */
package app.events2;

public interface LifecycleListener {


    void pause();

    void resume();
}
