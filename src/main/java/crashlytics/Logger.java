package crashlytics;

import android.util.Log;

/** Writes to the Android log under a fixed tag, filtered by level. */
public class Logger {
  private final String tag;
  private int level;

  /**
   * The shared instance returned by getInstance.
   */
  static final Logger LOG = new Logger("FirebaseCrashlytics");

  public Logger(String tag) {
    this.tag = tag;
    // Info, warn and error pass by default. Debug and verbose pass only when the
    // platform enables this tag.
    level = Log.INFO;
  }

  public void debug(String message, Throwable t) {
    if (isLoggable(Log.DEBUG)) {
      Log.d(tag, message, t);
    }
  }

  public void error(String message, Throwable t) {
    if (isLoggable(Log.ERROR)) {
      Log.e(tag, message, t);
    }
  }

  public void info(String message, Throwable t) {
    if (isLoggable(Log.INFO)) {
      Log.i(tag, message, t);
    }
  }

  public void verbose(String message, Throwable t) {
    if (isLoggable(Log.VERBOSE)) {
      Log.v(tag, message, t);
    }
  }

  public void warn(String message, Throwable t) {
    if (isLoggable(Log.WARN)) {
      Log.w(tag, message, t);
    }
  }

  private boolean isLoggable(int priority) {
    // A message passes if its priority is at or above level, or if Log.isLoggable enables the tag
    // at that priority.
    return (level <= priority) || Log.isLoggable(tag, priority);
  }

  public static Logger getInstance() {
    return LOG;
  }

  public void debug(String message) {
    debug(message, null);
  }

  public void error(String message) {
    error(message, null);
  }

  public void info(String message) {
    info(message, null);
  }

  public void verbose(String message) {
    verbose(message, null);
  }

  public void warn(String message) {
    warn(message, null);
  }
}
