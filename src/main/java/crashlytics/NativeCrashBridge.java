package crashlytics;

import c7.c0_2;

/** Native crash component, addressed by session id. */
public interface NativeCrashBridge {
  /**
   * Opens a session in the native layer.
   *
   * @param sessionId of the session to open.
   */
  void openSession(
      String sessionId, String sessionDirectoryPath, long timestampSeconds, c0_2 appData);

  /**
   * @param sessionId of the session to look up.
   * @return true if the native layer has a session by the given session ID.
   */
  boolean hasSession(String sessionId);

  /**
   * Finalizes the given session in the native layer.
   *
   * @param sessionId of the session to finalize.
   */
  void finalizeSession(String sessionId);

  /**
   * @param sessionId to query the session files for.
   * @return the {@link CrashFileProvider} for the given session ID.
   */
  CrashFileProvider getCrashFiles(String sessionId);
}
