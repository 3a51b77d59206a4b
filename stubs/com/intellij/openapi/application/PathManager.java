// Stand-in of the host platform (not the real one): the folder of the settings that all projects share, set by the
// system property host.config.path, else ~/.framework-host/config.
package com.intellij.openapi.application;

import java.io.File;

public final class PathManager {
  private PathManager() {
  }

  public static String getConfigPath() {
    return System.getProperty("host.config.path", System.getProperty("user.home") + "/.framework-host/config");
  }

  public static boolean ensureConfigFolderExists() {
    return new File(getConfigPath()).mkdirs();
  }
}
