// Stand-in of the host platform (not the real one): path helpers.
package com.intellij.openapi.vfs;

public final class VfsUtil {
  private VfsUtil() {
  }

  /** The part of a '/'-separated path after its last '/'. */
  public static String extractFileName(String path) {
    return path.substring(path.lastIndexOf('/') + 1);
  }
}
