/*
 * Declares a single hide operation for objects that can be hidden.
 */
package app.events2;

public interface Hideable {

    public void hide();
}
