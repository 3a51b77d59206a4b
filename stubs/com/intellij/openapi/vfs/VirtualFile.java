// Stand-in of the host platform (not the real one): a file or folder of the local disk.
package com.intellij.openapi.vfs;

import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.jetbrains.annotations.Nullable;

public class VirtualFile {
  private final File myFile;

  VirtualFile(File file) {
    myFile = file;
  }

  @Nullable
  static VirtualFile find(File file) {
    return file.exists() ? new VirtualFile(file) : null;
  }

  public String getName() {
    return myFile.getName();
  }

  public String getPath() {
    return FileUtil.toSystemIndependentName(myFile.getPath());
  }

  public boolean isDirectory() {
    return myFile.isDirectory();
  }

  /** The folder's files and folders, by name. */
  public VirtualFile[] getChildren() {
    File[] files = myFile.listFiles();
    return files == null ? new VirtualFile[0] : Arrays.stream(files).sorted().map(VirtualFile::new).toArray(VirtualFile[]::new);
  }

  @Nullable
  public VirtualFile findChild(String name) {
    return find(new File(myFile, name));
  }

  /** The file at the path relative to this folder; an empty path gives this folder. */
  @Nullable
  public VirtualFile findFileByRelativePath(String relativePath) {
    return find(new File(myFile, relativePath));
  }

  public VirtualFile createChildDirectory(Object requestor, String name) throws IOException {
    File dir = new File(myFile, name);
    // An existing folder is returned here, where the platform throws IOException.
    if (!dir.mkdir() && !dir.isDirectory()) {
      throw new IOException("Cannot create the folder " + dir);
    }
    return new VirtualFile(dir);
  }
}
