package libversion;

import runtime.RuntimeVersion;

public final class LibraryVersionLoader {
  /** Returns the runtime library's version, or null when that library is absent. */
  public static String getVersionString() {
    try {
      return RuntimeVersion.CURRENT.toString();
    } catch (NoClassDefFoundError e) {
      return null;
    }
  }
}
