package app.ads3;

/**
 * An ad provider that can open its mediation debugger.
 */
public interface DebuggableAdProvider extends AdProvider {

    void showDebugger();
}
