// Stand-in of the host platform (not the real one): finds files of the local disk by path.
package com.intellij.openapi.vfs;

import java.io.File;

import org.jetbrains.annotations.Nullable;

public final class LocalFileSystem {
  private static final LocalFileSystem ourInstance = new LocalFileSystem();

  public static LocalFileSystem getInstance() {
    return ourInstance;
  }

  @Nullable
  public VirtualFile findFileByPath(String path) {
    return VirtualFile.find(new File(path));
  }

  /** The disk is read on each call, so the file is found as it is now. */
  @Nullable
  public VirtualFile refreshAndFindFileByPath(String path) {
    return findFileByPath(path);
  }
}
