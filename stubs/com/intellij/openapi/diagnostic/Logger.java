// Stand-in of the host platform (not the real one): the log, written through java.util.logging.
package com.intellij.openapi.diagnostic;

import java.util.logging.Level;

public final class Logger {
  private final java.util.logging.Logger myLogger;

  private Logger(java.util.logging.Logger logger) {
    myLogger = logger;
  }

  public static Logger getInstance(Class<?> c) {
    return new Logger(java.util.logging.Logger.getLogger(c.getName()));
  }

  public void info(String message) {
    myLogger.info(message);
  }

  public void error(Throwable t) {
    myLogger.log(Level.SEVERE, t.getMessage(), t);
  }

  /** Logs an error when the value is false, and goes on. */
  public boolean assertTrue(boolean value, String message) {
    if (!value) {
      myLogger.severe("Assertion failed: " + message);
    }
    return value;
  }
}
