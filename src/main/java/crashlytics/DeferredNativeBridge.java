/*
 * Implements NativeCrashBridge by forwarding to a bridge that is obtained later through
 * deferredBridge. The constructor hands deferredBridge.a a lambda that, when called with a handle,
 * stores the handle's bridge in an AtomicReference. getCrashFiles and hasSession read that
 * reference and return defaults (no-op files, false) while it is still null. openSession and
 * finalizeSession never read the reference: they pass their own lambdas to deferredBridge.a, and
 * each lambda casts the handle's value to NativeCrashBridge before calling it.
 */
package crashlytics;

import c7.c0_2;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import s7.a_2;
import s7.b_2;

/** Abstract the native layer in a deferred framework compatible way. */
public final class DeferredNativeBridge implements NativeCrashBridge {

  /**
   * Stays null until the constructor's lambda runs with a handle, and is read without locks by the
   * query methods.
   */
  private final AtomicReference<NativeCrashBridge> nativeBridge = new AtomicReference<>(null);
  private final a_2<NativeCrashBridge> deferredBridge;
  /**
   * Shared by every instance because it holds no state, and returned in place of real files while
   * no bridge is stored.
   */
  private final static CrashFileProvider noOpFiles =  new NoOpCrashFiles();

  public DeferredNativeBridge(a_2<NativeCrashBridge> deferredBridge) {
    this.deferredBridge = deferredBridge;
    this.deferredBridge.a(h -> this.onNativeBridgeAvailable(h));
  }

  private void onNativeBridgeAvailable(b_2 h) {
    Logger.getInstance().debug("Crashlytics native component now available.");

    // The cast requires the handle to yield a NativeCrashBridge; any other type throws
    // ClassCastException here.
    nativeBridge.set((NativeCrashBridge) h.get());
  }

  @Override
  public CrashFileProvider getCrashFiles(String sessionId) {
    NativeCrashBridge bridge = nativeBridge.get();
    // Reading the reference once into a local means the null check and the call use the same
    // value, even if another thread stores a bridge in between.
    return bridge == null ? noOpFiles : bridge.getCrashFiles(sessionId);
  }

  @Override
  public boolean hasSession(String sessionId) {
    NativeCrashBridge bridge = nativeBridge.get();
    // Short-circuits to false while no bridge is stored, so an early query cannot throw.
    return bridge != null && bridge.hasSession(sessionId);
  }

  @Override
  public void openSession(
      final String sessionId,
      final String sessionDirectoryPath,
      final long timestampSeconds,
      final c0_2 appData) {
    Logger.getInstance().verbose("Deferring native open session: " + sessionId);

    // The session is not opened here: the lambda captures all four arguments, and they reach the
    // native bridge only when deferredBridge invokes the lambda with a handle.
    deferredBridge.a(handle -> openSessionDeferred(sessionId, sessionDirectoryPath, timestampSeconds, appData, handle));
  }

  private static void finalizeDeferred(String sessionId, b_2 handle) {
    ((NativeCrashBridge) handle.get()).finalizeSession(sessionId);
  }

  private static void openSessionDeferred(
      String sessionId,
      String sessionDirectoryPath,
      long timestampSeconds,
      c0_2 appData,
      b_2 handle) {
    ((NativeCrashBridge) handle.get()).openSession(sessionId, sessionDirectoryPath, timestampSeconds, appData);
  }

  @Override
  public void finalizeSession(final String sessionId) {
    deferredBridge.a(handle -> finalizeDeferred(sessionId, handle));
  }

  /** A CrashFileProvider that returns no files. */
  private static final class NoOpCrashFiles implements CrashFileProvider {

    @Override
    public File getSessionDir() {
      return null;
    }

    @Override
    public File getNativeReportsDir() {
      return null;
    }

    @Override
    public File getMetadataDir() {
      return null;
    }

    @Override
    public File getEventsDir() {
      return null;
    }

    @Override
    public File getAnalyticsDir() {
      return null;
    }

    @Override
    public File getInvalidDir() {
      return null;
    }

  }
}
