/*
 * Declares a screen contract with show and dispose operations.
 */
package app.events2;

public interface DisposableScreen {

    void dispose();

    void show();
}
